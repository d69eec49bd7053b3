package com.torvirex.chinaonekey.guide;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvirex.chinaonekey.R;

/**
 * Third guide page of the ViewPagerActivity pager.
 */
public class Guide_Three_Fragment extends Fragment {

	/**
	 * Static page that only inflates its layout; with no state, the pager can recreate it at any
	 * time.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.guide_three_fragment, container, false);
	}
}
