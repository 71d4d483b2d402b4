/*
 * ViewPager adapter whose pages are pre-built PageHolder views kept in pages. instantiateItem only
 * reattaches an existing view, and destroyItem detaches it without discarding it.
 * notifyDataSetChanged re-sets the adapter on the pager and then rebuilds each TabLayout tab's
 * custom view (title, icon, size and lock state), reusing views cached in tabViews by position.
 * The adapter casts itself to TabPagerAdapter, so it only works as that subclass. A single shared
 * PageIterator filters pages by view type or page id, and setPrimaryItem clears edit mode and
 * saves the tab index whenever the shown page changes.
 */
package app.screen;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

import app.base.Utils;
import app.copyhistory.db.HistoryItem;
import elsaren.copyhistory.App;
import elsaren.copyhistory.AppEntry;
import elsaren.copyhistory.HistoryController;
import elsaren.copyhistory.R;
import elsaren.copyhistory.TabPagerAdapter;

public abstract class PageAdapter extends PagerAdapter{
	public final HistoryController activity;
	public final ViewPager viewPager;
    public final TabLayout tabLayout;
	public final ArrayList<PageHolder> pages;
	public final ArrayList<View> tabViews;
    public int nowPosition;
	public final PageIterator pageIterator;

	public PageAdapter(final HistoryController activity, final View root){
		pages = new ArrayList<>(5);
		tabViews = new ArrayList<>(5);
		// The value -1 matches no real position, so the first setPrimaryItem call always counts as
		// a change.
		nowPosition = -1;
		pageIterator = new PageIterator(this);

		this.activity = activity;
		viewPager = root.findViewById(R.id.viewPager);
		tabLayout = root.findViewById(R.id.tabLayout);
        // Pages within four positions of the current one stay attached to the pager.
        viewPager.setOffscreenPageLimit(4);
		tabLayout.setupWithViewPager(viewPager);
	}

	public final PageHolder getPage(int index){
		return Utils.getItemAt(pages, index);
	}

	/** 現在表示中のページを返す*/
	public final PageHolder getCurrentPage(){
		return Utils.getItemAt(pages, viewPager.getCurrentItem());
	}

	/** 指定位置のページのpageinfoを返す */
	public final HistoryItem getPageInfo(int index){
		if(index >= 0 && index < pages.size())
			return pages.get(index).pageInfo;
		return null;
	}

	public final int indexOfPage(long puid){
		// The search runs from the last page down, so with duplicate ids the highest index wins;
		// -1 means no page matched.
		for(int i = pages.size() - 1; i >= 0; i--){
			final PageHolder h = getPage(i);
			if(h != null && h.pageInfo != null && h.pageInfo.id == puid)
				return i;
		}
		return -1;
	}

	@Override
	public final void destroyItem(ViewGroup container, int position, Object object){
		container.removeView((View)object);
	}

	@Override
	public final Object instantiateItem(ViewGroup container, int position){
		// A page view may still sit in another parent, so it is detached first; adding a view that
		// already has a parent throws.
		final View view = pages.get(position).view;
		final ViewGroup parent = (ViewGroup)view.getParent();
		if(parent != null){
			parent.removeView(view);
		}
		container.addView(view);
		return view;
	}

	public final PageIterator iterateAll(){
		// Each call resets the one shared iterator, so iterations from iterateAll and iterateById
		// must not be nested or overlap.
		pageIterator.reset(2, null);
		return pageIterator;
	}
	public final PageIterator iterateById(final Long pageId){
		// A page id of 0 is replaced by -3 before filtering, and flags 0 turns the view-type
		// filter off. pageId must not be null, because it is unboxed for the comparison.
		pageIterator.reset(0, pageId == 0L ? -3L : pageId);
		return pageIterator;
	}

	/** 再作成して現在位置を選び直す */
	public final void refreshAll(){
		// The position is read before the adapter is re-set, because re-setting can move the
		// pager. It is then restored, clamped to the new page count.
		final int pos = viewPager.getCurrentItem();
		notifyDataSetChanged();
		selectPage(pos);
	}

	/** ページインデクスを指定して削除 */
	public final void removePage(final int replaceIdx){
		// Custom pages go to the undo helper instead of being reset, and then the pager and tab
		// strip are rebuilt. An out-of-range index throws from ArrayList.remove.
		final PageHolder page = pages.remove(replaceIdx);
		if(page instanceof CustomPageHolder)
			activity.undoHelper.recycle((CustomPageHolder)page);
		else
			page.reset();
		refreshAll();
	}

	public final void selectPage(int idx){
        // The index is clamped into range; for example, with 3 pages, idx 5 selects page 2 and -1
        // selects page 0.
        viewPager.setCurrentItem(Utils.clamp(idx, 0, pages.size() - 1));
    }

	/** Adapterの情報を使ってtabLayout組み立てる */
	@Override
	public final void notifyDataSetChanged(){
		// Setting the adapter again makes the TabLayout linked by setupWithViewPager rebuild its
		// tabs, so their custom views are reapplied below.
		viewPager.setAdapter(this);
		super.notifyDataSetChanged();

		// タブを一括で引き直す感じ
		for(int i = 0; i < tabLayout.getTabCount(); i++){
			final TabLayout.Tab tab = tabLayout.getTabAt(i);
			if(tab == null)
				continue;
			final TabViewHolder holder;
			final View v;
			// Tab views are cached by position and reused. Only positions beyond the cache inflate
			// a new view, which gets its holder attached as the tag.
			if(i < tabViews.size()){
				v = tabViews.get(i);
				holder = (TabViewHolder)v.getTag();
			}
			else{
				v = activity.inflateView(R.layout.tab_view);
				tabViews.add(v);
				holder = new TabViewHolder();
				holder.title = v.findViewById(R.id.tv);
				holder.icon = v.findViewById(R.id.iv);
				v.setTag(holder);
			}
			tab.setCustomView(v);
			// The cast assumes this adapter is a TabPagerAdapter, which supplies owner and the
			// page titles.
			final TabPagerAdapter adapter = (TabPagerAdapter)this;
			final HistoryItem info = adapter.getPageInfo(i);
			if(info == null)
				continue;
			App app = adapter.owner.app;
			// Locked pages show the lock icon, and their title is masked as *** when maskTab is
			// set.
			if(app.isLockedHis(info)){
				if(app.config.maskTab)
					holder.title.setText("***");
				else
					holder.title.setText(adapter.getPageTitle(i));
				holder.icon.setImageResource(R.drawable.lock);
			}
			else{
				holder.title.setText(adapter.getPageTitle(i));
				final AppEntry icon = info.appEntry;
				final Drawable drawable = icon != null ? (Drawable)icon.icon : null;
				if(drawable != null)
					holder.icon.setImageDrawable(drawable);
				else
					holder.icon.setImageResource(info.getIconRes(app));
			}
			// The text size is kept at 1 or more, even when the configured size is 0 or negative.
			holder.title.setTextSize(Math.max(app.config.txtSize, 1));
			app.tintIcon(holder.icon, info.order);
			// The icon edge is twice the text size in pixels; for example, txtSize 14 at
			// scaledDensity 2 gives 56 px for both width and height.
			holder.icon.getLayoutParams().height = holder.icon.getLayoutParams().width = (int)(app.config.txtSize * app.getResources().getDisplayMetrics().scaledDensity * 2f);
		}

		// The first child of TabLayout is taken as its tab strip. Each tab view inside it gets a
		// minimum width of icon_size and a long-click handler.
		if(tabLayout.getChildCount() > 0){
			// TabLayoutの内部ビューに対するハック
			final View strip = tabLayout.getChildAt(0);
			if(strip instanceof ViewGroup){
				final int iconSize = strip.getContext().getResources().getDimensionPixelSize(R.dimen.icon_size);
				final ViewGroup group = (ViewGroup)strip;
				for(int i = 0; i < group.getChildCount(); i++){
					final View v = group.getChildAt(i);
					v.setMinimumWidth(iconSize);
					v.setOnLongClickListener(new LongClickHandler(this, group, 0));
				}
			}
		}
	}


	@Override
	public final void setPrimaryItem(ViewGroup container, int position, Object object){
		super.setPrimaryItem(container, position, object);

		// The work runs only when the shown position changes, because setPrimaryItem is called
		// repeatedly for the same page.
		if(nowPosition != position){
			nowPosition = position;
			final HistoryController controller = ((TabPagerAdapter)this).owner;
			controller.clearEditMode();
			// The new index is saved through the page helper together with the controller's
			// service.
			controller.createPageHelper().saveTabIndex(position, controller.service);
		}
	}
}
