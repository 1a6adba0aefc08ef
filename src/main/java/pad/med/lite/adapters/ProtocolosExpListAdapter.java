/*
 * Backs an expandable list view with PojoProtocolo groups and their child items, showing each
 * group's _cat as a header and each child's _nombre as a row. Groups whose _id is in
 * protocolos_cat_lite and children whose _id is in protocolos_lite get a coloured background with
 * white text, and all others are greyed. The constructor attaches expand and collapse listeners to
 * the given view, and these record each group's state in groupStatus.
 */
package pad.med.lite.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import pad.med.lite.R;

public class ProtocolosExpListAdapter extends BaseExpandableListAdapter {
	// Protocolo completo
	Integer[] protocolos_lite = {4, 10, 18, 46, 58, 62, 71, 76, 99, 133};
	/**
	 * Group _id values are tested against this array, and child _id values against
	 * protocolos_lite.
	 */
	Integer[] protocolos_cat_lite = {1, 2, 3, 4, 8, 9, 10, 11, 12, 13};

	/**
	 * Each slot is 1 for an expanded group and 0 for a collapsed one; the length is fixed at the
	 * group count seen by the constructor, so group positions must stay below it.
	 */
	private int[] groupStatus;
	private Context mContext;
	private ExpandableListView mExpandableListView;
	private List<PojoProtocolo> mGroupCollection;

	public ProtocolosExpListAdapter(Context pContext, ExpandableListView pExpandableListView, List<PojoProtocolo> pGroupCollection) {
		mContext = pContext;
		mGroupCollection = pGroupCollection;
		mExpandableListView = pExpandableListView;
		groupStatus = new int[mGroupCollection.size()];
		// The groupStatus array must exist before the listeners can fire; setting these listeners
		// replaces any that were already on the view.
		setListEvent();
	}

	private void setListEvent() {
		mExpandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int groupPosition) {
				groupStatus[groupPosition] = 1;
			}
		});

		mExpandableListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
			@Override
			public void onGroupCollapse(int groupPosition) {
				groupStatus[groupPosition] = 0;
			}
		});
	}

	@Override
	public String getChild(int groupPosition, int childPosition) {
		return mGroupCollection.get(groupPosition).GroupItemCollection.get(childPosition)._nombre;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		ChildHolder holder = null;

		// For example, a child _id of 46 gives an emerald green row with white text, while 47
		// gives a light grey row with grey text.
		boolean exists = containsValue(protocolos_lite, mGroupCollection.get(groupPosition).GroupItemCollection.get(childPosition)._id);

		if (convertView == null) {

			LayoutInflater inflater = LayoutInflater.from(mContext);
			// The layout is inflated with no parent, so the layout params from its root are not
			// applied.
			convertView = inflater.inflate(R.layout.list_item, null);

			holder = new ChildHolder();

			holder.ll_row_child = (LinearLayout) convertView.findViewById(R.id.ll_row_child);

			holder.title = (TextView) convertView.findViewById(R.id.lblListItem);

			if (exists) {
				holder.ll_row_child.setBackgroundColor(mContext.getResources().getColor(R.color.emerald_green));
				holder.title.setTextColor(Color.WHITE);
			}
			else {
				holder.ll_row_child.setBackgroundColor(Color.LTGRAY);
				holder.title.setTextColor(Color.GRAY);
			}

			convertView.setTag(holder);
		} else {
			// A recycled row is restyled because it may have shown an item of the other kind.
			holder = (ChildHolder) convertView.getTag();

			holder.ll_row_child = (LinearLayout) convertView.findViewById(R.id.ll_row_child);

			holder.title = (TextView) convertView.findViewById(R.id.lblListItem);

			if (exists) {
				holder.ll_row_child.setBackgroundColor(mContext.getResources().getColor(R.color.emerald_green));
				holder.title.setTextColor(Color.WHITE);
			}
			else {
				holder.ll_row_child.setBackgroundColor(Color.LTGRAY);
				holder.title.setTextColor(Color.GRAY);
			}
		}
		// Text is set on every call because a recycled row still shows the old title.
		holder.title.setText(mGroupCollection.get(groupPosition).GroupItemCollection.get(childPosition)._nombre);

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return mGroupCollection.get(groupPosition).GroupItemCollection.size();
	}

	@Override
	public Object getGroup(int groupPosition) {

		return mGroupCollection.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return mGroupCollection.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		// The group id is simply its position in mGroupCollection.
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupHolder holder = null;

		// For example, a group _id of 9 gives BlueBG with white text, while 5 gives DimGray with
		// grey text.
		boolean exists = containsValue(protocolos_cat_lite, mGroupCollection.get(groupPosition)._id);

		if (convertView == null) {

			LayoutInflater inflater = LayoutInflater.from(mContext);
			convertView = inflater.inflate(R.layout.list_group, null);

			holder = new GroupHolder();

			holder.ll_row = (LinearLayout) convertView.findViewById(R.id.ll_row);

			holder.title = (TextView) convertView.findViewById(R.id.lblListHeader);

			if (exists) {
				holder.ll_row.setBackgroundColor(mContext.getResources().getColor(R.color.BlueBG));
				holder.title.setTextColor(Color.WHITE);
			}
			else {
				holder.ll_row.setBackgroundColor(mContext.getResources().getColor(R.color.DimGray));
				holder.title.setTextColor(Color.GRAY);
			}

			convertView.setTag(holder);
		} else {
			// The holder's views are looked up again and its colours reapplied for the current
			// group.
			holder = (GroupHolder) convertView.getTag();

			holder.ll_row = (LinearLayout) convertView.findViewById(R.id.ll_row);

			holder.title = (TextView) convertView.findViewById(R.id.lblListHeader);

			if (exists) {
				holder.ll_row.setBackgroundColor(mContext.getResources().getColor(R.color.BlueBG));
				holder.title.setTextColor(Color.WHITE);
			}
			else {
				holder.ll_row.setBackgroundColor(mContext.getResources().getColor(R.color.DimGray));
				holder.title.setTextColor(Color.GRAY);
			}
		}

		// Header text is set on every call because a recycled header keeps its old title.
		holder.title.setText(mGroupCollection.get(groupPosition)._cat);

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int arg0, int arg1) {
		return true;
	}

	class GroupHolder {
		TextView title;
		LinearLayout ll_row;
	}

	class ChildHolder {
		TextView title;
		LinearLayout ll_row_child;
	}

	public static boolean containsValue(Integer[] arr, Integer targetValue) {
		// A new HashSet is built on each call; the test compares values with equals, not
		// references.
		Set<Integer> set = new HashSet<Integer>(Arrays.asList(arr));
		return set.contains(targetValue);
	}

	public static boolean containsStrValue(String[] arr, String targetValue) {
		// This is the String form of the same lookup; matching uses String.equals, so it is
		// case-sensitive.
		Set<String> set = new HashSet<String>(Arrays.asList(arr));
		return set.contains(targetValue);
	}

}
