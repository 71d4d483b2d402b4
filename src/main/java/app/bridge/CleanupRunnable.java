package app.bridge;

import android.app.Activity;

import androidx.activity.ComponentDialog;
import androidx.activity.FullyDrawnReporter;
import androidx.core.app.ActivityCompat;
import androidx.dynamicanimation.animation.AnimationHandler;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkInitializer;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.carousel.CarouselLayoutManager;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.appcheck.internal.DefaultTokenRefresher;
import com.google.firebase.installations.FirebaseInstallations;
import com.socdm.d.adgeneration.nativead.ADGNativeAdController;
import com.socdm.d.adgeneration.nativead.ADGNativeAdLoader;
import com.unity3d.ads.InitializationListener;
import com.unity3d.ads.core.domain.InternalLoadListener;
import com.unity3d.services.ads.UnityAdsImplementation;
import com.unity3d.services.ads.gmascar.managers.BiddingBaseManager;
import com.unity3d.services.ads.operation.show.ShowOperationState;
import com.unity3d.services.banners.BannerView;
import com.unity3d.services.banners.view.ScarBannerContainer;
import com.unity3d.services.core.properties.SdkProperties;

import elsaren.copyhistory.service.CopyService;

import jp.obnotia.sscore.adrequest.AdClient;
import jp.obnotia.sscore.timer.SSCoreScheduledTimer;
import jp.obnotia.sscore.vast.VastLoadable;
import jp.obnotia.sscore.vast.VastLoader;
import jp.obnotia.sscore.video.adg.SSCoreVideoPlayerView;

import kotlin.jvm.functions.Function0;

import app.base.Utils;

import app.tasks.Task;

public final class CleanupRunnable implements Runnable {
   public final int kind;
   public final Object activity;

   public CleanupRunnable(Object activity, int kind) {
      this.kind = kind;
      this.activity = activity;
   }

   @Override
   public final void run() {
      switch(this.kind) {
         case 0:
            ComponentDialog.b((ComponentDialog)this.activity);
            return;
         case 1:
            FullyDrawnReporter.a((FullyDrawnReporter)this.activity);
            return;
         case 2:
            ProcessLifecycleOwner.a((ProcessLifecycleOwner)this.activity);
            return;
         case 3:
            DefaultTokenRefresher.b((DefaultTokenRefresher)this.activity);
            return;
         case 4:
            FirebaseInstallations.d((FirebaseInstallations)this.activity);
            return;
         case 5:
            UnityAdsImplementation.b((InternalLoadListener)this.activity);
            return;
         case 6:
            BiddingBaseManager.c((BiddingBaseManager)this.activity);
            return;
         case 7:
            ShowOperationState.a((ShowOperationState)this.activity);
            return;
         case 8:
            BannerView.a((BannerView)this.activity);
            return;
         case 9:
            ScarBannerContainer.a((ScarBannerContainer)this.activity);
            return;
         case 10:
            SdkProperties.e((InitializationListener)this.activity);
            return;
         case 11:
            ((ADGNativeAdController)this.activity).b();
            return;
         case 12:
            ADGNativeAdLoader.a((ADGNativeAdLoader)this.activity);
            return;
         case 13:
            ActivityCompat.a((Activity)this.activity);
            return;
         case 14:
            WorkInitializer.b((WorkInitializer)this.activity);
            return;
         case 15:
            AdClient.b((Function0)this.activity);
            return;
         case 16:
            SSCoreScheduledTimer.a((SSCoreScheduledTimer)this.activity);
            return;
         case 17:
            VastLoader.a((VastLoadable.OnVastLoadListener)this.activity);
            return;
         case 18:
            Utils.runQuietly((Task)this.activity);
            return;
         case 19:
            MaterialButton.b((MaterialButton)this.activity);
            return;
         case 20:
            CarouselLayoutManager.a((CarouselLayoutManager)this.activity);
            return;
         case 21:
            SSCoreVideoPlayerView.a((SSCoreVideoPlayerView)this.activity);
            return;
         case 22:
            AnimationHandler.a((AnimationHandler)this.activity);
            return;
         case 23:
            ((CopyService)this.activity).P.saveInstance();
            return;
         default:
            TextInputLayout.a((TextInputLayout)this.activity);
      }
   }
}
