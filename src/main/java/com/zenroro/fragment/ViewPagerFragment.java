/*
 * Fragment that shows a number of pages in a ViewPager, with one action-bar tab per page, and
 * keeps the two in step: swiping selects the tab at the same position, and selecting a tab moves
 * the pager. The count arrives as a string argument under the key "conut". Each page is an
 * ALiItemFragment built from its index and the count.
 */
package com.zenroro.fragment;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenroro.mylove.R;

/*
 * 每篇文章一页、一个选项卡，页和选项卡同步
 */
public class ViewPagerFragment extends Fragment implements ActionBar.TabListener {
	private ViewPager mViewPager;

	public static ViewPagerFragment newInstance(String count) {
		ViewPagerFragment f = new ViewPagerFragment();
		Bundle args = new Bundle();
		args.putString("conut", count);
		f.setArguments(args);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Throws NumberFormatException unless the argument parses; "003" gives 3.
		final int count = Integer.parseInt(getArguments().getString("conut"));
		// Assigned before the tabs are added, because onTabSelected uses it and adding the first
		// tab may select it.
		mViewPager = new ViewPager(getActivity());
		// The pager needs a view id because FragmentPagerAdapter attaches and names its page
		// fragments by the container's id.
		mViewPager.setId(R.id.pager);
		// The child fragment manager is used because the pages live inside this fragment.
		mViewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
			@Override
			public Fragment getItem(int i) {
				return ALiItemFragment.newInstance(i, count);
			}

			@Override
			public int getCount() {
				return count;
			}
		});
		final ActionBar actionBar = getActivity().getActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		for (int i = 0; i < count; i++) {
			// Tabs are labelled downwards: with a count of 3 they read 3, 2, 1 over pages 0, 1, 2.
			actionBar.addTab(actionBar.newTab().setText(String.valueOf(count - i)).setTabListener(this));
		}
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Selecting the tab calls onTabSelected, which sets the pager to the page it is
				// already on, so the two listeners do not loop.
				actionBar.setSelectedNavigationItem(position);
			}
		});
		return mViewPager;
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		mViewPager.setCurrentItem(tab.getPosition());
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}
}
