/*
 * Click listener that dispatches on kind, with two untyped slots, first and second, whose types
 * depend on kind and are cast in onClick. The convenience constructors fix kind and fill second
 * themselves: a group panel gets kind 2 with an item listener, a main screen gets a reset or ads
 * dialog, a URL string gets kind 1, and an activity context gets kind 7 with a share dialog. A
 * mismatch between kind and the stored objects shows up only at click time, as a
 * ClassCastException.
 */
package app.handlers;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import app.base.ActivityContext;
import app.base.BaseApplication;
import app.billing.TreeNode;
import app.dialog.ItemClickListener;
import app.dialog.ListAdapter2;
import app.dialog.ResetDialog;
import app.dialog2.AccessibilityDialog;
import app.dialog2.AdsDialog;
import app.dialog2.MessageDialog;
import app.dialog2.InfoDialog;
import app.dialog2.ShareDialog;
import app.info2.ListViewHolder;
import app.info2.PersonPage;
import app.info2.SimpleListPage;
import app.screen.NofBarAdapter;
import app.screen.NofBarViewHolder;
import elsaren.copyhistory.GroupListPanel;
import elsaren.copyhistory.ColoredArrayAdapter;
import elsaren.copyhistory.keep.NofBtn;
import elsaren.copyhistory.screen.MainActivity;
import elsaren.global.screen.ActivityBase;
import elsaren.global.screen.JSubsActivity;
import elsaren.global.screen.OptimizeActivity;

public final class ClickHandler implements View.OnClickListener
{
    public final int kind;
    public final Object first, second;

    /**
     * General form: the caller must pass objects that match the branch kind selects; for example,
     * kind 8 expects an AccessibilityDialog first and an ActivityBase second.
     */
    public ClickHandler(final Object one, final Object two, final int kind)
    {
        this.kind = kind;
        this.first = one;
        this.second = two;
    }

    public ClickHandler(final GroupListPanel val)
    {
      kind = 2;
      first = val;
      second = new ItemClickListener(this, 6);
    }

  /**
   * Kind 6 pairs the screen with a ResetDialog; every other kind gets an AdsDialog, which onClick
   * reads only under kind 5.
   */
  public ClickHandler(final MainActivity val, final int _kind)
  {
    kind = _kind;
    switch(kind)
    {
        case 6: { first = val; second = new ResetDialog(0); } break;
        default: { first = val; second = new AdsDialog(); } break;
    }

  }

    /**
     * Stores the URL as first and the application as second, matching the casts in case 1.
     */
    public ClickHandler(final BaseApplication activity, final String val)
    {
        kind = 1;
        first = val;
        second = activity;
    }

    public ClickHandler(final ActivityContext val)
    {
        kind = 7;
        first = val;
        second = new ShareDialog(0);
    }

    @Override
    public void onClick(final View v)
    {
        switch(this.kind)
        {
            case 2:
            {
                // Hands the group adapter and this handler's item listener to the host's list page
                // before showing it, so the page lists the groups and sends picks through that
                // listener.
                final GroupListPanel self = (GroupListPanel)this.first;
                final SimpleListPage quickSelect = self.host4.listPage;
                final ColoredArrayAdapter ad = self.groupAdapter;
                quickSelect.itemListener = (ItemClickListener)this.second;
                quickSelect.adapter = ad;
                quickSelect.show();
            }
            break;
            case 4:
            {
                final CompoundButton cb = (CheckBox)v;
                final NofBarAdapter self = ((NofBarAdapter)this.first);
                // The holder's current adapter position selects the entry whose use flag follows
                // the checkbox; the change is saved first and the bar refreshed after.
                self.activity.getNofs().get(((NofBarViewHolder)this.second).getAbsoluteAdapterPosition()).use = cb.isChecked();
                self.activity.saveAndNotify();
                self.activity.refreshBar();
            }
            break;
            case 5:
            {
                final AdsDialog self = (AdsDialog)this.second;
                self.show((MainActivity)this.first);
            }
            break;
            case 6:
            {
                final ResetDialog self = (ResetDialog)this.second;
                self.show((MainActivity)this.first);
            }
            break;
            case 7:
            {
                final ShareDialog self = (ShareDialog)this.second;
                self.show(((ActivityContext)this.first).activity);
            }
            break;
            case 8:
            {
                // Opens the optimize screen first, then dismisses the dialog that held the button.
                final AccessibilityDialog dialog = (AccessibilityDialog)this.first;
                final ActivityBase self = (ActivityBase)this.second;
                final Intent intent = new Intent(self, OptimizeActivity.class);
                self.startActivity(intent);
                dialog.dismiss();
            }
            break;
            case 0:
            {
                // The dialog object belongs to the screen and is reused, so the title and icon
                // resources, the OK listener and both texts are all reset before each show.
                final JSubsActivity self = (JSubsActivity)this.first;
                MessageDialog dialog = self.dialog;
                final BaseApplication app = self.app;
                final TreeNode node = (TreeNode)this.second;
                // The name and description are resolved from the node's resource ids into
                // localized strings.
                final String name = app.getLocalizedString(node.getNameRes());
                final String description = self.app.getLocalizedString(node.getDescriptionRes());
                dialog.titleRes = 0;
                dialog.iconRes = 0;
                dialog.title = name;
                dialog.message = description;
                dialog.okListener = null;
                dialog.show(self);
            }
            break;
            default:
            {
                // Although it sits before cases 1 and 3, this default, like any in a Java switch,
                // runs only when no label matches (for example, kind 9); first must then be an
                // InfoDialog, and its item's link is opened.
                BaseApplication a = (BaseApplication)this.second;
                final InfoDialog dialog = (InfoDialog)this.first;
                a.services.openUrl(dialog.item.link);
            }
            break;
            case 1:
            {
                BaseApplication a = (BaseApplication)this.second;
                a.services.openUrl((String)this.first);
            }
            break;
      case 3:
      {
        // The adapter's source must be a PersonPage; the entry at the holder's position is added
        // to that page's history, and then the page is closed.
        final ListAdapter2 adapter = (ListAdapter2)this.first;
        final PersonPage context = (PersonPage)adapter.source;
        final ListViewHolder holder = (ListViewHolder)this.second;
        context.history.addText(context.entries.get(holder.position));
        context.close();
      }
          break;
        }
    }
}
