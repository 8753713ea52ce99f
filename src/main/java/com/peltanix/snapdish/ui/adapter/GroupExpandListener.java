/*
 * Callback type; the position passed is the expanded group's index in the news list.
 */
package com.peltanix.snapdish.ui.adapter;

/**
 * Told by NewsExpandableAdapter each time a group is expanded.
 */
public interface GroupExpandListener {
	void onExpand(int groupPosition);
}
