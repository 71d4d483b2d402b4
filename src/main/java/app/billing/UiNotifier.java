/*
 * Posts a BillingHolder built with 15 to the UI thread if the activity is still alive, then
 * reports success, which empties loadAll's queue and calls finishAll. controller.activity must be
 * set, as attach ensures.
 */
package app.billing;

import app.handlers.BillingHolder;

/**
 * UI 回调步骤：当前界面未销毁时在主线程通知其刷新。
 * 作为 {@link BillingController#loadAll} 队列的最后一步执行。
 */
public final class UiNotifier implements Runnable{
    public final BillingController controller;
    public UiNotifier(final BillingController controller){
        this.controller = controller;
    }

    @Override
    public final void run(){
        if(!controller.activity.isGone())
            controller.activity.runOnUiThread(new BillingHolder(this, 15));
        controller.handleResponse(0);
    }
}
