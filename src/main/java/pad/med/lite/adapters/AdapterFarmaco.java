/*
 * Feeds a list view with PojoFarmaco rows that show the name and the ampolla text, and highlights
 * only the rows whose id is in a fixed set. Two references are kept: farmList is what getCount,
 * getItem and getView read, and origFarmList is the list given to the constructor. FarmacoFilter
 * searches origFarmList off the UI thread, then publishResults points farmList at the result and
 * notifies the view. resetData points farmList back at the original list.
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

public class AdapterFarmaco extends ArrayAdapter<PojoFarmaco> implements Filterable {
    private Context context;
    // Values to this adapter
    private List<PojoFarmaco> farmList;
    /**
     * Source list for every search; the filter reads it and never changes it.
     */
    private List<PojoFarmaco> origFarmList;
    // Filter this adapter
    private Filter farmacoFilter;

    public AdapterFarmaco(List<PojoFarmaco> farmList, Context ctx) {
        super(ctx, R.layout.farmacos_row_adapter, farmList);
        this.farmList = farmList;
        this.context = ctx;
        // Both fields hold the same list object, not a copy, so changes the caller makes to that
        // list appear in both.
        this.origFarmList = farmList;
    }

    public int getCount() {
        // The count comes from farmList, so after a filter it is the number of matching rows.
        return farmList.size();
    }

    public PojoFarmaco getItem(int position) {
        return farmList.get(position);
    }

    public long getItemId(int position) {
        return farmList.get(position).hashCode();
    }

    public int getIdFarmaco(int position) {
        // The position refers to the current, possibly filtered, list, so this gives the record id
        // of the row the user actually sees.
        return farmList.get(position).getId();
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        View v = convertView;
        FarmacoHolder holder = new FarmacoHolder();
        PojoFarmaco f = farmList.get(position);

        // Items available in the lite version are highlighted
        Integer[] farmacos_lite = { 6, 8, 30 };
        // For example, id 8 gives true and a white row with black text, while id 7 gives a light
        // grey row with grey text.
        boolean exists = containsValue(farmacos_lite, f.getId());

        // Colours are set in both branches because a recycled row may have been styled for an item
        // of the other kind.
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.farmacos_row_adapter, parent, false);

            LinearLayout ll_row = (LinearLayout) v.findViewById(R.id.ll_row);

            TextView tv_name = (TextView) v.findViewById(R.id.name);
            TextView tv_ampolla = (TextView) v.findViewById(R.id.ampolla);

            if (exists) {
                ll_row.setBackgroundColor(Color.WHITE);
                tv_name.setTextColor(Color.BLACK);
                tv_ampolla.setTextColor(Color.BLACK);
            } else {
                ll_row.setBackgroundColor(Color.LTGRAY);
                tv_name.setTextColor(Color.GRAY);
                tv_ampolla.setTextColor(Color.GRAY);
            }

            holder.farmacoNameView = tv_name;
            holder.farmacoAmpollaView = tv_ampolla;

            // The holder is stored on the row so a recycled row can reuse its TextViews.
            v.setTag(holder);
        }
        else {
            LinearLayout ll_row = (LinearLayout) v.findViewById(R.id.ll_row);

            TextView tv_name = (TextView) v.findViewById(R.id.name);
            TextView tv_ampolla = (TextView) v.findViewById(R.id.ampolla);

            if (exists) {
                ll_row.setBackgroundColor(Color.WHITE);
                tv_name.setTextColor(Color.BLACK);
                tv_ampolla.setTextColor(Color.BLACK);
            } else {
                ll_row.setBackgroundColor(Color.LTGRAY);
                tv_name.setTextColor(Color.GRAY);
                tv_ampolla.setTextColor(Color.GRAY);
            }

            // In the recycled branch, the holder created above is replaced by the one stored on
            // the row.
            holder = (FarmacoHolder) v.getTag();
        }

        // Text is set on every call because a recycled row still shows the previous item's text.
        holder.farmacoNameView.setText(f.getName());
        holder.farmacoAmpollaView.setText(f.getAmpolla());

        return v;
    }

    public void resetData() {
        // This only restores the reference; the caller must call notifyDataSetChanged for the list
        // to redraw.
        farmList = origFarmList;
    }

    public Filter getFilter() {
        // The filter is created on first use and then reused.
        if (farmacoFilter == null)
            farmacoFilter = new FarmacoFilter();

        return farmacoFilter;
    }

    private static class FarmacoHolder {
        public TextView farmacoNameView;
        public TextView farmacoAmpollaView;
    }

    public static boolean containsValue(Integer[] arr, Integer targetValue) {
        // A new HashSet is built on each call; duplicates in arr make no difference.
        Set<Integer> set = new HashSet<Integer>(Arrays.asList(arr));
        return set.contains(targetValue);
    }

    private class FarmacoFilter extends Filter {
        /**
         * Android runs this off the UI thread. It only reads origFarmList and builds a new list,
         * so the adapter is not changed here.
         */
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();

            // if constraint is empty return the original names
            String str_search = constraint.toString();
            // An empty search returns the full list.
            if (str_search == null || str_search.length() == 0) {
                // An empty search hands back the original list object itself, not a copy.
                results.values = origFarmList;
                results.count = origFarmList.size();
            } else {
                // compare constraint to all names preserving the original list
                List<PojoFarmaco> nFarmList = new ArrayList<PojoFarmaco>();
                // comparisions are done using uppercase
                for (PojoFarmaco p : origFarmList) {
                    // The match is a case-insensitive substring test on either field; a search for
                    // "cin" keeps any item whose uppercased name or ampolla contains "CIN".
                    if (p.getName().toUpperCase().contains(str_search.toUpperCase()) || p.getAmpolla().toUpperCase().contains(str_search.toUpperCase()))
                        nFarmList.add(p);
                }
                // set result
                results.values = nFarmList;
                results.count = nFarmList.size();
            }

            return results;
        }

        protected void publishResults(CharSequence constraint, FilterResults results) {
            // update data structures and notify about data set change
            if (results.count == 0) {
                // In both branches farmList ends up as results.values, so when nothing matches the
                // list shows no rows.
                resetData();
                farmList = (List<PojoFarmaco>) results.values;
            } else
                farmList = (List<PojoFarmaco>) results.values;

            // This makes the view read getCount and getView again against the new farmList.
            notifyDataSetChanged();
        }
    }

}
