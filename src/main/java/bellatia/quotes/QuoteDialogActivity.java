/*
 * Shows one quote from the database in a dialog-style screen. It offers sharing, copying and a
 * favorite toggle for that quote. The quote id comes from the stored quote-of-the-day preference
 * or from the launching intent, and an empty result closes the screen at once. A share menu sends
 * the text to a Facebook feed post through the Facebook SDK session, or to a Twitter status update
 * run on an AsyncTask with tokens from the "twitterPref" preferences. It can also send the text
 * through WhatsApp, SMS or email intents, or copy it to the clipboard. The DAO is opened in
 * onCreate and onResume and closed in onPause and onDestroy, and every lifecycle call is forwarded
 * to the Facebook UiLifecycleHelper.
 */
package bellatia.quotes;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Random;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.conf.ConfigurationBuilder;

public class QuoteDialogActivity extends Activity {
	/**
	 * Copied from quText each time a share item is clicked, so every share target receives the
	 * same text.
	 */
	String quote;
	String quText;
	String quFavorite;
	Cursor c2;

	/**
	 * Set to true when publish permission has to be requested before a Facebook post; saved into
	 * the instance state under PENDING_PUBLISH_KEY.
	 */
	private boolean pendingPublishReauthorization = false;
	static String PREFERENCE_NAME = "twitter_oauth";
	static final String PREF_KEY_OAUTH_TOKEN = "oauth_token";
	static final String PREF_KEY_OAUTH_SECRET = "oauth_token_secret";
	static final String PREF_KEY_TWITTER_LOGIN = "isTwitterLogedIn";
	static final String PREF_KEY_FACEBOOK_LOGIN = "isFacebookLogedIn";
	private SharedPreferences mSharedPreferences;
	/**
	 * Static handles assigned in onCreate; read by PublishToFeedInBackground,
	 * isTwitterLoggedInAlready and updateTwitterStatus.
	 */
	private static SharedPreferences facebookPreferences ;
	private static SharedPreferences twitterPreferences;
	private static final String PENDING_PUBLISH_KEY = "pendingPublishReauthorization";
	private UiLifecycleHelper uiHelper;
	/**
	 * Permissions a Facebook session must hold before posting; checked with isSubsetOf against the
	 * session's current permissions.
	 */
	private static final List<String> PERMISSIONS = Arrays.asList("publish_actions");
	private ConnectionDetector cd;
	AlertDialogManager alert = new AlertDialogManager();
	ProgressDialog pDialog;
	String TWITTER_CONSUMER_KEY;
	String TWITTER_CONSUMER_SECRET;
	static final String URL_TWITTER_AUTH = "auth_url";
	static final String URL_TWITTER_OAUTH_VERIFIER = "oauth_verifier";
	static final String URL_TWITTER_OAUTH_TOKEN = "oauth_token";

	
	TextView text;
	DAO db;
	Cursor c;
	/**
	 * Routes Facebook session state changes, from uiHelper and from PublishToFeedInBackground, to
	 * onSessionStateChange, which only logs them.
	 */
	private Session.StatusCallback callback = new Session.StatusCallback() {
		@Override
		public void call(Session session, SessionState state, Exception exception) {
			onSessionStateChange(session, state, exception);
		}
	};
	static final String KEY_ID = "_id";
	static final String KEY_TEXT = "qu_text";
	static final String KEY_FAVORITE = "qu_favorite";
	Typeface tf ;
	String isFavorite ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// read the twitter consumer key & secret from resources.
		TWITTER_CONSUMER_KEY = getResources().getString(R.string.TWITTER_CONSUMER_KEY);
		TWITTER_CONSUMER_SECRET = getResources().getString(R.string.TWITTER_CONSUMER_SECRET);

		uiHelper = new UiLifecycleHelper(this, callback);
		uiHelper.onCreate(savedInstanceState);
		// "MyPref" holds the quote-of-the-day id under the key "QOTD".
		mSharedPreferences = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
		facebookPreferences = getApplicationContext().getSharedPreferences("facebookPref", MODE_PRIVATE);
		twitterPreferences = getApplicationContext().getSharedPreferences("twitterPref", MODE_PRIVATE);
		db = new DAO(this);
		db.open();
		// open the settings table into cursor.
		c2 = db.getSettings();
		// if the quote is quote of the day then get the quote id to show under it.
		if (getIntent().getIntExtra("isQOTD", 0) == 1) {
			// A missing QOTD entry falls back to the empty string as the id passed to getOneQuote.
			c = db.getOneQuote(mSharedPreferences.getString("QOTD", ""));
		} else {
			// if not get the id to show.
			c = db.getOneQuote(getIntent().getStringExtra("QuoteId"));
		}
		// if the quote is Empty to not show dialog.
		if (c.getCount()!=0)
		{
			// Must run before setContentView, because window features can't be requested once
			// content is set.
			requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
			
			setContentView(R.layout.quote_dialog);
			// if the background is active get a random number between 1 and
			// 20 to select the background.
			if (c2.getString(c2.getColumnIndex("background")).equals("1")) {
				Random random = new Random();
				// nextInt(20) yields 0 to 19, so the id is 1 to 20; for example 6 plus 1 opens
				// "backgrounds/7.jpg".
				int idNumber = random.nextInt(20) + 1;
				RelativeLayout layout = (RelativeLayout) findViewById(R.id.RelativeLayout1);
				try {
					// get backgrounds from assets:
					View topShadow = this.findViewById(R.id.topShadow);
					View bottomShadow = this.findViewById(R.id.bottomShadow);
					// The shadow views are hidden before the asset is opened, so they stay hidden
					// even when loading the picture fails.
					topShadow.setVisibility(View.INVISIBLE);
					bottomShadow.setVisibility(View.INVISIBLE);
					InputStream in = getAssets().open("backgrounds/" + String.valueOf(idNumber) + ".jpg");
					Drawable d = Drawable.createFromStream(in, null);
					in.close();
					
					layout.setBackgroundDrawable(d);

				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			// populate quote text and favorite status.
			quText = c.getString(c.getColumnIndex(KEY_TEXT));
			quFavorite = c.getString(c.getColumnIndex(KEY_FAVORITE));

			text = (TextView) findViewById(R.id.text);
			// set quote font and display it
			tf = Typeface.createFromAsset(getAssets(), "fonts/vijaya.ttf");
			text.setTypeface(tf);
			// Adding a char to a String concatenates, so "  text " is shown as "text" wrapped in
			// double quotes.
			text.setText('"'+quText.trim() +'"');

			ImageButton dismiss = (ImageButton) findViewById(R.id.close);
			// instance to close the dialog activity.
			dismiss.setOnClickListener(new View.OnClickListener() 
			{
				public void onClick(View v) 
				{
					finish();
				}
			});

			

			// Facebook
			ActionItem facebookItem = new ActionItem();
			facebookItem.setTitle("Facebook");
			facebookItem.setIcon(getResources().getDrawable(R.drawable.facebook));

			// Twitter
			ActionItem twitterItem = new ActionItem();
			twitterItem.setTitle("Twitter");
			twitterItem.setIcon(getResources().getDrawable(R.drawable.twitter));

			// WhatsApp
			ActionItem whatsappItem = new ActionItem();
			whatsappItem.setTitle("WhatsApp");
			whatsappItem.setIcon(getResources().getDrawable(R.drawable.whatsapp));

			// SMS
			ActionItem messageItem = new ActionItem();
			messageItem.setTitle("SMS");
			messageItem.setIcon(getResources().getDrawable(R.drawable.message));

			// Email
			ActionItem emailItem = new ActionItem();
			emailItem.setTitle("Email");
			emailItem.setIcon(getResources().getDrawable(R.drawable.email));

			//Copy
			ActionItem copyItem = new ActionItem();
			copyItem.setTitle("Copy");
			copyItem.setIcon(getResources().getDrawable(R.drawable.copy));

			// create QuickAction. 
			final QuickAction mQuickAction = new QuickAction(this);

			mQuickAction.addActionItem(facebookItem);
			mQuickAction.addActionItem(twitterItem);
			mQuickAction.addActionItem(whatsappItem);
			mQuickAction.addActionItem(messageItem);
			mQuickAction.addActionItem(emailItem);
			mQuickAction.addActionItem(copyItem);

			// set listener for action item clicked
			mQuickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
				// the clicked action item is identified by its pos parameter
				public void onItemClick(int pos) {
					// The pos values follow the addActionItem order above: 0 Facebook, 1 Twitter,
					// 2 WhatsApp, 3 SMS, 4 Email, 5 Copy.
					quote = quText;
					cd = new ConnectionDetector(getApplicationContext());
					// facebook
					if (pos == 0) { 
						PublishToFeedInBackground(quote);
					} 
					// twitter
					else if (pos == 1) {
						// The 140-character limit is checked first, then connectivity, then the
						// stored Twitter login flag; only when all three pass does the tweet task
						// run.
						if (quote.length()<=140) {
							if (!cd.isConnectingToInternet()) {
								// show internet connection alert if there's no connectivity
								alert.showAlertDialog(QuoteDialogActivity.this,"خطأ فى الإتصال بالإنترنت", "من فضلك قم بتفعيل الإتصال بالإنترنت",
										false);
							} else {
								 
								// connecting to twitter
								if (!isTwitterLoggedInAlready()) {
									alert.showAlertDialog(QuoteDialogActivity.this,"تسجيل الدخول!", "يجب عليك أولاً  تسجيل الدخول  لموقع  twitter من خلال الإعدادات", false);
		
								} else {   
									// post to twitter.
									new updateTwitterStatus().execute(quote);
								}
							}
						} else {
							alert.showAlertDialog(QuoteDialogActivity.this,"140 رمز الحد القصى!", "، نأسف  لا يمكننا  نشر هذه الكلمة على تويتر  لأنها أطول  من 140 رمز", false);
						}

					} 
					// Whatsapp
					else if (pos == 2) {
						Intent waIntent = new Intent(Intent.ACTION_SEND);
						waIntent.setType("text/plain");
						// setPackage limits the share to the WhatsApp app, and the chooser is
						// built around that targeted intent.
						waIntent.setPackage("com.whatsapp");
						if (waIntent != null) {
							waIntent.putExtra(Intent.EXTRA_SUBJECT, "نقش");
							waIntent.putExtra(Intent.EXTRA_TEXT, quote);
							startActivity(Intent.createChooser(waIntent, "Share with"));
						}

					} 
					// message
					else if (pos == 3) {
						// SMS is opened with ACTION_VIEW, the mms-sms directory type and the quote
						// in the "sms_body" extra.
						Intent sendIntent = new Intent(Intent.ACTION_VIEW);
						sendIntent.putExtra("sms_body", quote);
						sendIntent.setType("vnd.android-dir/mms-sms");
						startActivity(sendIntent);
					}
					// email
					else if (pos == 4) {
						final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
						emailIntent.setType("text/plain");
						emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "نقش");
						emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, quote);
						QuoteDialogActivity.this.startActivity(emailIntent);
					}
					// copy
					else if (pos == 5) {
						copyToClipBoard(quote);     
					}
				}
			});

			ImageButton share = (ImageButton) findViewById(R.id.share);
			share.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The animation style is set after show, so it applies to the popup's next
					// showing.
					mQuickAction.show(v);
					mQuickAction.setAnimStyle(QuickAction.ANIM_GROW_FROM_CENTER);
				}
			});

			final ImageButton star = (ImageButton) findViewById(R.id.star);
			// The favorite flag is a string: "0" means not a favorite, and any other value counts
			// as a favorite.
			isFavorite = quFavorite;
			if (isFavorite.equals("0")) {
				star.setImageResource(R.drawable.star_off);
			} else {
				star.setImageResource(R.drawable.star_on);
			}

			star.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Toggles the flag and icon, then writes the new flag to the database under
					// the same id that was used to load the quote.
					if (isFavorite.equals("0")) {
						isFavorite = "1";
						star.setImageResource(R.drawable.star_on);
					} else {
						isFavorite = "0";
						star.setImageResource(R.drawable.star_off);
					}
					if (getIntent().getIntExtra("isQOTD", 0) == 1) {
						db.addOrRemoveFavorites(mSharedPreferences.getString("QOTD", ""),isFavorite);
					} else {
						db.addOrRemoveFavorites(getIntent().getStringExtra("QuoteId"), isFavorite);
						// When the dialog was opened from the favorites list (quotesType 2) and
						// the quote is unfavorited, the list is relaunched with CLEAR_TOP so it is
						// rebuilt without this quote.
						if (getIntent().getIntExtra("quotesType", 0)==2 && isFavorite.equals("0")) {
							Intent i = new Intent(QuoteDialogActivity.this, QuotesActivity.class);
							i.putExtra("quotesType", 2);
							i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
							finish();
							startActivity(i);
						}
					}
				}
			});
		} else {
			finish();
		}
		// Both cursors are closed once their values are copied into fields; the listeners use only
		// those string fields.
		c.close();
		c2.close();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@SuppressWarnings("deprecation")
	private void copyToClipBoard(String quote) {
		// Gets a handle to the clipboard service.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
			clipboard.setText(quote);

		} else {
			android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
			ClipData clip = ClipData.newPlainText("copyQuote", quote);
			clipboard.setPrimaryClip(clip);
		}
	}

	private boolean isTwitterLoggedInAlready() {
		// return twitter login status from Shared Preferences
		return twitterPreferences.getBoolean(PREF_KEY_TWITTER_LOGIN, false);
	}

	/**
	 * Posts one status string: onPreExecute shows a non-cancelable progress dialog, doInBackground
	 * posts the tweet off the UI thread, and onPostExecute dismisses the dialog and shows a toast.
	 */
	class updateTwitterStatus extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(QuoteDialogActivity.this);
			pDialog.setMessage("يتم تحديث twitter ..");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(false);
			pDialog.show();
		}

		/**
		 * Builds a twitter4j client from the consumer key and secret read in onCreate, plus the
		 * access token and secret stored in twitterPref; it always returns null.
		 */
		protected String doInBackground(String... args) {
			Log.d("Tweet Text", "> " + args[0]);
			String status = args[0];
			try {
				ConfigurationBuilder builder = new ConfigurationBuilder();
				builder.setOAuthConsumerKey(TWITTER_CONSUMER_KEY);
				builder.setOAuthConsumerSecret(TWITTER_CONSUMER_SECRET);

				// Access Token
				String access_token = twitterPreferences.getString(PREF_KEY_OAUTH_TOKEN, "");
				// Access Token Secret
				String access_token_secret = twitterPreferences.getString(PREF_KEY_OAUTH_SECRET, "");

				AccessToken accessToken = new AccessToken(access_token, access_token_secret);
				Twitter twitter = new TwitterFactory(builder.build()).getInstance(accessToken);

				// Update status
				twitter4j.Status response = twitter.updateStatus(status);

				Log.d("Status", "> " + response.getText());
			} catch (TwitterException e) {
				// Error in updating status
				Log.d("Twitter Update Error", e.getMessage());
				e.printStackTrace();
			}
			return null;
		}

		protected void onPostExecute(String result) {
			// dismiss the progress dialog
			pDialog.dismiss();
			QuoteDialogActivity.this.runOnUiThread(new Runnable() {
				public void run() {
					// Show success message
					Toast.makeText(getApplicationContext(), "تم نشر الكلمة بنجاح",
							Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	/**
	 * Posts the quote to the user's Facebook feed when either the active session is open or the
	 * stored Facebook login flag is set; otherwise it shows a login alert.
	 */
	private void PublishToFeedInBackground(String quote) 
	{
		Session session = Session.getActiveSession();
		if ((session != null && session.isOpened()) || facebookPreferences.getBoolean(PREF_KEY_FACEBOOK_LOGIN, false) ) {
			Toast.makeText(this, "يتم تحديث facebook ..", Toast.LENGTH_LONG).show();
			// Only logs the session state through the same handler the status callback uses.
			onSessionStateChange(session, session.getState(), null);
			// Check for publish permissions
			List<String> permissions = session.getPermissions();
			// Without publish_actions the method asks for it and returns without posting; the
			// quote is not posted from here once permission is granted.
			if (!isSubsetOf(PERMISSIONS, permissions)) {
				pendingPublishReauthorization = true;
				Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest(this, PERMISSIONS);
				session.requestNewPublishPermissions(newPermissionsRequest);
				
			} else {
				Bundle postParams = new Bundle();
				postParams.putString("message", quote);
				Request.Callback callback = new Request.Callback() {
					public void onCompleted(Response response) {
						FacebookRequestError error = response.getError();
						if (error != null) {
							Toast.makeText(QuoteDialogActivity.this, error.getErrorMessage(), Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(QuoteDialogActivity.this, "تم نشر الكلمة بنجاح",Toast.LENGTH_LONG).show();
						}
					}
				};

				// POSTs a "message" parameter to the "me/feed" graph path on a RequestAsyncTask;
				// the callback toasts either the error message or a success message.
				Request request = new Request(session, "me/feed", postParams,HttpMethod.POST, callback);
				RequestAsyncTask task = new RequestAsyncTask(request);
				task.execute();
			}

		} else {
			alert.showAlertDialog(QuoteDialogActivity.this, "تسجيل الدخول!",
					"يجب عليك أولاً  تسجيل الدخول  لموقع facebook من خلال الإعدادات",
					false);
		}

	}

	/**
	 * Returns false at the first subset element missing from superset, else true; an empty subset
	 * gives true. For example ["publish_actions"] against ["email"] gives false.
	 */
	private boolean isSubsetOf(Collection<String> subset,
			Collection<String> superset) {
		for (String string : subset) {
			if (!superset.contains(string)) {
				return false;
			}
		}
		return true;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Hands login and permission dialog results to the active Facebook session before uiHelper
		// sees them.
		Session.getActiveSession().onActivityResult(this, requestCode,
				resultCode, data);
		uiHelper.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the pending-reauthorization flag across recreation of the activity.
		outState.putBoolean(PENDING_PUBLISH_KEY, pendingPublishReauthorization);
		uiHelper.onSaveInstanceState(outState);
	}

	@Override
	protected void onResume() {
		// Reopens the database closed in onPause, so the star listener can still write favorites
		// after the activity resumes.
		db.open();
		super.onResume();
		uiHelper.onResume();
	}

	private void onSessionStateChange(Session session, SessionState state,
			Exception exception) {
		if (state.isOpened()) {
			Log.i("tag", "Logged in...");
		} else if (state.isClosed()) {
			Log.i("tag", "Logged out...");
		}
	}

	@Override
	protected void onPause() {
		// Closing here pairs with the open in onResume.
		db.closeDatabase();
		super.onPause();
		uiHelper.onPause();
	}

	@Override
	public void onDestroy() {
		db.closeDatabase();
		super.onDestroy();
		uiHelper.onDestroy();
	}

}
