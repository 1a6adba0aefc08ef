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
import java.util.List;

import pad.med.lite.R;

/**
 * Two-level list in which groups are PojoLabSelector categories and children are their
 * GroupItemCollection entries. Positions map straight onto the list passed in, as LabSelector's
 * click handler expects.
 */
public class LabSelectorExpListAdapter extends BaseExpandableListAdapter {
	// Categories open in the lite version (same ids as LabSelector's check); all their children
	// are open too.
	Integer[] lab_cat_lite = {2};

	private Context mContext;
	private List<PojoLabSelector> mGroupCollection;

	/**
	 * The ExpandableListView is taken for the caller's constructor shape only; the activity sets
	 * its own listeners on it.
	 */
	public LabSelectorExpListAdapter(Context pContext, ExpandableListView pExpandableListView, List<PojoLabSelector> pGroupCollection) {
		mContext = pContext;
		mGroupCollection = pGroupCollection;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Reads the list live, so a change to it must be followed by notifyDataSetChanged.
		return mGroupCollection.get(groupPosition).GroupItemCollection.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are plain positions. hasStableIds is false, so nothing relies on them across data
		// changes.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		PojoLabSelector group = mGroupCollection.get(groupPosition);

		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item, null);
		}
		LinearLayout ll_row_child = (LinearLayout) convertView.findViewById(R.id.ll_row_child);
		TextView title = (TextView) convertView.findViewById(R.id.lblListItem);

		// Colours are set on every bind, since a recycled row may hold another child's.
		if (containsValue(lab_cat_lite, group._id)) {
			ll_row_child.setBackgroundColor(mContext.getResources().getColor(R.color.emerald_green));
			title.setTextColor(Color.WHITE);
		} else {
			ll_row_child.setBackgroundColor(Color.LTGRAY);
			title.setTextColor(Color.GRAY);
		}
		// The label comes from the child's nombre; only the colour comes from the group.
		title.setText(group.GroupItemCollection.get(childPosition).nombre);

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
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		PojoLabSelector group = mGroupCollection.get(groupPosition);

		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_group, null);
		}
		LinearLayout ll_row = (LinearLayout) convertView.findViewById(R.id.ll_row);
		TextView title = (TextView) convertView.findViewById(R.id.lblListHeader);

		// Category 2 is blue and every other category dim gray, matching the colour its children
		// get.
		if (containsValue(lab_cat_lite, group._id)) {
			ll_row.setBackgroundColor(mContext.getResources().getColor(R.color.BlueBG));
			title.setTextColor(Color.WHITE);
		} else {
			ll_row.setBackgroundColor(mContext.getResources().getColor(R.color.DimGray));
			title.setTextColor(Color.GRAY);
		}
		title.setText(group.nombre);

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	// Must be true, or the activity's OnChildClickListener never fires.
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * contains compares with equals, so boxed ids match by value.
	 */
	private static boolean containsValue(Integer[] arr, Integer targetValue) {
		return Arrays.asList(arr).contains(targetValue);
	}

}
