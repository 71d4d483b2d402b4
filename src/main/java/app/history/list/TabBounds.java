/*
 * Pairs a view with a reusable two-element int array for its location.
 */
package app.history.list;

import android.view.View;

public final class TabBounds {
    public final int[] location = new int[2];
    public View view;
}
