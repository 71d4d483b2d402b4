/*
 * Writes a ProgressState's count into a popup's progress bar and counter text when run; only kind
 * 3, set by the three-argument constructor, does anything, and other kinds return without effect.
 */
package app.bridge;

import app.info2.PopupView;

import app.base.Utils;

import app.info2.ProgressState;

public final class ProgressRunnable implements Runnable {
   public final int kind;
   public final Object activity;
   /**
    * Holds the total for kind 3 and is used as a divisor, so a zero total throws
    * ArithmeticException.
    */
   public final int index;
   public final Object argument;

   public ProgressRunnable(Object activity, int index, int kind, Object argument) {
      this.kind = kind;
      this.activity = activity;
      this.index = index;
      this.argument = argument;
   }

   public ProgressRunnable(ProgressState state, PopupView popup, int total) {
      this.kind = 3;
      this.activity = state;
      this.argument = popup;
      this.index = total;
   }

   @Override
   public final void run() {
      // the other kinds ran library and ad-SDK internals, which are not part of this build
      switch(this.kind) {
         case 3:
            ProgressState state = (ProgressState)this.activity;
            PopupView popup = (PopupView)this.argument;
            int current = state.current;
            // the progress bar is scaled to 0..1000
            int scaled = 1000 * current;
            int total = this.index;
            // Example: current 7 and total 20 give 7000 / 20 = 350 by integer division; clamp
            // holds counts above total or below zero within 0..1000, and current must stay at or
            // below 2147483 for 1000 * current to fit in an int.
            int progress = Utils.clamp(scaled / total, 0, 1000);
            popup.progressBar.setProgress(progress);
            StringBuilder builder = new StringBuilder();
            String text = builder.append(state.current).append('/').append(total).toString();
            // The text, for example 7/20, goes to progressMessage when that view is visible and
            // otherwise to messageView.
            if (Utils.isVisible(popup.progressMessage)) {
               popup.progressMessage.setText(text);
            } else {
               popup.messageView.setText(text);
            }

            return;
      }
   }
}
