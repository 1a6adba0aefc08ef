/*
 * Feeds a list view with PojoLabSupercats rows that show only the name, and highlights the row
 * whose id is 2. labSupercatList is what getCount, getItem and getView read, and
 * origlabSupercatListt is the list given to the constructor. LabSupercatFilter searches the
 * original by name off the UI thread, then publishResults points labSupercatList at the result and
 * notifies the view. resetData restores the original reference.
 */
package pad.med.lite.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import pad.med.lite.R;

public class AdapterLabSupercat extends ArrayAdapter<PojoLabSupercats> implements Filterable {
    private Context context;
    // Values to this adapter
    private List<PojoLabSupercats> labSupercatList;
    /**
     * Source list for every search; the filter reads it and never changes it.
     */
    private List<PojoLabSupercats> origlabSupercatListt;
    // Filter this adapter
    private Filter labSupercatFilter;

    public AdapterLabSupercat(List<PojoLabSupercats> labSupercatList, Context ctx) {
        super(ctx, R.layout.labsupercat_row_adapter, labSupercatList);
        this.labSupercatList = labSupercatList;
        this.context = ctx;
        // Both fields hold the same list object, so no copy is made.
        this.origlabSupercatListt = labSupercatList;
    }

    public int getCount() {
        // The count comes from labSupercatList, so after a filter it is the number of matches.
        return labSupercatList.size();
    }

    public PojoLabSupercats getItem(int position) {
        return labSupercatList.get(position);
    }

    public long getItemId(int position) {
        return labSupercatList.get(position).hashCode();
    }

    public int getIdLabSupercat(int position) {
        // The position refers to the current, possibly filtered, list, so this gives the id of the
        // visible row.
        return labSupercatList.get(position).getId();
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        View v = convertView;
        LabSupercatHolder holder = new LabSupercatHolder();
        PojoLabSupercats f = labSupercatList.get(position);

        // Items available in the lite version are highlighted
        Integer[] labsupercat_lite = { 2 };
        // Only id 2 gives true, which means a white row with black text; any other id gives a
        // light grey row with grey text.
        boolean exists = containsValue(labsupercat_lite, f.getId());

        // Colours are set in both branches because a recycled row may have been styled for an item
        // of the other kind.
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.labsupercat_row_adapter, parent, false);

            LinearLayout ll_row = (LinearLayout) v.findViewById(R.id.ll_row);

            TextView tv_name = (TextView) v.findViewById(R.id.name);

            if (exists) {
                ll_row.setBackgroundColor(Color.WHITE);
                tv_name.setTextColor(Color.BLACK);
            } else {
                ll_row.setBackgroundColor(Color.LTGRAY);
                tv_name.setTextColor(Color.GRAY);
            }

            holder.labSupercatNameView = tv_name;

            // The holder is kept on the row so a recycled row reuses its TextView.
            v.setTag(holder);
        }
        else {
            LinearLayout ll_row = (LinearLayout) v.findViewById(R.id.ll_row);

            TextView tv_name = (TextView) v.findViewById(R.id.name);

            if (exists) {
                ll_row.setBackgroundColor(Color.WHITE);
                tv_name.setTextColor(Color.BLACK);
            } else {
                ll_row.setBackgroundColor(Color.LTGRAY);
                tv_name.setTextColor(Color.GRAY);
            }

            // In the recycled branch, the holder created above is replaced by the stored one.
            holder = (LabSupercatHolder) v.getTag();
        }

        // Text is set on every call because a recycled row still shows the old name.
        holder.labSupercatNameView.setText(f.getName());

        return v;
    }

    public void resetData() {
        // This only restores the reference; notifyDataSetChanged must follow for the view to
        // redraw.
        labSupercatList = origlabSupercatListt;
    }

    public Filter getFilter() {
        // The filter is created on first use and then reused.
        if (labSupercatFilter == null)
            labSupercatFilter = new LabSupercatFilter();

        return labSupercatFilter;
    }

    private static class LabSupercatHolder {
        public TextView labSupercatNameView;
    }

    public static boolean containsValue(Integer[] arr, Integer targetValue) {
        // A new HashSet is built on each call; duplicates in arr do not matter.
        Set<Integer> set = new HashSet<Integer>(Arrays.asList(arr));
        return set.contains(targetValue);
    }

    private class LabSupercatFilter extends Filter {
        /**
         * This runs on a worker thread. It reads origlabSupercatListt and returns a new list,
         * leaving the adapter untouched.
         */
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();

            // if constraint is empty return the original names
            String str_search = constraint.toString();
            // An empty search gives back the full list.
            if (str_search == null || str_search.length() == 0) {
                // An empty search returns the original list object, not a copy.
                results.values = origlabSupercatListt;
                results.count = origlabSupercatListt.size();
            } else {
                // compare constraint to all names preserving the original list
                List<PojoLabSupercats> nLabSupercatList = new ArrayList<PojoLabSupercats>();
                // comparisions are done using uppercase
                for (PojoLabSupercats p : origlabSupercatListt) {
                    // The match is a case-insensitive substring test on the name only; "lab" keeps
                    // any name whose uppercase form contains "LAB".
                    if (p.getName().toUpperCase().contains(str_search.toUpperCase()))
                        nLabSupercatList.add(p);
                }
                // set result
                results.values = nLabSupercatList;
                results.count = nLabSupercatList.size();
            }

            return results;
        }

        protected void publishResults(CharSequence constraint, FilterResults results) {
            // update data structures and notify about data set change
            if (results.count == 0) {
                // labSupercatList ends up as results.values in both branches, so zero matches
                // shows an empty list.
                resetData();
                labSupercatList = (List<PojoLabSupercats>) results.values;
            } else
                labSupercatList = (List<PojoLabSupercats>) results.values;

            // This makes the view re-read the count and the rows from the new list.
            notifyDataSetChanged();
        }
    }

}
