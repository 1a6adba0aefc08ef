/*
 * Lists search results of mixed types, and it greys out each row whose id is not in a hard-coded
 * lite list for that row's type. Filtering matches text in the name or the type. buscadorList is
 * what the list shows and origBuscList keeps the full list. The filter reads origBuscList, its
 * publishResults swaps buscadorList, and notifyDataSetChanged then redraws. getCount, getItem,
 * getItemId and getIdBuscador all read buscadorList, so positions always refer to the currently
 * filtered list.
 */
package pad.med.lite.adapters;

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

public class AdapterBuscador extends ArrayAdapter<PojoBuscador> implements
		Filterable {
	private List<PojoBuscador> buscadorList;
	private List<PojoBuscador> origBuscList;
	private Context context;
	private Filter buscadorFilter; // filtro para el buscador

	public AdapterBuscador(List<PojoBuscador> buscadorList, Context ctx) {
		super(ctx, R.layout.farmacos_row_adapter, buscadorList);
		this.buscadorList = buscadorList;
		context = ctx;
		// Same reference as buscadorList, not a copy; the filter only replaces buscadorList, so this
		// stays the full list that resetData and every filtering start from.
		origBuscList = buscadorList;
	}

	@Override
	public int getCount() {
		return buscadorList.size();
	}

	@Override
	public PojoBuscador getItem(int position) {
		return buscadorList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids come from the item's hashCode, so two items with equal hash codes share an id.
		return buscadorList.get(position).hashCode();
	}

	/**
	 * Returns the item's own id for a position in the filtered list, which callers need because
	 * positions shift after filtering.
	 */
	public int getIdBuscador(int position) {
		return buscadorList.get(position).get_id();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		BuscadorHolder holder = new BuscadorHolder();

		PojoBuscador f = buscadorList.get(position);
		boolean exists = false;

		// ids disponibles en la versión lite, por tipo
		Integer[] calculos_lite = new Integer[] { 6, 8, 18, 37, 51, 75 };
		Integer[] farmacos_lite = new Integer[] { 6, 8, 30 };
		Integer[] algoritmos_lite = new Integer[] { 5, 19 };
		Integer[] protocolos_lite = new Integer[] { 1, 10, 46, 58, 62, 71, 76,
				99, 133, 134 };

		Integer[] all = new Integer[] { 2 };

		// The type string picks which lite list to check; a type matching none of the four keeps
		// exists false, so that row is always greyed. Example: type "Fármaco" with id 8 is found
		// in farmacos_lite and drawn white.
		if (f.getType().equalsIgnoreCase("Fármaco")) {
			exists = containsValue(farmacos_lite, f.get_id());
		} else if (f.getType().equalsIgnoreCase("Protocolo")) {
			exists = containsValue(protocolos_lite, f.get_id());
		} else if (f.getType().equalsIgnoreCase("Algoritmo")) {
			exists = containsValue(algoritmos_lite, f.get_id());
		} else if (f.getType().equalsIgnoreCase("Cálculo")) {
			exists = containsValue(calculos_lite, f.get_id());
		}

		// Colours are set in both branches because a recycled row view may still carry the colours
		// of the item it showed before.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = inflater.inflate(R.layout.buscador_row_adapter, parent, false);

			final LinearLayout ll_row = (LinearLayout) v
					.findViewById(R.id.ll_row);

			final TextView tv_name = (TextView) v.findViewById(R.id.name);
			final TextView tv_type = (TextView) v.findViewById(R.id.type);

			if (exists) {
				ll_row.setBackgroundColor(Color.WHITE);
				tv_name.setTextColor(Color.BLACK);
				tv_type.setTextColor(Color.BLACK);
			} else {
				ll_row.setBackgroundColor(Color.LTGRAY);
				tv_name.setTextColor(Color.GRAY);
				tv_type.setTextColor(Color.GRAY);
			}

			holder.buscadorNameView = tv_name;
			holder.buscadorTypeView = tv_type;
			v.setTag(holder);
		} else {

			final LinearLayout ll_row = (LinearLayout) v
					.findViewById(R.id.ll_row);

			final TextView tv_name = (TextView) v.findViewById(R.id.name);
			final TextView tv_type = (TextView) v.findViewById(R.id.type);

			if (exists) {
				ll_row.setBackgroundColor(Color.WHITE);
				tv_name.setTextColor(Color.BLACK);
				tv_type.setTextColor(Color.BLACK);
			} else {
				ll_row.setBackgroundColor(Color.LTGRAY);
				tv_name.setTextColor(Color.GRAY);
				tv_type.setTextColor(Color.GRAY);
			}

			// A recycled view already holds its text views in the tag set when it was first
			// inflated, so they are reused instead of looked up again.
			holder = (BuscadorHolder) v.getTag();
		}

		holder.buscadorNameView.setText(f.getName());
		holder.buscadorTypeView.setText(f.getType());
		return v;

	}

	private static class BuscadorHolder {
		public TextView buscadorNameView, buscadorTypeView;
	}

	public void resetData() {
		buscadorList = origBuscList;
	}

	public Filter getFilter() {
		if (buscadorFilter == null)
			buscadorFilter = new BuscadorFilter();

		return buscadorFilter;
	}

	private class BuscadorFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults results = new FilterResults();
			// Matching is case-insensitive because both sides are upper-cased; example: "prot"
			// becomes "PROT" and matches any item whose type is "Protocolo".
			String str_search = constraint.toString();
			// Filtering always starts from the full list, so widening a search brings back what an
			// earlier filter left out.
			if (str_search == null || str_search.length() == 0) {
				results.values = origBuscList;
				results.count = origBuscList.size();
			} else {
				List<PojoBuscador> nBuscList = new ArrayList<PojoBuscador>();
				for (PojoBuscador p : origBuscList) {
					if (p.getName().toUpperCase()
							.contains(str_search.toUpperCase())
							|| p.getType().toUpperCase()
									.contains(str_search.toUpperCase()))
						nBuscList.add(p);
				}
				results.values = nBuscList;
				results.count = nBuscList.size();
			}
			return results;
		}

		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {
			// In both branches buscadorList ends as results.values, so a search with no matches
			// shows an empty list.
			if (results.count == 0) {
				resetData();
				buscadorList = (List<PojoBuscador>) results.values;
			} else
				buscadorList = (List<PojoBuscador>) results.values;
			notifyDataSetChanged();
		}

	}

	/**
	 * The boxed id is compared by value through Integer equals; example: containsValue({6, 8, 30},
	 * 8) returns true and containsValue({6, 8, 30}, 7) returns false. A new set is built on every
	 * call.
	 */
	public static boolean containsValue(Integer[] arr, Integer targetValue) {
		Set<Integer> set = new HashSet<Integer>(Arrays.asList(arr));
		return set.contains(targetValue);
	}

}
