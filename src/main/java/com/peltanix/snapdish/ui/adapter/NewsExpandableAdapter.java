/*
 * Backs an expandable news list with two levels: each group row shows the title and the formatted
 * publish date, and expanding it reveals one child row holding the body text. Positions index
 * straight into the shared list. The optional GroupExpandListener is called after the base class's
 * own expansion handling.
 */
package com.peltanix.snapdish.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.peltanix.snapdish.R;
import com.peltanix.snapdish.libs.Utils;
import com.peltanix.snapdish.model.NewsItem;

import java.util.List;

/**
 * News list: each item is a group showing its headline and date, with the item's text as its
 * only child. The list is the caller's own, so notifyDataSetChanged shows its changes.
 */
public class NewsExpandableAdapter extends BaseExpandableListAdapter {

	private LayoutInflater inflater;
	private List<NewsItem> items;
	private GroupExpandListener groupExpandListener;

	public NewsExpandableAdapter(Context context, List<NewsItem> items) {
		this.inflater = LayoutInflater.from(context);
		this.items = items;
	}

	public void setGroupExpandListener(GroupExpandListener listener) {
		this.groupExpandListener = listener;
	}

	@Override
	public int getGroupCount() {
		return items.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Exactly one child per group; getChild ignores childPosition and always returns the body.
		return 1;
	}

	@Override
	public NewsItem getGroup(int groupPosition) {
		return items.get(groupPosition);
	}

	@Override
	public String getChild(int groupPosition, int childPosition) {
		return items.get(groupPosition).getBody();
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are just positions, which is why hasStableIds reports false: an id names a slot, not
		// a news item.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		NewsItem item = getGroup(groupPosition);

		RowHolder holder;
		// RowHolder is created and set as the tag only when inflating, so a recycled view must
		// come from this same group layout.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.zzz_news_group, parent, false);
			holder = new RowHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (RowHolder) convertView.getTag();
		}

		holder.title.setText(item.getTitle());
		// A missing publish date leaves the subtitle empty instead of keeping text from a recycled
		// row.
		holder.subtitle.setText(item.getPublishedAt() != null ? Utils.formatDate(item.getPublishedAt().getDate()) : "");

		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.zzz_news_child, parent, false);
		}
		((TextView) convertView.findViewById(R.id.text_message)).setText(getChild(groupPosition, childPosition));
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Body rows are not selectable, so a tap on them is not reported as a child click.
		return false;
	}

	@Override
	public void onGroupExpanded(int groupPosition) {
		super.onGroupExpanded(groupPosition);
		// The listener is optional; with none set, expanding a group runs only the base behaviour.
		if (groupExpandListener != null) {
			groupExpandListener.onExpand(groupPosition);
		}
	}
}
