/*
 * Supplies a fixed number of pages. Each one is built as a fresh MyFragment whose page number
 * travels in its arguments bundle.
 */
package com.galtetia.dad;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * Pages of the widget tutorial: position p shows MyFragment page p+1.
 */
public class MyFragmentPagerAdapter extends FragmentPagerAdapter {

	final int PAGE_COUNT = 3;

	public MyFragmentPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		MyFragment myFragment = new MyFragment();
		Bundle data = new Bundle();
		// Position 0 becomes page 1, so the pages run from 1 to PAGE_COUNT.
		data.putInt("current_page", position + 1);
		myFragment.setArguments(data);
		return myFragment;
	}

	@Override
	public int getCount() {
		return PAGE_COUNT;
	}
}
