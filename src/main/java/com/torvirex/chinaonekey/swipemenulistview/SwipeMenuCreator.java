/*
 * Callback whose create method receives a SwipeMenu to fill.
 */
package com.torvirex.chinaonekey.swipemenulistview;

public interface SwipeMenuCreator {

	void create(SwipeMenu menu);

}
