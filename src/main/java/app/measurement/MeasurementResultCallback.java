/*
 * Activity-result callback that casts the result to Boolean and reads
 * NotificationPermissionDialog's static state, plus a static helper that casts an object to the
 * platform MeasurementManager.
 */
package app.measurement;

import android.adservices.measurement.MeasurementManager;

import androidx.activity.result.ActivityResultCallback;

import app.dialog2.NotificationPermissionDialog;

/**
 * ActivityResult 回调；另提供把对象转换为 {@code MeasurementManager} 的辅助方法。
 */
public final class MeasurementResultCallback
        implements ActivityResultCallback<Object> {

    /**
     * Throws ClassCastException for any non-null object that is not a MeasurementManager.
     */
    public static MeasurementManager asMeasurementManager(Object manager) {
        return (MeasurementManager) manager;
    }

    @Override
    public void onActivityResult(Object result) {
        final Boolean granted = (Boolean) result;
        final int state = NotificationPermissionDialog.state;
    }
}
