/*
 * Gives the UI tests shared helpers: settings over the same cc_common file the app uses, splash
 * launches run to full setup or to onCreate only, dialog clicks that drain the main looper, and a
 * timer for the splash's jump.
 */
package com.cc.common.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;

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

	static SplashActivity created() {
		return Robolectric.buildActivity(SplashActivity.class).create().get();
	}

	static void click(Dialog dialog, int which) {
		((AlertDialog) dialog).getButton(which).performClick();
		// Idling runs the work the click posted to the main thread before the test checks its
		// effects.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for the download thread; the ms until the splash jumps (exact if nothing idled since). */
	static long jumpDelay(SplashActivity a) throws InterruptedException {
		// Polls real time, at most 500 × 10 ms ≈ 5 s, so the download result is already posted.
		for (int i = 0; i < 500 && Thread.getAllStackTraces().keySet().stream()
				.anyMatch(t -> t.getName().equals("downloadConfig")); i++) {
			Thread.sleep(10);
		}
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		long start = SystemClock.uptimeMillis();
		// Advances the paused looper 1 ms per step until the activity finishes or 5000 ms pass; a
		// jump posted for 1000 ms in onCreate gives 1000, and 5000 means no jump.
		while (!a.isFinishing() && SystemClock.uptimeMillis() - start < 5000) {
			looper.idleFor(Duration.ofMillis(1));
		}
		return SystemClock.uptimeMillis() - start;
	}
}
