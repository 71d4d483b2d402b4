/*
 * A seek bar dialog that previews history text at the size being chosen. onViewCreated builds
 * three identical sample items from sample_text and places a TextSamplePreview in the grp
 * container. Each value change updates the preview's icon size. On dismiss the main tab's pages
 * are rebuilt so the chosen size shows there.
 */
package app.dialog;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

import app.copyhistory.db.HistoryItem;

import elsaren.copyhistory.R;
import elsaren.global.view.JSeekBar;

public
class TextSizeDialog extends SeekBarDialog
{
    public TextSamplePreview preview;

// construction
    public
    TextSizeDialog()
    {
        super(0);
    }

    /**
     * The kind argument is ignored; both constructors pass 0 to the parent.
     */
    public
    TextSizeDialog(final int kind)
    {
        super(0);
    }

    @Override
    public final
    int getLayoutId()
    {
        return R.layout.dlg_seek_text_size;
    }

    @Override
    public final
    void onViewCreated(final View root)
    {
        {
            final ViewGroup container = root.findViewById(R.id.grp);
            // Old children are removed so a recreated view holds only one preview.
            container.removeAllViews();
            final String text = getString(R.string.sample_text);
            final HistoryItem[] items = new HistoryItem[3];
            for(int i = 0; i < items.length; ++i){
                items[i] = new HistoryItem();
                items[i].text = text;
                items[i].updatedTime = System.currentTimeMillis();
            }
            this.preview = new TextSamplePreview(activity.mainTab, items[0], items[1], items[2]);
            preview.requestRefresh();
            // -1 for width and height is MATCH_PARENT, so the preview fills the container.
            container.addView(preview.root, -1, -1);
        }
    }

    @Override
    public final
    void onValueChanged(final JSeekBar sb)
    {
        preview.updateIconSize();
    }

    @Override
    public final
    void onDismiss(DialogInterface dialog)
    {
        super.onDismiss(dialog);
        // The parent's dismiss handling runs before the pages are rebuilt.
        activity.mainTab.rebuildPages(true);
    }

    @Override
    public final
    void onResume()
    {
        super.onResume();
        resizeWindow(0.9f);
    }

// end of file
}
