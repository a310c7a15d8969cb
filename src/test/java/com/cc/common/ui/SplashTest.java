package com.cc.common.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.cc.common.R;
import com.cc.common.example.MainActivity;
import com.cc.common.example.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Jobs 1, 9 and 10: the splash screen, the jump, keys and lifecycle. */
public class SplashTest extends FlowTest {
	@Test
	public void opensFullScreenAndSubclassRestylesIt() {
		SplashActivity a = launch();
		assertTrue(a.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
		assertTrue((a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertSame(a.findViewById(R.id.splash_bg), a.splash_bg);
		assertSame(a.findViewById(R.id.icon), a.getIconView());
		assertSame(a.findViewById(R.id.tv_tips), a.getText_tips());
		assertEquals("正在加载…", a.tv_tips.getText().toString());

		a.setTvTextColor(android.R.color.white);
		a.setIcon(android.R.drawable.sym_def_app_icon);
		a.setSplashBg(android.R.drawable.sym_def_app_icon);
		a.setTvImage(android.R.drawable.sym_def_app_icon);
		assertEquals(Color.WHITE, a.tv_tips.getCurrentTextColor());
		assertNotNull(a.icon.getDrawable());
		assertNotNull(a.splash_bg.getDrawable());
		assertEquals(View.GONE, a.tv_tips.getVisibility());
		assertEquals(View.VISIBLE, a.tv_img.getVisibility());
		assertNotNull(a.tv_img.getDrawable());
	}

	@Test
	public void jumpStartsNamedActivityAndFinishes() throws Exception {
		prefs().addInt("showPrivate", 1);
		prefs().addLong("lastCheckPer", System.currentTimeMillis());
		SplashActivity a = launch();
		assertEquals(MainActivity.class.getName(), awaitJump(a).getComponent().getClassName());
		assertTrue(a.isFinishing());
	}

	@Test
	public void swallowsBackAndHomeAndPauseClearsCanJump() {
		ActivityController<SplashActivity> c = Robolectric.buildActivity(SplashActivity.class).setup();
		SplashActivity a = c.get();
		assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(a.onKeyDown(KeyEvent.KEYCODE_HOME, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HOME)));
		assertTrue(a.canJump);
		c.pause();
		assertFalse(a.canJump);
		c.resume();
		assertTrue(a.canJump);
		assertFalse(a.isFinishing());
	}
}
