package com.torvirex.chinaonekey.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages over a fixed list of fragments (guide pages, register/login).
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {
	/**
	 * Kept by reference, not copied. getCount and getItem follow its current contents, and
	 * position must be below its size.
	 */
	private List<Fragment> mList;

	public ViewPagerAdapter(FragmentManager fm, List<Fragment> list) {
		super(fm);
		mList = list;
	}

	@Override
	public Fragment getItem(int position) {
		return mList.get(position);
	}

	@Override
	public int getCount() {
		return mList.size();
	}
}
