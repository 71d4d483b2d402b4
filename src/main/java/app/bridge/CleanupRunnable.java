package app.bridge;

import elsaren.copyhistory.service.CopyService;

import app.base.Utils;

import app.common.Task;

public final class CleanupRunnable implements Runnable {
   public final int kind;
   public final Object activity;

   public CleanupRunnable(Object activity, int kind) {
      this.kind = kind;
      this.activity = activity;
   }

   @Override
   public final void run() {
      // the other kinds ran library and ad-SDK internals, which are not part of this build
      switch(this.kind) {
         case 18:
            Utils.runQuietly((Task)this.activity);
            return;
         case 23:
            ((CopyService)this.activity).configService.saveInstance();
            return;
      }
   }
}
