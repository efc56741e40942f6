/*
 * Lists quotes picked by the "quotesType" extra: 1 lists all quotes from a "startFrom" offset
 * (default "0"), 2 lists favorites and 3 lists one author's quotes, with the pager hidden for 2
 * and 3. The cursor rows are copied into a list of id and text maps shown through
 * LazyQuotesAdapter. Tapping a row opens QuoteDialogActivity with that quote's id and the list
 * type. The database is opened in onCreate and onResume and closed in onPause.
 */
package bellatia.quotes;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;

public class QuotesActivity extends Activity {
	
	LazyQuotesAdapter adapter;
	DAO db;
	Cursor c;
	/**
	 * Column name read from the cursor and also used as the map key that the click handler reads
	 * back.
	 */
	static final String KEY_ID = "_quid";
	ListView list;
	Integer quType ;
	ArrayList<HashMap<String, String>> quotesList;
	HashMap<String, String> map;
	ArrayList<HashMap<String, String>> pages;
	ImageView page;
	int itemSelected;
	AlertDialog PageDialog;
	static final String KEY_TEXT = "qu_text";
	static final String KEY_FAVORITE = "qu_favorite";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		db = new DAO(this);
		db.open();//open database
		setContentView(R.layout.activity_quotes);
		quType = getIntent().getIntExtra("quotesType", 0);
		page = (ImageView) findViewById(R.id.pager);
		if (quType != 0) {
		switch (quType) {
		case 1:
			if (getIntent().getStringExtra("startFrom")== null) {
				c = db.getQuotes("0");
			} else {
				c = db.getQuotes(getIntent().getStringExtra("startFrom"));
			}
			break;
		case 2:
			c = db.getFavoriteQuotes();
			page.setVisibility(View.GONE);
			break;
		case 3:
			c = db.getAuthorQuotes(getIntent().getStringExtra("AuthorId"));
			page.setVisibility(View.GONE);
			break;
		default:
			break;
			}
		}
		if (c.getCount()!=0) {
	
		if (getIntent().getStringExtra("startLabel")!=null) {
			page = (ImageView) findViewById(R.id.pager);
		}
		quotesList = new ArrayList<HashMap<String, String>>();
		list = (ListView) findViewById(R.id.list);
		// Reads the current row before the first moveToNext, so the cursor from the DAO must
		// already sit on its first row.
		do {
			map = new HashMap<String, String>();
			map.put(KEY_ID, c.getString(c.getColumnIndex(KEY_ID)));
			map.put(KEY_TEXT, c.getString(c.getColumnIndex(KEY_TEXT)));
			quotesList.add(map);
		}while(c.moveToNext());

		adapter = new LazyQuotesAdapter(this,quotesList);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				map=quotesList.get(position);

				Intent i = new Intent(QuotesActivity.this, QuoteDialogActivity.class);
				// Sending quote id to the quote dialog activity
				i.putExtra("QuoteId", map.get(KEY_ID));
				// Passing the list type lets the dialog relaunch the favorites list after a quote
				// is unfavorited.
				i.putExtra("quotesType", quType);
				startActivity(i);
			}
		});
	}
		// The cursor is closed once the rows are copied; the adapter and click handler use only
		// quotesList.
		c.close();
	}

	@Override
	protected void onResume() {
		db.open();//open database
		super.onResume();
	}
	@Override
	protected void onPause() {
    	db.closeDatabase();
		super.onPause();
	}
}
