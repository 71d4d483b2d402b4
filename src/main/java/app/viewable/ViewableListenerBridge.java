/*
 * Adapter that both listens for viewable changes and accepts a Viewable as an Optional consumer,
 * forwarding each call together with the wrapped listener to the static method a on
 * ViewableDisposableMeasurement.
 */
package app.viewable;

import com.socdm.d.adgeneration.viewable.OnViewableChangeListener;
import com.socdm.d.adgeneration.viewable.Viewable;
import com.socdm.d.adgeneration.viewable.ViewableDisposableMeasurement;

import jp.obnotia.sscore.type.Optional;

public final class ViewableListenerBridge implements OnViewableChangeListener, Optional.Consumer<Viewable>
{
    public final OnViewableChangeListener              listener;

    public ViewableListenerBridge(OnViewableChangeListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void accept(Viewable viewable)
    {
        // Both calls to a pass the same stored listener; only onViewableChanged adds the
        // viewability flag and rate.
        ViewableDisposableMeasurement.a(listener, viewable);
    }

    @Override
    public void onViewableChanged(boolean isViewable, String viewableRate)
    {
        ViewableDisposableMeasurement.a(listener, isViewable, viewableRate);
    }
}
