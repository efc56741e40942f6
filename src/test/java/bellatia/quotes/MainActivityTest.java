/*
 * Robolectric tests of the home screen: each button is clicked and the next started intent is
 * checked for its target and extras, and the quote-of-the-day choice is checked against
 * preferences and the database. JUnit builds a new instance for each test, so each test gets a
 * fresh activity through setup(), which runs create, start and resume.
 */
package bellatia.quotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
	private final SharedPreferences myPref = RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", Context.MODE_PRIVATE);

	private Intent tap(int id, Class<?> expected) {
		main.findViewById(id).performClick();
		// getNextStartedActivity removes the intent it returns, so each tap is checked against its
		// own intent.
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(expected.getName(), started.getComponent().getClassName());
		return started;
	}

	private boolean quoteExists(String id) {
		DAO db = new DAO(main);
		db.open();
		Cursor c = db.getOneQuote(id);
		// A count of exactly one means the id names a stored quote; an unknown id gives zero rows.
		c.close();
		return c.getCount() == 1;
	}

	@Test
	public void eachButtonOpensItsScreen() {
		assertEquals(1, tap(R.id.quotes2, QuotesActivity.class).getIntExtra("quotesType", 0));
		assertEquals(2, tap(R.id.favorite, QuotesActivity.class).getIntExtra("quotesType", 0));

		assertEquals(1, tap(R.id.qotd, QuoteDialogActivity.class).getIntExtra("isQOTD", 0));
		String qotd = myPref.getString("QOTD", null);
		assertTrue(quoteExists(qotd));
		// A second tap on the same day must leave the stored id unchanged.
		tap(R.id.qotd, QuoteDialogActivity.class);
		assertEquals(qotd, myPref.getString("QOTD", null));

		main.findViewById(R.id.authors).performClick();
		AlertDialog authors = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("الإمام الشافعي", shadowOf(authors).getItems()[1]);
		shadowOf(authors).clickOnItem(1);
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(3, started.getIntExtra("quotesType", 0));
		assertEquals("2", started.getStringExtra("AuthorId"));
	}

	@Test
	public void quoteOfTheDayIsChosenAgainOnANewDate() {
		// The old stored date forces a new choice; 99 is not among the shipped quote ids, so any
		// chosen id differs from it.
		myPref.edit().putString("QOTD", "99").putString("QOTDDate", "2000-01-01").commit();
		tap(R.id.qotd, QuoteDialogActivity.class);
		assertNotEquals("99", myPref.getString("QOTD", null));
		assertTrue(quoteExists(myPref.getString("QOTD", null)));
	}
}
