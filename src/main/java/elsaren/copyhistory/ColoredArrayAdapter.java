/*
 * An ArrayAdapter that passes every row view and drop-down view it builds through the app's font
 * service. The three constructors mirror ArrayAdapter's empty, list-backed and array-backed forms,
 * and each also keeps the App.
 */
package elsaren.copyhistory;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

public final class ColoredArrayAdapter extends ArrayAdapter {
    public final App app;

    public ColoredArrayAdapter(App app, Context context, int resource) {
        super(context, resource);
        this.app = app;
    }

    public ColoredArrayAdapter(App app, Context context, int resource, ArrayList arrayList) {
        super(context, resource, arrayList);
        this.app = app;
    }

    public ColoredArrayAdapter(App app, Context context, int resource, String[] strings) {
        super(context, resource, strings);
        this.app = app;
    }

    @Override
    public final View getDropDownView(int position, View convertView, ViewGroup parent) {
        // The font is applied on every call, including when convertView is reused rather than
        // newly inflated.
        View v = super.getDropDownView(position, convertView, parent);
        this.app.fontServices.applyFont(v);
        return v;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View v = super.getView(position, convertView, parent);
        this.app.fontServices.applyFont(v);
        return v;
    }
}
