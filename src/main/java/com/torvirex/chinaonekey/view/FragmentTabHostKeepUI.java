package com.torvirex.chinaonekey.view;

import java.util.ArrayList;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.View;

/**
 * 切换时保留各页界面的 FragmentTabHost：页面第一次选中时创建并加入，
 * 之后切换只隐藏/显示，不再 detach，页面状态（地图、列表位置等）都留着。
 */
public class FragmentTabHostKeepUI extends FragmentTabHost {

	private final ArrayList<TabInfo> mTabs = new ArrayList<TabInfo>();
	private Context mContext;
	private FragmentManager mFragmentManager;
	private int mContainerId;
	private OnTabChangeListener mOnTabChangeListener;
	private TabInfo mLastTab;
	private boolean mAttached;

	static final class TabInfo {
		final String tag;
		final Class<?> clss;
		final Bundle args;
		Fragment fragment;

		TabInfo(String tag, Class<?> clss, Bundle args) {
			this.tag = tag;
			this.clss = clss;
			this.args = args;
		}
	}

	/** 选项卡的内容是空 View，真正的界面是容器里的 Fragment */
	static class DummyTabFactory implements TabContentFactory {
		private final Context mContext;

		DummyTabFactory(Context context) {
			mContext = context;
		}

		@Override
		public View createTabContent(String tag) {
			View v = new View(mContext);
			v.setMinimumWidth(0);
			v.setMinimumHeight(0);
			return v;
		}
	}

	public FragmentTabHostKeepUI(Context context) {
		super(context);
	}

	public FragmentTabHostKeepUI(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setup(Context context, FragmentManager manager, int containerId) {
		// super.setup makes the host its own tab-change listener, which is what routes changes to
		// onTabChanged here.
		super.setup(context, manager, containerId);
		mContext = context;
		mFragmentManager = manager;
		mContainerId = containerId;
	}

	@Override
	public void setOnTabChangedListener(OnTabChangeListener l) {
		// Not passed to super, since that slot routes to this class. onTabChanged forwards to l
		// after the switch is committed.
		mOnTabChangeListener = l;
	}

	@Override
	public void addTab(TabSpec tabSpec, Class<?> clss, Bundle args) {
		// TabHost requires content on the spec. Each page's real UI is its Fragment.
		tabSpec.setContent(new DummyTabFactory(mContext));
		String tag = tabSpec.getTag();
		TabInfo info = new TabInfo(tag, clss, args);
		if (mAttached) {
			// 界面重建时 FragmentManager 可能已经恢复了这一页，先把它藏起来
			info.fragment = mFragmentManager.findFragmentByTag(tag);
			if (info.fragment != null && !info.fragment.isHidden()) {
				mFragmentManager.beginTransaction().hide(info.fragment).commit();
			}
		}
		// Added to mTabs before addTab(tabSpec): adding the first tab selects it and calls
		// onTabChanged, which must find this TabInfo.
		mTabs.add(info);
		addTab(tabSpec);
	}

	/** 预先创建某一页（不显示），让它在第一次切换前就开始工作 */
	public void createTab(String tag) {
		TabInfo info = getTabInfoForTag(tag);
		if (info == null || info.fragment != null) {
			return;
		}
		FragmentTransaction ft = mFragmentManager.beginTransaction();
		info.fragment = Fragment.instantiate(mContext, info.clss.getName(), info.args);
		ft.add(mContainerId, info.fragment, info.tag);
		// The current tab's page is added visible, and any other page stays hidden until it is
		// selected.
		if (info != mLastTab) {
			ft.hide(info.fragment);
		}
		ft.commit();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		FragmentTransaction ft = null;
		for (TabInfo tab : mTabs) {
			if (tab.fragment == null) {
				tab.fragment = mFragmentManager.findFragmentByTag(tab.tag);
			}
			// After recreation, the FragmentManager may restore pages as visible. All of them are
			// hidden here, and the current one is shown again in the same transaction.
			if (tab.fragment != null && !tab.fragment.isHidden()) {
				if (ft == null) {
					ft = mFragmentManager.beginTransaction();
				}
				ft.hide(tab.fragment);
			}
		}
		// Cleared so that doTabChanged treats the current tab as new and shows or adds its page.
		mLastTab = null;
		mAttached = true;
		ft = doTabChanged(getCurrentTabTag(), ft);
		if (ft != null) {
			ft.commit();
			// Runs the transaction at once, so the pages exist as soon as the view is attached.
			mFragmentManager.executePendingTransactions();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// While detached, tab changes only reach the listener, and fragments are left alone.
		mAttached = false;
	}

	@Override
	public void onTabChanged(String tabId) {
		if (mAttached) {
			FragmentTransaction ft = doTabChanged(tabId, null);
			if (ft != null) {
				ft.commit();
			}
		}
		if (mOnTabChangeListener != null) {
			mOnTabChangeListener.onTabChanged(tabId);
		}
	}

	private FragmentTransaction doTabChanged(String tag, FragmentTransaction ft) {
		TabInfo newTab = getTabInfoForTag(tag);
		// Reselecting the same tab returns ft as given, possibly null, so no transaction is
		// started.
		if (mLastTab != newTab) {
			if (ft == null) {
				ft = mFragmentManager.beginTransaction();
			}
			if (mLastTab != null && mLastTab.fragment != null) {
				ft.hide(mLastTab.fragment);
			}
			// An unknown tag only hides the previous page and leaves mLastTab null.
			if (newTab != null) {
				if (newTab.fragment == null) {
					// Added under the tab's tag, so findFragmentByTag finds it after recreation.
					newTab.fragment = Fragment.instantiate(mContext, newTab.clss.getName(), newTab.args);
					ft.add(mContainerId, newTab.fragment, newTab.tag);
				} else {
					ft.show(newTab.fragment);
				}
			}
			mLastTab = newTab;
		}
		return ft;
	}

	private TabInfo getTabInfoForTag(String tabId) {
		for (TabInfo tab : mTabs) {
			if (tab.tag.equals(tabId)) {
				return tab;
			}
		}
		return null;
	}

}
