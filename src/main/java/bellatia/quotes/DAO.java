package bellatia.quotes;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

/**
 * The quotes database. Every query returns its cursor already on the first row, as the activities
 * read it without moving; a query that matches nothing gives an empty cursor.
 */
public class DAO extends SQLiteOpenHelper {
	static final String DATABASE_NAME = "quotes.db";
	private final Context context;
	private SQLiteDatabase db;

	public DAO(Context context) {
		super(context, DATABASE_NAME, null, 1);
		this.context = context;
	}

	// Runs the schema and the quotes that the app ships with, from assets/quotes.sql.
	@Override
	public void onCreate(SQLiteDatabase database) {
		try {
			InputStream in = context.getAssets().open("quotes.sql");
			// Statements are split on ';' and the whitespace after it, so a ';' inside a quoted
			// string in quotes.sql would cut that statement in two.
			Scanner scanner = new Scanner(in, "UTF-8").useDelimiter(";\\s*");
			while (scanner.hasNext()) {
				database.execSQL(scanner.next());
			}
			in.close();
		} catch (IOException e) {
			// onCreate cannot throw IOException, so the failure goes out unchecked and the open
			// fails.
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
	}

	// Opens the database, again after closeDatabase().
	public void open() {
		// Gives the helper's open database if it has one; after close() it opens a new one.
		db = getWritableDatabase();
	}

	public void closeDatabase() {
		close();
	}

	private Cursor query(String sql, String... args) {
		Cursor c = db.rawQuery(sql, args);
		c.moveToFirst();
		return c;
	}

	// The quotes whose id comes after startFrom ("0" gives them all).
	public Cursor getQuotes(String startFrom) {
		return query("SELECT _quid, qu_text FROM quotes WHERE _quid > ? ORDER BY _quid", startFrom);
	}

	public Cursor getFavoriteQuotes() {
		// addOrRemoveFavorites stores "1" for a favourite and "0" otherwise.
		return query("SELECT _quid, qu_text FROM quotes WHERE qu_favorite = ? ORDER BY _quid", "1");
	}

	public Cursor getAuthorQuotes(String authorId) {
		return query("SELECT _quid, qu_text FROM quotes WHERE qu_author = ? ORDER BY _quid", authorId);
	}

	// An unknown, empty or missing id matches no quote.
	public Cursor getOneQuote(String id) {
		// String.valueOf turns a null id into the text "null", as rawQuery throws on a null
		// argument.
		return query("SELECT _quid, qu_text, qu_favorite FROM quotes WHERE _quid = ?", String.valueOf(id));
	}

	public void addOrRemoveFavorites(String id, String isFavorite) {
		ContentValues values = new ContentValues();
		values.put("qu_favorite", isFavorite);
		// An unknown id updates no row and gives no error.
		db.update("quotes", values, "_quid = ?", new String[] { id });
	}

	public Cursor getSettings() {
		return query("SELECT background FROM settings");
	}

	public Cursor getAuthors() {
		return query("SELECT _auid, au_name FROM authors ORDER BY _auid");
	}
}
