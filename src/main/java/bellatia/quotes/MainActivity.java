/*
 * Home screen: two buttons start QuotesActivity with quotesType 1 or 2, and the authors button
 * lists the authors in a dialog whose choice starts it with type 3 and that author's id. The
 * quote-of-the-day button first stores the day's quote id in preferences, then starts
 * QuoteDialogActivity. The DAO is opened in onCreate and onResume and closed in onPause and
 * onDestroy.
 */
package bellatia.quotes;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

// The start: all quotes, the favourites, the quote of the day and the authors.
public class MainActivity extends Activity {
	DAO db;
	private SharedPreferences mSharedPreferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		db = new DAO(this);
		db.open();
		setContentView(R.layout.activity_main);
		mSharedPreferences = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);

		findViewById(R.id.quotes2).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				openQuotes(1, null);
			}
		});
		findViewById(R.id.favorite).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				openQuotes(2, null);
			}
		});
		findViewById(R.id.qotd).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				keepQuoteOfTheDay();
				Intent i = new Intent(MainActivity.this, QuoteDialogActivity.class);
				i.putExtra("isQOTD", 1);
				startActivity(i);
			}
		});
		findViewById(R.id.authors).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showAuthors();
			}
		});
	}

	private void openQuotes(int quotesType, String authorId) {
		Intent i = new Intent(this, QuotesActivity.class);
		i.putExtra("quotesType", quotesType);
		// AuthorId is null for types 1 and 2.
		i.putExtra("AuthorId", authorId);
		startActivity(i);
	}

	// QuoteDialogActivity reads the day's quote id under "QOTD"; a random quote is chosen again when
	// the date changes.
	private void keepQuoteOfTheDay() {
		String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
		// With no stored date the default never matches, so the first tap picks a quote, and later
		// taps on the same day keep it.
		if (!today.equals(mSharedPreferences.getString("QOTDDate", ""))) {
			Cursor c = db.getQuotes("0");
			// With no quotes neither the id nor the date is stored, so the next tap tries again.
			if (c.getCount() != 0) {
				// nextInt(n) gives 0 to n-1, so with 7 quotes a position from 0 to 6 is chosen.
				c.moveToPosition(new Random().nextInt(c.getCount()));
				mSharedPreferences.edit()
						.putString("QOTD", c.getString(c.getColumnIndex(QuotesActivity.KEY_ID)))
						.putString("QOTDDate", today)
						.commit();
			}
			c.close();
		}
	}

	private void showAuthors() {
		Cursor c = db.getAuthors();
		final String[] ids = new String[c.getCount()];
		String[] names = new String[c.getCount()];
		// The cursor starts on the first row, so each pass reads and then advances; the array size
		// bounds the loop, not moveToNext's result.
		for (int i = 0; i < ids.length; i++, c.moveToNext()) {
			ids[i] = c.getString(0);
			names[i] = c.getString(1);
		}
		c.close();
		new AlertDialog.Builder(this)
				.setItems(names, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						openQuotes(3, ids[which]);
					}
				})
				.show();
	}

	@Override
	protected void onResume() {
		db.open();
		super.onResume();
	}

	@Override
	protected void onPause() {
		db.closeDatabase();
		super.onPause();
	}

	@Override
	public void onDestroy() {
		db.closeDatabase();
		super.onDestroy();
	}
}
