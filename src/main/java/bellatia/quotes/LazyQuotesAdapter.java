/*
 * Adapts a list of maps, one per quote, to a list view: the count and the items come straight from
 * the list it was handed, and each row view is reused when the list view offers one back.
 */
package bellatia.quotes;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

// The rows of QuotesActivity's list: each shows its map's quote text.
public class LazyQuotesAdapter extends BaseAdapter {
	private final Activity activity;
	private final ArrayList<HashMap<String, String>> data;

	public LazyQuotesAdapter(Activity activity, ArrayList<HashMap<String, String>> data) {
		this.activity = activity;
		this.data = data;
	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		return data.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			// A row is inflated only when no recycled one is given; attachToRoot false leaves
			// adding it to the list view.
			row = activity.getLayoutInflater().inflate(R.layout.quote_list_row, parent, false);
		}
		TextView text = (TextView) row.findViewById(R.id.quote);
		text.setText(data.get(position).get(QuotesActivity.KEY_TEXT));
		return row;
	}
}
