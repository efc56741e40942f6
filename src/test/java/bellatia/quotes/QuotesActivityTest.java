/*
 * Robolectric tests of the quote list for its three quotesType values: 1 lists all quotes or those
 * after startFrom, 2 the starred ones, and 3 one author's. Each test builds the activity from an
 * intent, reads the listed ids from its quotesList, and checks whether the pager view is shown,
 * which in these cases it is only for type 1.
 */
package bellatia.quotes;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class QuotesActivityTest {
	static QuotesActivity open(Intent intent) {
		return Robolectric.buildActivity(QuotesActivity.class, intent).setup().get();
	}

	static Intent quotes(int quotesType) {
		return new Intent(RuntimeEnvironment.getApplication(), QuotesActivity.class).putExtra("quotesType", quotesType);
	}

	// The ids of the quotes that the list shows, in order.
	static List<String> listed(QuotesActivity activity) {
		ListView list = (ListView) activity.findViewById(R.id.list);
		List<String> ids = new ArrayList<String>();
		// A list with no adapter counts as empty; the ids come from quotesList at the same index
		// the adapter uses.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			ids.add(activity.quotesList.get(i).get(QuotesActivity.KEY_ID));
		}
		return ids;
	}

	@Test
	public void allQuotesInOrderAndATapOpensTheQuote() {
		QuotesActivity activity = open(quotes(1));
		assertEquals(List.of("1", "2", "3", "4", "5", "6", "7"), listed(activity));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.pager).getVisibility());
		ListView list = (ListView) activity.findViewById(R.id.list);
		// populateItems lays out the rows so that getChildAt returns the row views.
		shadowOf(list).populateItems();
		assertEquals("ما حك جلدك مثل ظفرك", ((TextView) list.getChildAt(2).findViewById(R.id.quote)).getText().toString());

		// Position 2 is the third row, quote id 3; the started intent must carry that id and the
		// list's quotesType.
		list.performItemClick(list.getChildAt(2), 2, 2);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(QuoteDialogActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("3", started.getStringExtra("QuoteId"));
		assertEquals(1, started.getIntExtra("quotesType", 0));
	}

	@Test
	public void startFromListsOnlyTheQuotesAfterIt() {
		// startFrom 5 keeps only ids greater than 5, so 6 and 7 of the seven.
		assertEquals(List.of("6", "7"), listed(open(quotes(1).putExtra("startFrom", "5"))));
	}

	@Test
	public void favoritesListOnlyTheStarredQuotes() {
		QuotesActivity none = open(quotes(2));
		assertEquals(List.of(), listed(none));
		assertEquals(View.GONE, none.findViewById(R.id.pager).getVisibility());

		DAO db = new DAO(none);
		db.open();
		db.addOrRemoveFavorites("4", "1");
		assertEquals(List.of("4"), listed(open(quotes(2))));
	}

	@Test
	public void oneAuthorsQuotes() {
		QuotesActivity activity = open(quotes(3).putExtra("AuthorId", "2"));
		assertEquals(List.of("3", "4"), listed(activity));
		assertEquals(View.GONE, activity.findViewById(R.id.pager).getVisibility());
	}
}
