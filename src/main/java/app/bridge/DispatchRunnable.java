/*
 * Packs a deferred call into a Runnable: kind picks one of twenty-one branches across activity,
 * Firebase, ad SDK, job scheduling, font, button and strict-mode code, and activity and argument
 * supply its two operands. Both operands are stored as Object and cast only inside run, so a kind
 * paired with operands of the wrong types is accepted by the constructor and fails with
 * ClassCastException only when run executes. Each branch returns right after its one call, so a
 * single target runs per invocation.
 */
package app.bridge;

import android.app.job.JobParameters;
import android.graphics.Typeface;
import android.view.ViewGroup;

import androidx.activity.ComponentActivity;
import androidx.activity.OnBackPressedDispatcher;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.strictmode.FragmentStrictMode;
import androidx.fragment.app.strictmode.Violation;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.material.button.MaterialButton;
import com.google.firebase.appcheck.AppCheckToken;
import com.google.firebase.appcheck.internal.DefaultFirebaseAppCheck;
import com.google.firebase.crashlytics.internal.metadata.UserMetadata;
import com.socdm.d.adgeneration.ADG;
import com.socdm.d.adgeneration.video.ADGPlayerAdManager;
import com.socdm.d.adgeneration.video.ADGPlayerError;
import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.InitializationListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.ads.UnityAdsImplementation;
import com.unity3d.services.ads.gmascar.managers.BiddingBaseManager;
import com.unity3d.services.ads.gmascar.models.BiddingSignals;
import com.unity3d.services.ads.operation.show.ShowOperationState;
import com.unity3d.services.core.properties.SdkProperties;
import com.unity3d.services.store.core.api.Store;

import java.util.List;

import jp.obnotia.sscore.device.SSCoreAppInfoProvidable;
import jp.obnotia.sscore.device.SSCoreAppInfoProvider;
import jp.obnotia.sscore.device.SSCoreDeviceProvidable;
import jp.obnotia.sscore.device.SSCoreDeviceProvider;
import jp.obnotia.sscore.type.Result;

public final class DispatchRunnable implements Runnable {
   /**
    * Values 0 to 19 pick a specific call; anything else, including negatives, reaches the
    * FragmentStrictMode default.
    */
   public final int kind;
   /**
    * Usually the receiver instance, but a listener in kinds 5, 10 and 11, an Integer in kind 14
    * and a String in the default branch.
    */
   public final Object activity;
   /**
    * Handed unchanged to the target as its second argument: a String in several kinds, otherwise a
    * listener, result, token, view or other object.
    */
   public final Object argument;

   public DispatchRunnable(Object activity, Object argument, int kind) {
      this.kind = kind;
      this.activity = activity;
      this.argument = argument;
   }

   @Override
   public final void run() {
      switch(this.kind) {
         case 0:
            ComponentActivity.b((ComponentActivity)this.activity, (OnBackPressedDispatcher)this.argument);
            return;
         // Kinds 1, 12 and 13 call instance methods on the first operand, so a null there throws
         // NullPointerException; the other kinds pass both operands to a static method.
         case 1:
            ((ADG)this.activity).a((Result)this.argument);
            return;
         case 2:
            DefaultFirebaseAppCheck.a((DefaultFirebaseAppCheck)this.activity, (AppCheckToken)this.argument);
            return;
         case 3:
            DefaultFirebaseAppCheck.g((DefaultFirebaseAppCheck)this.activity, (TaskCompletionSource)this.argument);
            return;
         case 4:
            UserMetadata.b((UserMetadata)this.activity, (List)this.argument);
            return;
         case 5:
            UnityAdsImplementation.c((IUnityAdsLoadListener)this.activity, (String)this.argument);
            return;
         case 6:
            BiddingBaseManager.a((BiddingBaseManager)this.activity, (BiddingSignals)this.argument);
            return;
         case 7:
            BiddingBaseManager.b((BiddingBaseManager)this.activity, (String)this.argument);
            return;
         case 8:
            ShowOperationState.b((ShowOperationState)this.activity, (String)this.argument);
            return;
         case 9:
            ShowOperationState.d((ShowOperationState)this.activity, (UnityAds.UnityAdsShowCompletionState)this.argument);
            return;
         case 10:
            SdkProperties.c((InitializationListener)this.activity, (String)this.argument);
            return;
         case 11:
            SdkProperties.b((IUnityAdsInitializationListener)this.activity, (String)this.argument);
            return;
         case 12:
            ((ADGPlayerAdManager)this.activity).a((ViewGroup)this.argument);
            return;
         case 13:
            ((ADGPlayerAdManager)this.activity).a((ADGPlayerError)this.argument);
            return;
         case 14:
            // The first operand must be an Integer here; an int given to the constructor is
            // autoboxed to one.
            Store.a((Integer)this.activity, (String)this.argument);
            return;
         case 15:
            JobInfoSchedulerService.a((JobInfoSchedulerService)this.activity, (JobParameters)this.argument);
            return;
         case 16:
            SSCoreAppInfoProvider.a((SSCoreAppInfoProvider)this.activity, (SSCoreAppInfoProvidable.OnAppInfoProvidedListener)this.argument);
            return;
         case 17:
            SSCoreDeviceProvider.a((SSCoreDeviceProvider)this.activity, (SSCoreDeviceProvidable.OnDeviceProvidedListener)this.argument);
            return;
         case 18:
            ResourcesCompat.FontCallback.a((ResourcesCompat.FontCallback)this.activity, (Typeface)this.argument);
            return;
         case 19:
            // The second operand is itself a Runnable, passed on to MaterialButton.e rather than
            // run here.
            MaterialButton.e((MaterialButton)this.activity, (Runnable)this.argument);
            return;
         // Unlike every other branch, the first operand is cast to String here.
         default:
            FragmentStrictMode.a((String)this.activity, (Violation)this.argument);
      }
   }
}
