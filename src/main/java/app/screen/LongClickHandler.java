/*
 * One long-click listener that serves two roles, chosen by kind. With kind 0 it handles tab strip
 * children: it selects the tab at the child's position and opens either the pass-lock selection
 * helper or the item context menu. With any other kind it handles history rows: it focuses search
 * and, where dragging is allowed, checks the row's item and switches the screen into select and
 * edit mode. It consumes every long click.
 */
package app.screen;

import android.view.View;
import android.view.ViewGroup;

import app.base.Utils;
import app.copyhistory.db.HistoryItem;
import app.history.list.BaseHistoryList;
import app.history.list.HistoryAdapter;
import app.history.list.HistoryViewHolder;
import app.info2.ContextMenu;

import elsaren.copyhistory.HistoryController;
import elsaren.copyhistory.TabPagerAdapter;

public final class LongClickHandler implements android.view.View.OnLongClickListener{
	public final int kind;
	public final Object target;
	public final Object container;

	/**
	 * The first argument goes to target and the second to container. Kind 0 needs a
	 * TabPagerAdapter and a ViewGroup; other kinds need a HistoryAdapter and a HistoryViewHolder.
	 */
	public LongClickHandler(Object holder,Object item, int mode){
		kind = mode;
		target = holder;
		container = item;
	}

	@Override
	public final boolean onLongClick(View v){
		switch(kind){
		case 0:{
			{
				final PageAdapter base=(PageAdapter)target;
				// The tab index is the clicked view's position among the container's children.
				final int nextTabIndex=((ViewGroup)container).indexOfChild(v);
				final TabPagerAdapter adapter=(TabPagerAdapter)base;
				final HistoryController controller=adapter.owner;
				// While the controller is replacing or processing, a long click does nothing.
				if(!controller.isReplaceOrProcess()){
					adapter.selectPage(nextTabIndex);
					final HistoryItem i=adapter.getPageInfo(nextTabIndex);
					if(i != null){
						if(controller.app.isLockedHis(i)){controller.selectionHelper.show();}
						else{
							final ContextMenu m=controller.itemMenuHelper;
							// The mode and item id must be set before show so that the menu acts
							// on this tab's item.
							m.mode=2;
							m.targetId=i.id;
							m.show();
						}
					}
				}
			}
			break;
		}
		default:{
			final HistoryAdapter adapter=(HistoryAdapter)target;
			final BaseHistoryList list=adapter.p;
			final HistoryController screen=list.host;
			screen.focusSearch();
			if(list.allowsDrag() && !list.host.isReplaceOrProcess()){
				// If no item comes back for the holder's adapter position, nothing is checked and
				// the mode does not change.
				final HistoryItem item=Utils.getItemAt(list.items,((HistoryViewHolder)container).getAbsoluteAdapterPosition());
				if(item != null){
					list.setItemChecked(item, true);
					list.setSelectMode(true);
					final HistoryController screen2=list.host;
					screen2.editMode = true;
					screen2.updateVisibility();
				}
			}
			break;
		}
		}
		// Returning true marks the long click as handled in both roles.
		return true;
	}

}
