/*
 * Pager adapter that serves fragments from a list given through setmList; until a list is set,
 * getCount reports zero pages, so getItem is not asked for one.
 */
package com.cylatra.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * The meeting screen's pages, in the order of the list.
 */
public class VideoFragmentAdapter extends FragmentPagerAdapter {

	private List<Fragment> mList;

	public VideoFragmentAdapter(FragmentManager fm) {
		super(fm);
	}

	public void setmList(List<Fragment> mList) {
		this.mList = mList;
	}

	@Override
	public Fragment getItem(int position) {
		return mList.get(position);
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}
}
