/*
 * Checks the agreement flow through the showPrivate setting: 0 or unset shows the dialog, agreeing
 * stores 1, and declining either closes the splash or, through ShowDialog, writes 0 and shows a
 * notice.
 */
package com.cc.common.ui;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.cc.common.R;
import com.cc.common.example.MainActivity;
import com.cc.common.example.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** The agreement dialog, its two links and ShowDialog from any activity. */
public class AgreementTest extends FlowTest {
	@Test
	public void agreeingIsStoredAndGoesOnDecliningCloses() {
		SplashActivity a = launch();
		TextView ppp = a.ppDialog.findViewById(R.id.ppp);
		assertTrue(a.ppDialog.isShowing());
		assertTrue(ppp.getText().toString().startsWith("你可阅读《用户协议》和《隐私政策》"));
		click(a.ppDialog, BUTTON_POSITIVE);
		assertEquals(1, prefs().getInt("showPrivate", 0));
		assertNotNull(shadowOf(a).getLastRequestedPermission());
		// With showPrivate now 1, a fresh splash never builds the dialog, so ppDialog stays null.
		assertNull(launch().ppDialog);

		prefs().addInt("showPrivate", 0);
		SplashActivity b = launch();
		click(b.ppDialog, BUTTON_NEGATIVE);
		assertTrue(b.isFinishing());
	}

	@Test
	public void linksOpenOverrideElseSavedElseBuiltIn() {
		// This has to come before any launch in the test: with no splash URLs saved yet,
		// MainActivity falls back to the built-in policy URLs.
		assertEquals("用户协议 https://policy.example/zqUser.html 隐私政策 https://policy.example/zqprivacy.html ",
				tapLinks(main()));
		String app = "用户协议 https://app.example/user.html 隐私政策 https://app.example/privacy.html ";
		assertEquals(app, tapLinks(launch()));
		// MainActivity overrides no URLs, so it now shows the ones the splash saved.
		assertEquals(app, tapLinks(main()));
	}

	@Test
	public void showDialogConfirmsOrDeclinesToNotice() {
		MainActivity a = main();
		final boolean[] confirmed = {false};
		a.ShowDialog(null, (dialog, which) -> confirmed[0] = true);
		click(a.ppDialog, BUTTON_POSITIVE);
		assertTrue(confirmed[0]);
		// Storing 1 first lets the check below show that declining writes 0.
		prefs().addInt("showPrivate", 1);
		android.app.Dialog first = a.ppDialog;
		a.ShowDialog(null, null);
		// The second ShowDialog reuses the dialog the first one built instead of making a new one.
		assertSame(first, a.ppDialog);
		click(a.ppDialog, BUTTON_NEGATIVE);
		assertEquals(0, prefs().getInt("showPrivate", 1));
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(notice.isShowing());
		assertEquals("关闭", notice.getButton(BUTTON_POSITIVE).getText().toString());
	}

	static MainActivity main() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Taps each link of the agreement text: the linked words and the VIEW intent's URL. */
	static String tapLinks(BaseActivity a) {
		a.ShowDialog(null, null);
		TextView ppp = a.ppDialog.findViewById(R.id.ppp);
		Spanned text = (Spanned) ppp.getText();
		String links = "";
		// getNextStartedActivity consumes the intent, so each pass reads the one that span's click
		// started.
		for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
			span.onClick(ppp);
			Intent view = shadowOf(a).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			// Each link adds "words URL ", so the result keeps a trailing space, as the expected
			// strings do.
			links += text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)) + " " + view.getDataString() + " ";
		}
		return links;
	}
}
