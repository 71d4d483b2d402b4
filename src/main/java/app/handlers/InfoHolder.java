/*
 * Immutable pair of an info screen and a list position, so that one object can carry both.
 */
package app.handlers;

import elsaren.global.screen.GLInfoActivity;

public final class InfoHolder
{
    /** 画面 */
    public final GLInfoActivity activity;
    /** ポジション */
    public final int index;

    public InfoHolder(final GLInfoActivity activity, final int index)
    {
        this.activity = activity;
        this.index = index;
    }
}
