/*
 * Checks the splash's window setup and styling setters, the timed jump to the next activity, and
 * how keys, pause and resume act on canJump.
 */
package com.cc.common.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.cc.common.R;
import com.cc.common.example.MainActivity;
import com.cc.common.example.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The splash screen, the jump, keys and lifecycle. */
public class SplashTest extends FlowTest {
	@Test
	public void opensFullScreenAndSubclassRestylesIt() {
		SplashActivity a = launch();
		assertTrue(a.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
		// Tested as a bit because the window's flags hold others too.
		assertTrue((a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertSame(a.findViewById(R.id.splash_bg), a.splash_bg);
		assertSame(a.findViewById(R.id.icon), a.getIconView());
		assertSame(a.findViewById(R.id.tv_tips), a.getText_tips());
		assertEquals("正在加载…", a.tv_tips.getText().toString());
		int image = android.R.drawable.sym_def_app_icon;
		// setTvTextColor takes a color resource id and resolves it, so white reads back as
		// Color.WHITE.
		a.setTvTextColor(android.R.color.white);
		a.setIcon(image);
		a.setSplashBg(image);
		a.setTvImage(image);
		assertEquals(Color.WHITE, a.tv_tips.getCurrentTextColor());
		for (ImageView view : new ImageView[]{a.icon, a.splash_bg, a.tv_img}) {
			assertEquals(image, shadowOf(view.getDrawable()).getCreatedFromResId());
		}
		// Setting a tip image hides the tip text and shows the image view instead.
		assertEquals(View.GONE, a.tv_tips.getVisibility());
		assertEquals(View.VISIBLE, a.tv_img.getVisibility());
	}

	// Also the permission check inside the three-day window and the download with no config server.
	@Test
	public void jumpStartsNamedActivityAndFinishes() throws Exception {
		prefs().addInt("showPrivate", 1);
		prefs().addLong("lastCheckPer", System.currentTimeMillis());
		// created runs onCreate only; with agreement stored and lastCheckPer just set, no
		// permission request is made.
		SplashActivity a = created();
		assertNull(shadowOf(a).getLastRequestedPermission());
		// No config server is up here, so the download fails and the jump comes at 1000 ms,
		// against 2000 in ConfigTest.
		assertEquals(1000, jumpDelay(a));
		assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
	}

	@Test
	public void swallowsBackAndHomeAndPauseClearsCanJump() {
		ActivityController<SplashActivity> c = Robolectric.buildActivity(SplashActivity.class).setup();
		SplashActivity a = c.get();
		// Both keys report handled and leave the activity running, as the last check confirms.
		assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, null));
		assertTrue(a.onKeyDown(KeyEvent.KEYCODE_HOME, null));
		assertTrue(a.canJump);
		c.pause();
		// canJump follows the lifecycle: false after onPause, true again after onResume.
		assertFalse(a.canJump);
		c.resume();
		assertTrue(a.canJump);
		assertFalse(a.isFinishing());
	}
}
