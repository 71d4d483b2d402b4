/*
 * Shows the extra premium products in a list whose rows are rebuilt on every onCreateDialog call,
 * while the dialog and views are built once. Each row shows the product's price text, followed by
 * a status when its purchase state maps to one, so reopening reflects the current billing state.
 */
package app.dialog2;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import app.base.BaseApplication;
import app.base.ProductCatalog;
import app.billing.BillingController;
import app.billing.ProductEntry;
import app.dialog.ItemClickListener;
import app.model.AttrUtils;

import java.util.ArrayList;

import elsaren.copyhistory.R;
import elsaren.global.screen.JSubsActivity;

public class SubscriptionDialog extends BaseDialogFragment{
	public AlertDialog dialog;
	public BaseApplication app;
	public JSubsActivity activity;
	public ArrayList items;
	public ListView listView;

	public SubscriptionDialog(){
	}

	public SubscriptionDialog(final int i){
	}

	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		if( this.dialog == null){
			// Fields set here are reused on later calls, which rely on the retained instance
			// keeping them.
			this.activity = (JSubsActivity)getActivity();
			this.app = (BaseApplication)this.activity.getApplication();
			this.items = ProductCatalog.premiumExtraProducts();
			final View view = this.activity.inflateView(R.layout.gl_dlg_subs_dev);
			this.listView = view.findViewById(R.id.lv);
			this.listView.setOnItemClickListener(new ItemClickListener(this, 17));
			final AlertDialog.Builder b = new AlertDialog.Builder(this.activity);
			b.setPositiveButton(R.string.close, null);
			this.dialog = b.create();

			this.dialog.setTitle(R.string.gl_prd_premium_ex);
			this.dialog.setCanceledOnTouchOutside(true);
			this.setCancelable(true);
			this.dialog.setView(view);
		}

		if( this.app != null ){
			final BillingController billing = this.app.getActivityTracker();
			final ArrayList<String> v = new ArrayList<>();
			for( final Object o : this.items ) {
				final ProductEntry item = (ProductEntry)o;
				// The purchase state goes through AttrUtils.decrement; a result of 1 or 2 selects
				// one of two localized status strings, anything else leaves the row as the price
				// alone.
				final int vol = item == null ? 1 : billing.getPurchaseState(item.key);
				final BaseApplication host = billing.host;
				final int index = AttrUtils.decrement(vol);
				final String status;
				if( index == 1 ){
					status = host.getLocalizedString(R.string.gl_subs_reg);
				} else if( index == 2 ){
					status = host.getLocalizedString(R.string.gl_subs_pen);
				} else {
					status = "";
				}
				// Example: price text P with status S gives the row "P : S".
				v.add(TextUtils.isEmpty(status) ? billing.getPriceText(item.key): (billing.getPriceText(item.key) + " : " + status));
			}
			// A new adapter replaces the old one so the list shows this pass's rows.
			this.listView.setAdapter(new ArrayAdapter<>(this.activity, android.R.layout.simple_list_item_1, v));
		}

		return this.dialog;
	}
}
