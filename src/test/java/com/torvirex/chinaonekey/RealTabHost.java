package com.torvirex.chinaonekey;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** Lets TabHost run its own code (Robolectric's default shadow keeps tabs out of the TabWidget, which MainActivity reads). */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {
	/**
	 * The empty nested shadow leaves TabSpec's own code in place as well.
	 */
	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}
}
