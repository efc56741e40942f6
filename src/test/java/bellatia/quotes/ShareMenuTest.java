/*
 * Robolectric tests of the share popup on quote 1: each test taps share, then one popup item by
 * position (0 Facebook, 1 Twitter, 2 WhatsApp, 3 SMS, 4 email, 5 copy), and checks the alert,
 * toast, log, started intent or clipboard that results. Facebook's Session, Request and
 * RequestAsyncTask come from the local com.facebook classes, so a post only logs. Twitter posts go
 * to a TwitterServer the test starts itself.
 */
package bellatia.quotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;

import com.facebook.Session;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import twitterstub.TwitterServer;

@RunWith(RobolectricTestRunner.class)
public class ShareMenuTest {
	static final String QUOTE = "على قدر أهل العزم تأتي العزائم";
	private final Context app = RuntimeEnvironment.getApplication();
	private ActivityController<QuoteDialogActivity> controller;

	@Before
	public void openQuote() {
		// The active Session is static, so it is cleared before each test; the dialog's
		// UiLifecycleHelper then makes a new, unopened one.
		Session.setActiveSession(null);
		controller = Robolectric.buildActivity(QuoteDialogActivity.class, QuoteDialogActivityTest.quote("1")).setup();
	}

	// Taps share, then the item at pos of the popup.
	private void share(int pos) {
		controller.get().findViewById(R.id.share).performClick();
		ViewGroup items = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		items.getChildAt(pos).performClick();
		// Idling the main looper runs what the tap posted, such as dialogs and toasts, before the
		// checks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void assertAlert(String title, String messagePart) {
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(title, shadowOf(alert).getTitle().toString());
		assertTrue(shadowOf(alert).getMessage().toString().contains(messagePart));
	}

	@Test
	public void facebookNeedsALoginFirst() {
		share(0);
		assertAlert("تسجيل الدخول!", "facebook");
	}

	@Test
	public void facebookWithTheSavedLoginAsksForPublishPermission() {
		// A saved login with an unopened session leads to a publish-permission request, which
		// never completes here, so the pending flag stays set in the saved state.
		app.getSharedPreferences("facebookPref", Context.MODE_PRIVATE).edit().putBoolean("isFacebookLogedIn", true).commit();
		share(0);
		assertEquals("يتم تحديث facebook ..", ShadowToast.getTextOfLatestToast());
		Bundle saved = new Bundle();
		controller.saveInstanceState(saved);
		assertTrue(saved.getBoolean("pendingPublishReauthorization"));
	}

	@Test
	public void facebookPostsTheQuoteWithPublishPermission() {
		// Opening the session with publish_actions lets the post go through; RequestAsyncTask logs
		// it under the Facebook tag as method, graph path and message.
		Session.getActiveSession().open(Arrays.asList("publish_actions"));
		share(0);
		assertEquals("تم نشر الكلمة بنجاح", ShadowToast.getTextOfLatestToast());
		assertEquals("POST me/feed message=" + QUOTE, ShadowLog.getLogsForTag("Facebook").get(0).msg);
	}

	@Test
	public void twitterRefusesAQuoteOver140Characters() {
		// 141 characters is one over the limit; the dialog is reopened so that it reads the new
		// text.
		new DAO(app).getWritableDatabase().execSQL("UPDATE quotes SET qu_text = ? WHERE _quid = 1", new Object[] { "ا".repeat(141) });
		openQuote();
		share(1);
		assertAlert("140 رمز الحد القصى!", "140");
	}

	@Test
	public void twitterNeedsANetworkThenALogin() {
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo connected = connectivity.getActiveNetworkInfo();
		// A null active network makes ConnectionDetector report offline; restoring the network
		// lets the check reach the login step.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		share(1);
		assertAlert("خطأ فى الإتصال بالإنترنت", "الإتصال");

		shadowOf(connectivity).setActiveNetworkInfo(connected);
		share(1);
		assertAlert("تسجيل الدخول!", "twitter");
	}

	@Test
	public void twitterPostsTheQuoteToTheServer() throws Exception {
		TwitterServer server = new TwitterServer(0, "/1.1/");
		// twitter4j reads its REST base URL from this system property, here pointed at the local
		// server's port; the property is cleared afterwards so other tests are unaffected.
		System.setProperty("twitter4j.restBaseURL", "http://127.0.0.1:" + server.getPort() + "/1.1/");
		app.getSharedPreferences("twitterPref", Context.MODE_PRIVATE).edit().putBoolean("isTwitterLogedIn", true)
				.putString("oauth_token", "token").putString("oauth_token_secret", "secret").commit();
		try {
			share(1);
			// The post finishes asynchronously, so the loop waits up to 200 times 50 ms, ten
			// seconds in all, idling the looper until a toast appears.
			for (int i = 0; i < 200 && ShadowToast.getTextOfLatestToast() == null; i++) {
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idle();
			}
		} finally {
			server.stop();
			System.clearProperty("twitter4j.restBaseURL");
		}
		assertEquals(Arrays.asList(QUOTE), server.statuses);
		assertEquals("تم نشر الكلمة بنجاح", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void whatsappSmsAndEmailGetTheQuote() {
		share(2);
		Intent chooser = shadowOf(controller.get()).getNextStartedActivity();
		// The WhatsApp intent is wrapped in a chooser and is read back from EXTRA_INTENT.
		Intent whatsapp = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, whatsapp.getAction());
		assertEquals("text/plain", whatsapp.getType());
		assertEquals("com.whatsapp", whatsapp.getPackage());
		assertEquals(QUOTE, whatsapp.getStringExtra(Intent.EXTRA_TEXT));

		share(3);
		Intent sms = shadowOf(controller.get()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, sms.getAction());
		assertEquals("vnd.android-dir/mms-sms", sms.getType());
		assertEquals(QUOTE, sms.getStringExtra("sms_body"));

		share(4);
		Intent email = shadowOf(controller.get()).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, email.getAction());
		assertEquals(QUOTE, email.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void copyPutsTheQuoteOnTheClipboard() {
		share(5);
		ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(QUOTE, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
	}
}
