/*
 * Exercises the splash's permission step with the XXPermissions stub: answer fakes the system's
 * reply from the shadow's grant state, and each test follows one path (granting, denying, denying
 * for good, returning from settings), then times the jump.
 */
package com.cc.common.ui;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static com.hjq.permissions.Permission.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;

import com.cc.common.R;
import com.cc.common.example.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The permission check after agreeing, its dialog and the settings page. */
public class PermissionTest extends FlowTest {
	/**
	 * The dialog text when nothing is granted: storage read, storage write and phone identity, one
	 * per line.
	 */
	static final String MISSING = "读取外部存储的权限\n写入外部存储的权限\n获取手机标示码的权限";
	/**
	 * Toast shown when the splash goes on without the permissions.
	 */
	static final String LACKING = "缺少必要权限，可能导致应用使用不正常";
	Application app = RuntimeEnvironment.getApplication();
	SplashActivity a;

	@Before
	public void agreed() {
		// Agreed in advance, and with lastCheckPer unset the launch asks for permissions at once.
		prefs().addInt("showPrivate", 1);
		a = launch();
	}

	/** Grants those given, and answers the splash's request as Android would. */
	void answer(boolean rationale, String... granted) {
		shadowOf(app).grantPermissions(granted);
		// The stub reads a false rationale flag on a denied name as "never ask again" and calls
		// onDenied with never true.
		shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(MANAGE_EXTERNAL_STORAGE, rationale);
		shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(READ_PHONE_STATE, rationale);
		ShadowActivity.PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
		int[] results = new int[r.requestedPermissions.length];
		for (int i = 0; i < results.length; i++) {
			// Results mirror the current grant state, so names granted above report granted and
			// the rest denied.
			results[i] = a.checkSelfPermission(r.requestedPermissions[i]);
		}
		a.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, results);
	}

	@Test
	public void asksBothAndGoesOnWhenGrantedOrStorageAndPhoneHeld() throws Exception {
		assertEquals(Arrays.asList(READ_PHONE_STATE, MANAGE_EXTERNAL_STORAGE),
				Arrays.asList(shadowOf(a).getLastRequestedPermission().requestedPermissions));
		answer(true, READ_PHONE_STATE, MANAGE_EXTERNAL_STORAGE);
		assertTrue(jumpDelay(a) <= 1000);

		// MANAGE_EXTERNAL_STORAGE stays denied and lastCheckPer 1 lies far in the past, so the
		// relaunch asks again.
		shadowOf(app).denyPermissions(MANAGE_EXTERNAL_STORAGE);
		prefs().addLong("lastCheckPer", 1);
		a = launch();
		answer(true, READ_PHONE_STATE, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
		// The stub reports a partial grant (phone only), yet no dialog appears because read and
		// write storage are held.
		assertNull(a.perDialog);
		assertTrue(jumpDelay(a) <= 1000);
	}

	@Test
	public void dialogListsMissingCancelGoesOnSettingsAsksAgain() throws Exception {
		// Nothing granted with the rationale flag on is an ordinary denial, so the dialog lists
		// all three.
		answer(true);
		assertEquals(MISSING, ((TextView) a.perDialog.findViewById(R.id.ppp)).getText().toString());
		Object first = shadowOf(a).getLastRequestedPermission();
		click(a.perDialog, BUTTON_POSITIVE);
		// After an ordinary denial the positive button asks again, giving a new request record.
		assertNotSame(first, shadowOf(a).getLastRequestedPermission());

		answer(true);
		click(a.perDialog, BUTTON_NEGATIVE);
		assertEquals(LACKING, ShadowToast.getTextOfLatestToast());
		assertTrue(jumpDelay(a) <= 1000);
	}

	/** After an ordinary denial, then "never ask again", 设置 opens the settings page; returns its intent. */
	Intent toSettings() {
		answer(true);
		click(a.perDialog, BUTTON_POSITIVE);
		answer(false);
		click(a.perDialog, BUTTON_POSITIVE);
		// With never true the same button shows this toast instead and opens settings with the
		// stub's request code 1025.
		assertEquals("请在应用权限中打开" + MISSING + "等相关权限", ShadowToast.getTextOfLatestToast());
		ShadowActivity.IntentForResult page = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(1025, page.requestCode);
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, page.intent.getAction());
		return page.intent;
	}

	@Test
	public void backFromSettingsWithoutThemJumpsAfterOneSecond() throws Exception {
		shadowOf(a).receiveResult(toSettings(), Activity.RESULT_CANCELED, null);
		assertEquals(LACKING, ShadowToast.getTextOfLatestToast());
		// The cancelled return toasts and jumps exactly 1000 ms later, since nothing idled in
		// between.
		assertEquals(1000, jumpDelay(a));
	}

	@Test
	public void backFromSettingsWithThemGoesOnLoading() throws Exception {
		Intent page = toSettings();
		shadowOf(app).grantPermissions(READ_PHONE_STATE, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
		shadowOf(a).receiveResult(page, Activity.RESULT_OK, null);
		// The only toast is the one from toSettings, so no LACKING toast follows once the
		// permissions are held.
		assertEquals(1, ShadowToast.shownToastCount());
		assertTrue(jumpDelay(a) <= 1000);
	}
}
