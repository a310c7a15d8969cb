/*
 * Runs the splash against the local config server and checks that a successful download delays the
 * jump to 2000 ms and keeps a config with the ad switch on.
 */
package com.cc.common.ui;

import static org.junit.Assert.*;

import com.cc.common.example.SplashActivity;
import com.cc.common.help.HelperManager;
import com.sun.net.httpserver.HttpServer;

import configserver.ConfigServer;

import org.junit.Test;

/** The config download with its server stand-in up; SplashTest has it down. */
public class ConfigTest extends FlowTest {
	@Test
	public void downloadedConfigKeepsAdSwitchAndJumpsAfterTwoSeconds() throws Exception {
		HttpServer server = ConfigServer.start(18731);
		try {
			// Agreed and checked just now, so neither the agreement dialog nor the permission
			// request runs.
			prefs().addInt("showPrivate", 1);
			prefs().addLong("lastCheckPer", System.currentTimeMillis());
			SplashActivity a = created();
			assertEquals(2000, jumpDelay(a));
			assertTrue(HelperManager.getInstance(a).isAdOpen());
		} finally {
			server.stop(0);
		}
	}
}
