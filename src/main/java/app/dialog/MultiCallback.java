/*
 * One object that serves as the callback for many unrelated interfaces. Each method casts the
 * shared target field to the type that method expects, so a caller must pair a target with the
 * callback it registers. kind is fixed at construction and picks the branch in deliver and
 * onQueryPurchasesResponse. The one-argument constructor starts target as an empty HashSet<String>
 * for every kind except 16, which leaves it null. The two-argument constructor stores the given
 * target as is.
 */
package app.dialog;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.CompoundButton;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import app.base.ClipFileObserver;
import app.base.Utils;
import app.billing.BillingController;
import app.billing.InappPurchasesQuery;
import app.billing.SubsPurchasesQuery;
import app.core.AdCoordinator;
import app.crypto.AesCipher;
import app.copyhistory.db.HistoryItem;
import app.copyhistory.db.ListSink;
import app.handlers.BillingHolder;
import app.common.BundleParam;
import app.base.StateListener;
import app.screen.ChoiceCallback;
import app.copyhistory.service.CopyMonitorService;
import app.model.AttrUtils;

import elsaren.copyhistory.ItemClickHandler;
import elsaren.copyhistory.screen.A10NocAppActivity;
import elsaren.global.ads.AdUnit;
import elsaren.global.keep.ConfigBase;

public final
class MultiCallback
        implements StateListener, ListSink, BundleParam, ActivityResultCallback<ActivityResult>,
        app.settings.StateListener,
        BillingClientStateListener, PurchasesResponseListener
{
    public Object target;
    public final int kind;

    public
    MultiCallback(final int kind)
    {
        this.kind = kind;
        switch (kind){
            default:
                target = new HashSet<String>();
                break;

            case 16:
                break;
        }
    }

    public
    MultiCallback(Object target, final int kind)
    {
        this.kind = kind;
        this.target = target;
    }

// StateListener
    @Override
    public
    void onStateChanged(final int state, final int combo)
    {
        // The state is first mapped through AttrUtils.decrement; mapped values 0, 2 and 3 stop the
        // ClipFileObserver, and other values and combo change nothing.
        final int mapped = AttrUtils.decrement(state);
        switch(mapped){
            case 0:
            case 2:
            case 3:
            {
                ((ClipFileObserver)target).stopWatching();
                break;
            }
        }
    }

// BundleParam
    @Override
    public
    void putInto(Bundle b)
    {
        ((AdUnit)target).putInto(b);
        // The AdUnit writes its entries first, so "key" and "amo" set here replace any values it
        // put under the same names.
        b.putString("key", "rewardedVideo");
        b.putInt("amo", 1);
    }

// ListSink
    @Override
    public
    void deliver(HistoryItem h)
    {
        // Kind 3 appends to the item list of the ItemClickHandler's app, kind 4 to the
        // AdCoordinator's store as an ArrayList, and any other kind treats target itself as the
        // list.
        switch(kind){
            case 3:
                ((ItemClickHandler)target).app.items.add(h);
                break;
            case 4:
                ((ArrayList<HistoryItem>)((AdCoordinator)target).store).add(h);
                break;
            default:
                ((List<HistoryItem>)target).add(h);
                break;
        }
    }

// ToggleListener
    @Override
    public
    void onToggle(final CompoundButton check)
    {
        // The target view is shown while the checkbox is unchecked and hidden once it is checked.
        Utils.setVisible((View)this.target, !check.isChecked());
    }

    /**
     * 暗号化した内容を追加(Base64)
     * @param set 保存先
     * @param content 暗号化前の内容
     */
    public
    void addEncrypted(final HashSet<String> set, final String content)
    {
        // Nothing is added when the cipher is null or content is empty; otherwise the UTF-8 bytes
        // are encrypted and encoded as URL-safe Base64 with no line breaks. An encryption error is
        // logged and leaves the set unchanged.
        final AesCipher cipher = (AesCipher) target;
        if(null != cipher && !TextUtils.isEmpty(content)){
            try{
                set.add(Base64.encodeToString(cipher.encryptor.doFinal(content.getBytes(AesCipher.UTF8)), Base64.URL_SAFE|Base64.NO_WRAP));
            }catch(Exception e){
                Utils.logError(e);
            }
        }
    }

// overlay
    public
    boolean performBack(final CopyMonitorService service)
    {
        // On Android 12 (S) and later the status bar is collapsed and global action 15 is tried
        // through the service, with any Throwable giving false; below S only the collapse is done
        // and the result is always true.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
            Utils.collapseStatusBar(service);
            final boolean isAccessAvailable = (null != service);
            try{
                if(isAccessAvailable){
                    // 15: 通知シェードを閉じるグローバルアクション
                    return service.performGlobalAction(15);
                }
                service.sendBroadcast((Intent)target);
                return true;
            }catch(Throwable ex){
                Utils.logError(ex);
                return false;
            }
        }
        Utils.collapseStatusBar(service);
        return true;
    }

    public
    boolean canApply(ConfigBase configBase, final boolean reserve, final String... keep)
    {
        // Returns true as soon as one stored purchase decrypts to an id equal to one of keep. It
        // iterates a copy of configBase.pur, so the loop runs over the entries present when it
        // starts. A null cipher, null config or null pur list gives false.
        final AesCipher cipher = (AesCipher) target;
        if(null != cipher && null != configBase && null != configBase.pur){
            for(final String enc : new ArrayList<String>(configBase.pur)){
                try{
                    final String id = cipher.decrypt(enc);
                    for(final String k : keep) if(TextUtils.equals(k, id)) return true;
                }catch(Exception e){
                    // a value made with another key, or altered, counts as no purchase
                }
            }
        }
        return false;
    }

// ActivityResultCallback
    @Override
    public
    void onActivityResult(final ActivityResult result)
    {
        final String[] ret;
        if (null != result && null != result.getData()){
            // The "ret" string array is read from the result's Intent; a null result, null data or
            // missing extra leaves ret null and nothing happens.
            ret = result.getData().getStringArrayExtra("ret");
        }else{
            ret = null;
        }
        if (null != ret){
            {
                final A10NocAppActivity activity = (A10NocAppActivity) target;
                // The array is wrapped in a ChoiceCallback and handed to the activity's
                // runOrDefer.
                activity.runOrDefer(new ChoiceCallback(this, ret, 0));
            }
        }
    }

// BillingListeners
    @Override
    public void onBillingServiceDisconnected(){
    }

    /**
     * The target is a BillingHolder whose own target is the BillingController that receives the
     * setup response code.
     */
    @Override
    public
    void onBillingSetupFinished(BillingResult billingResult){
        ((BillingController)((BillingHolder)target).target).handleResponse(billingResult.getResponseCode());
    }

    @Override
    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list){
        // Kind 14 routes the result to the in-app purchases query's controller; every other kind
        // goes to the subscriptions query's controller.
        switch (kind){
            default:
                ((SubsPurchasesQuery)target).controller.onPurchasesQueried(billingResult, list);
                break;

            case 14:
                ((InappPurchasesQuery)target).controller.onPurchasesQueried(billingResult, list);
                break;
        }
    }

// end of file
}
