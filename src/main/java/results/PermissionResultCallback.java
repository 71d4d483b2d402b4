/*
 * Result callback of the notification permission request that the main screen's startup checks
 * (ChoiceCallback kind 3) register. Nothing is to be done with the answer here: the request returns
 * to MainActivity, whose next onPrepare runs the startup checks again, and those read the
 * permission state themselves.
 */
package results;

import androidx.activity.result.ActivityResultCallback;

public final class PermissionResultCallback implements ActivityResultCallback<Boolean> {
    @Override
    public final void onActivityResult(final Boolean granted) {
    }
}
