/*
 * Pages of a ViewPager, one ready-made view per dialog: a page is added to the pager when it is
 * instantiated and removed when destroyed.
 */
package cn.soldedor.dialect.mxvagdh.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class DialogPagerAdapter extends PagerAdapter {

	private List<View> pages = new ArrayList<View>();

	/** A null list empties the pager. */
	public void setPages(List pages) {
		this.pages = pages != null ? pages : new ArrayList<View>();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View page = pages.get(position);
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
