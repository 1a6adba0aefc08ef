/*
 * Lists calculations and greys out each row whose id is not in the hard-coded lite list. Filtering
 * matches text in the name or the subtitle. calcList is what the list shows and origCalcList keeps
 * the full list. The filter reads origCalcList, its publishResults swaps calcList, and
 * notifyDataSetChanged then redraws. getCount, getItem, getItemId and getIdCalculo all read
 * calcList, so positions always refer to the filtered list.
 */
package pad.med.lite.adapters;

import android.annotation.SuppressLint;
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

public class AdapterCalculo extends ArrayAdapter<PojoCalculo> implements
		Filterable {
	private List<PojoCalculo> calcList;
	private List<PojoCalculo> origCalcList;
	private Context context;
	private Filter calculoFilter; // filtro para los cálculos

	public AdapterCalculo(List<PojoCalculo> calcList, Context ctx) {
		super(ctx, R.layout.farmacos_row_adapter, calcList);
		this.calcList = calcList;
		context = ctx;
		origCalcList = calcList;
	}

	@Override
	public int getCount() {
		return calcList.size();
	}

	@Override
	public PojoCalculo getItem(int position) {
		return calcList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are the item's hashCode, so items with equal hash codes get the same id.
		return calcList.get(position).hashCode();
	}

	public int getIdCalculo(int position) {
		return calcList.get(position).get_id();
	}

	/**
	 * DefaultLocale is suppressed for upper-casing that uses the device's default locale.
	 */
	@SuppressLint("DefaultLocale")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		CalculoHolder holder = new CalculoHolder();

		PojoCalculo f = calcList.get(position);

		// ids de cálculos disponibles en la versión lite
		final Integer[] calculos_lite = new Integer[] { 6, 8, 18, 37, 51, 75 };

		// Example: an item with id 37 is in calculos_lite and is drawn white with black text; id
		// 38 is not, so it is drawn light grey with grey text.
		final boolean exists = containsValue(calculos_lite, f.get_id());

		// Colours are reapplied for recycled views too, since a reused row may still show the
		// previous item's colours.
		if (v == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = inflater.inflate(R.layout.calculos_row_adapter, parent, false);

			final LinearLayout ll_row = (LinearLayout) v
					.findViewById(R.id.ll_row);

			final TextView tv_name = (TextView) v.findViewById(R.id.name);
			final TextView tv_subtitle = (TextView) v
					.findViewById(R.id.subtitle);

			if (exists) {
				ll_row.setBackgroundColor(Color.WHITE);
				tv_name.setTextColor(Color.BLACK);
				tv_subtitle.setTextColor(Color.BLACK);
			} else {
				ll_row.setBackgroundColor(Color.LTGRAY);
				tv_name.setTextColor(Color.GRAY);
				tv_subtitle.setTextColor(Color.GRAY);
			}

			holder.calculoNameView = tv_name;
			holder.calculoSubtitleView = tv_subtitle;
			v.setTag(holder);
		} else {

			final LinearLayout ll_row = (LinearLayout) v
					.findViewById(R.id.ll_row);
			final TextView tv_name = (TextView) v.findViewById(R.id.name);
			final TextView tv_subtitle = (TextView) v
					.findViewById(R.id.subtitle);
			if (exists) {
				ll_row.setBackgroundColor(Color.WHITE);
				tv_name.setTextColor(Color.BLACK);
				tv_subtitle.setTextColor(Color.BLACK);
			} else {
				ll_row.setBackgroundColor(Color.LTGRAY);
				tv_name.setTextColor(Color.GRAY);
				tv_subtitle.setTextColor(Color.GRAY);
			}

			// Recycled views keep their holder in the tag set when first inflated, so the text
			// views are reused from it.
			holder = (CalculoHolder) v.getTag();
		}

		holder.calculoNameView.setText(f.getName());
		holder.calculoSubtitleView.setText(f.getSubtitle());
		return v;

	}

	private static class CalculoHolder {
		public TextView calculoNameView, calculoSubtitleView;
	}

	public void resetData() {
		calcList = origCalcList;
	}

	public Filter getFilter() {
		if (calculoFilter == null)
			calculoFilter = new CalculoFilter();
		return calculoFilter;
	}

	private class CalculoFilter extends Filter {

		@Override
		@SuppressLint("DefaultLocale")
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults results = new FilterResults();
			String str_search = constraint.toString();
			// Filtering reads origCalcList, so each new search starts from the whole list.
			if (str_search == null || str_search.length() == 0) {
				results.values = origCalcList;
				results.count = origCalcList.size();
			} else {
				List<PojoCalculo> nCalcList = new ArrayList<PojoCalculo>();

				// Name and subtitle are both compared upper-cased, so "apgar" matches a name
				// containing "Apgar"; an item is added once even if both fields match.
				for (PojoCalculo p : origCalcList) {
					if (p.getName().toUpperCase()
							.contains(str_search.toUpperCase())
							|| p.getSubtitle().toUpperCase()
									.contains(str_search.toUpperCase()))
						nCalcList.add(p);
				}
				results.values = nCalcList;
				results.count = nCalcList.size();
			}
			return results;
		}

		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {
			// calcList is set to results.values in both branches, so no matches leaves an empty
			// list on screen.
			if (results.count == 0) {
				resetData();
				calcList = (List<PojoCalculo>) results.values;
			} else
				calcList = (List<PojoCalculo>) results.values;
			notifyDataSetChanged();
		}

	}
	
	/**
	 * Builds a set from the array on each call and checks membership by Integer value, so an
	 * autoboxed id matches an equal array entry.
	 */
	public static boolean containsValue(Integer[] arr, Integer targetValue) {
	    Set<Integer> set = new HashSet<Integer>(Arrays.asList(arr));
	    return set.contains(targetValue);
	}
}
