package com.torvirex.chinaonekey.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;

/**
 * Base fragment: keeps the hosting Context in mContext from onAttach on.
 */
public class BaseFragment extends Fragment {
	/**
	 * Null until onAttach runs, then the hosting Context, so subclasses may use it only after
	 * attach.
	 */
	protected Context mContext;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		mContext = context;
	}
}
