/*
 * Robolectric tests of the single-quote dialog: how it shows a quote's text, how the star button
 * reads and flips qu_favorite, and what happens for an unknown id, for the quote of the day and
 * for unstarring inside the favourites list. A quote is chosen by the QuoteId extra or, with
 * isQOTD 1, by the QOTD id in MyPref. The DAO here reads the same database the activity writes.
 */
package bellatia.quotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyTypeface;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class QuoteDialogActivityTest {
	/**
	 * Built on the application context, so it opens the same quotes.db as the activities; the
	 * helpers open it before reading.
	 */
	private final DAO db = new DAO(RuntimeEnvironment.getApplication());

	static Intent quote(String id) {
		return new Intent(RuntimeEnvironment.getApplication(), QuoteDialogActivity.class).putExtra("QuoteId", id);
	}

	static QuoteDialogActivity open(Intent intent) {
		return Robolectric.buildActivity(QuoteDialogActivity.class, intent).setup().get();
	}

	private String favorite(String id) {
		db.open();
		Cursor c = db.getOneQuote(id);
		// qu_favorite holds "1" or "0" as the star toggles it; the cursor is already on its row,
		// so no move is needed.
		String favorite = c.getString(c.getColumnIndex("qu_favorite"));
		c.close();
		return favorite;
	}

	@Test
	public void showsTheQuoteTrimmedInQuoteMarksOnARandomBackground() {
		// The padded text checks that the shown quote is trimmed before the quote marks are added:
		// '  x ' shows as '"x"'.
		db.getWritableDatabase().execSQL("UPDATE quotes SET qu_text = '  من جد وجد ' WHERE _quid = 5");
		QuoteDialogActivity dialog = open(quote("5"));
		TextView text = (TextView) dialog.findViewById(R.id.text);
		assertEquals("\"من جد وجد\"", text.getText().toString());
		ShadowLegacyTypeface font = Shadow.extract(text.getTypeface());
		assertEquals("fonts/vijaya.ttf", font.getFontDescription().getFamilyName());
		assertTrue(dialog.findViewById(R.id.RelativeLayout1).getBackground() instanceof BitmapDrawable);
		assertEquals(View.INVISIBLE, dialog.findViewById(R.id.topShadow).getVisibility());
		assertEquals(View.INVISIBLE, dialog.findViewById(R.id.bottomShadow).getVisibility());

		dialog.findViewById(R.id.close).performClick();
		assertTrue(dialog.isFinishing());
	}

	@Test
	public void anUnknownQuoteShowsNoDialog() {
		// An unknown id gives an empty cursor; the activity must still get through setup, pause
		// and destroy, with no text view found afterwards.
		QuoteDialogActivity dialog = Robolectric.buildActivity(QuoteDialogActivity.class, quote("99")).setup().pause().destroy().get();
		assertNull(dialog.findViewById(R.id.text));
	}

	@Test
	public void quoteOfTheDayAndItsStar() {
		RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", Context.MODE_PRIVATE).edit().putString("QOTD", "6").commit();
		QuoteDialogActivity dialog = open(new Intent(RuntimeEnvironment.getApplication(), QuoteDialogActivity.class).putExtra("isQOTD", 1));
		assertEquals("\"الوقت كالسيف إن لم تقطعه قطعك\"", ((TextView) dialog.findViewById(R.id.text)).getText().toString());

		dialog.findViewById(R.id.star).performClick();
		assertEquals("1", favorite("6"));
	}

	@Test
	public void theStarShowsAndTogglesTheFavorite() {
		QuoteDialogActivity dialog = open(quote("2"));
		ImageButton star = (ImageButton) dialog.findViewById(R.id.star);
		assertEquals(R.drawable.star_off, shadowOf(star.getDrawable()).getCreatedFromResId());
		star.performClick();
		assertEquals(R.drawable.star_on, shadowOf(star.getDrawable()).getCreatedFromResId());
		assertEquals("1", favorite("2"));
		// A second dialog on the same quote reads the stored flag, so its star is on too.
		assertEquals(R.drawable.star_on, shadowOf(((ImageButton) open(quote("2")).findViewById(R.id.star)).getDrawable()).getCreatedFromResId());
		star.performClick();
		assertEquals("0", favorite("2"));
		assertFalse(dialog.isFinishing());
	}

	@Test
	public void unstarringFromTheFavoritesReloadsThatList() {
		db.open();
		db.addOrRemoveFavorites("3", "1");
		db.addOrRemoveFavorites("7", "1");
		// quotesType 2 marks the dialog as opened from the favourites list; quotes 3 and 7 are
		// starred so that one remains after 3 is unstarred.
		QuoteDialogActivity dialog = open(quote("3").putExtra("quotesType", 2));
		dialog.findViewById(R.id.star).performClick();
		assertTrue(dialog.isFinishing());
		Intent started = shadowOf(dialog).getNextStartedActivity();
		assertEquals(2, started.getIntExtra("quotesType", 0));
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		// The reopened favourites list holds only quote 7, since 3 was unstarred.
		assertEquals(List.of("7"), QuotesActivityTest.listed(QuotesActivityTest.open(started)));
	}
}
