/*
 * Shares one Unity Ads session between the interstitial and rewarded placements. Callers go
 * through load, which initializes the SDK on first use, sends at most one request per placement
 * and reports progress to registered AdEventListeners through notifyState. The SDK callbacks below
 * update the two bit masks and end each round with finishListeners, which gives the final result
 * to every listener and then drops them all. requestFlags marks placements with a load in flight,
 * and readyFlags marks placements holding a loaded ad, both using the bits from placementToFlag.
 */
package ads.unity;

import android.content.Context;
import android.text.TextUtils;

import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.UnityAds;


import java.util.HashSet;
import java.util.Collections;
import java.util.Iterator;
import java.util.Set;

import app.base.ContextHolder;
import app.base.Utils;
import elsaren.copyhistory.R;
import elsaren.global.ads.AdEventListener;
import elsaren.global.ads.AdLoader;

public abstract class UnityAdsLoader implements IUnityAdsInitializationListener, IUnityAdsLoadListener {
   /**
    * Snapshot of the listener set, rebuilt on every add or remove, so the notification loops walk
    * a plain array.
    */
   public AdEventListener[] listenerArray = new AdEventListener[0];
   public final Set listeners = Collections.synchronizedSet(new HashSet());
   public String pendingPlacement;
   /**
    * Bit 1 is the interstitial and bit 2 the rewarded video, so 3 means both are loaded.
    */
   public int readyFlags;
   /**
    * Bits of placements whose UnityAds.load was sent but not yet answered. They stop a second
    * request for the same placement.
    */
   public int requestFlags;

   // bit flag of a placement: 1 for "inter", 2 for "rewardedVideo"
   public static int placementToFlag(String placement) {
      // Any other name, null included, maps to 0, which every caller treats as never ready.
      if ("inter".equals(placement)) {
         return 1;
      } else {
         return "rewardedVideo".equals(placement) ? 2 : 0;
      }
   }

   public final void initialize() {
      try {
         Context context = ((ContextHolder)this).app;
         String gameId = context.getString(R.string.GL_AD_UNITY_GAME_ID);
         // The call is skipped when the game id is invalid or the SDK is already initialized.
         if (AdLoader.isValid(gameId) && !UnityAds.isInitialized()) {
            UnityAds.initialize(context, gameId, false, this);
         }
      } catch (Exception e) {
         // An exception is routed through onInitializationFailed, so pending state is reset and
         // waiting listeners get false.
         Utils.logError(e);
         this.onInitializationFailed(UnityAds.UnityAdsInitializationError.INTERNAL_ERROR, "msg");
      }

   }

   public final boolean isReady(String placement) {
      try {
         if (!TextUtils.isEmpty(placement) && UnityAds.isInitialized()) {
            int flag = placementToFlag(placement);
            // Example: readyFlags 2 (rewarded loaded) with placement "inter" gives flag 1; 1 & 2
            // is 0, so the result is false.
            boolean ready = flag != 0 && (flag & this.readyFlags) != 0;
            if (ready) {
               return true;
            }
         }
         return false;
      } catch (Exception e) {
         Utils.logError(e);
         return false;
      }
   }

   public final void addListener(AdEventListener listener) {
      synchronized(this.listeners) {
         this.listeners.add(listener);
         this.listenerArray = (AdEventListener[])this.listeners.toArray(new AdEventListener[0]);
      }
   }

   public final void removeListener(AdEventListener listener) {
      synchronized(this.listeners) {
         Iterator iterator = this.listeners.iterator();
         boolean removed = false;
         while (iterator.hasNext()) {
            // Removal matches by identity, not by equals.
            if (iterator.next() == listener) {
               iterator.remove();
               removed = true;
            }
         }

         if (removed) {
            this.listenerArray = (AdEventListener[])this.listeners.toArray(new AdEventListener[0]);
         }
      }
   }

   public final synchronized void notifyState(int state) {
      synchronized(this.listeners) {
         AdEventListener[] array = this.listenerArray;
         for (AdEventListener listener : array) {
            listener.onEvent(state);
         }
      }
   }

   public final synchronized void finishListeners(boolean loaded) {
      synchronized(this.listeners) {
         AdEventListener[] array = this.listenerArray;
         for (AdEventListener listener : array) {
            listener.onToggle(loaded);
         }

         // Every listener is dropped here, so each registration gets at most one onToggle from the
         // loader.
         this.listeners.clear();
         this.listenerArray = new AdEventListener[0];
      }
   }

   public final synchronized boolean load(String placement, AdEventListener listener) {
      try {
         // The listener is registered before any check, so it also hears the state events below.
         // When the placement is empty or the game id is invalid, false is returned and the
         // listener stays registered until the next finishListeners.
         if (listener != null) {
            this.addListener(listener);
         }

         Context context = ((ContextHolder)this).app;
         if (!TextUtils.isEmpty(placement) && AdLoader.isValid(context.getString(R.string.GL_AD_UNITY_GAME_ID))) {
            if (UnityAds.isInitialized()) {
               int flag = placementToFlag(placement);
               // When the ad is already loaded, this caller is detached and told true directly.
               // Other listeners stay registered and only get state 2.
               if (flag != 0 && (flag & this.readyFlags) != 0) {
                  this.requestFlags &= ~placementToFlag(placement);
                  this.notifyState(2);
                  if (listener != null) {
                     this.removeListener(listener);
                     listener.onToggle(true);
                  }
               } else {
                  int requested = this.requestFlags;
                  // A request for this placement is already in flight, so the caller waits for its
                  // answer instead of sending another.
                  if ((placementToFlag(placement) & requested) != 0) {
                     this.notifyState(1);
                  } else {
                     this.requestFlags = placementToFlag(placement) | requested;
                     this.notifyState(1);
                     UnityAds.load(placement, this);
                  }
               }
            } else if (this.pendingPlacement == null) {
               // remember the placement and load it once initialization completes
               this.pendingPlacement = placement;
               this.notifyState(0);
               this.initialize();
            } else {
               // Initialization is already under way with a remembered placement. This caller's
               // placement is not stored, and the caller waits for that round's result.
               this.notifyState(0);
            }

            return true;
         }
      } catch (Exception e) {
         Utils.logError(e);
         // The in-flight bit is cleared so a later call can retry, and every waiting listener is
         // failed.
         this.requestFlags &= ~placementToFlag(placement);
         this.notifyState(-1);
         this.finishListeners(false);
      }

      return false;
   }

   @Override
   public final void onInitializationComplete() {
      this.notifyState(1);
      String placement = this.pendingPlacement;
      // Replays the placement remembered by load without a new listener, since the original
      // callers are still registered.
      if (!TextUtils.isEmpty(placement)) {
         this.load(this.pendingPlacement, (AdEventListener)null);
      }

   }

   @Override
   public final void onInitializationFailed(UnityAds.UnityAdsInitializationError error, String message) {
      // Resetting pendingPlacement lets the next load start initialization again.
      this.pendingPlacement = null;
      this.requestFlags = 0;
      this.notifyState(-1);
      this.finishListeners(false);
   }

   @Override
   public final void onUnityAdsAdLoaded(String placement) {
      int flag = placementToFlag(placement);
      // Moves the bit from in-flight to ready. For "inter", requestFlags 3 and readyFlags 0 become
      // 2 and 1.
      this.requestFlags &= ~flag;
      this.readyFlags |= flag;
      this.notifyState(2);
      this.finishListeners(true);
   }

   @Override
   public final void onUnityAdsFailedToLoad(String placement, UnityAds.UnityAdsLoadError error, String message) {
      int flag = placementToFlag(placement);
      this.requestFlags &= ~flag;
      // Both bits are cleared, so isReady reports false and the next load sends a fresh request.
      this.readyFlags &= ~flag;
      this.notifyState(-2);
      this.finishListeners(false);
   }
}
