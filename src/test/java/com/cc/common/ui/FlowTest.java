package com.cc.common.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.cc.common.example.SplashActivity;
import com.cc.common.util.SharedPreferencesUtil;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

/**
 * Helpers of the tests: the example app's splash, its settings and its dialogs.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class FlowTest {
	static SharedPreferencesUtil prefs() {
		return new SharedPreferencesUtil(RuntimeEnvironment.getApplication());
	}

	static SplashActivity launch() {
		return Robolectric.buildActivity(SplashActivity.class).setup().get();
	}

	static void click(DialogInterface dialog, int which) {
		if (dialog instanceof AlertDialog) {
			((AlertDialog) dialog).getButton(which).performClick();
		} else {
			((android.app.AlertDialog) dialog).getButton(which).performClick();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for the download thread, then runs the main thread on until the splash jumps. */
	static Intent awaitJump(Activity a) throws InterruptedException {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		for (int i = 0; i < 500; i++) {
			looper.idleFor(Duration.ofMillis(100));
			Intent next = shadowOf(a).getNextStartedActivity();
			if (next != null) {
				return next;
			}
			Thread.sleep(10);
		}
		return null;
	}
}
