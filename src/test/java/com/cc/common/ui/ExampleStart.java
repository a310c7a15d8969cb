/*
 * Starts the local config server, launches the example splash with fresh settings so the agreement
 * dialog shows, and prints the tip text, the dialog text and both button labels; it asserts
 * nothing.
 */
package com.cc.common.ui;

import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.cc.common.R;
import com.sun.net.httpserver.HttpServer;

import configserver.ConfigServer;

import org.junit.Test;

/** The start: the example app's launcher with the config server stand-in up; prints its screen. */
public class ExampleStart extends FlowTest {
	@Test
	public void start() throws Exception {
		HttpServer server = ConfigServer.start(18731);
		SplashBaseActivity a = launch();
		// Cast to the androidx AlertDialog, as FlowTest.click also does, for getButton.
		AlertDialog d = (AlertDialog) a.ppDialog;
		System.out.println("splash: " + a.getText_tips().getText() + "\ndialog: "
				+ ((TextView) d.findViewById(R.id.ppp)).getText() + "\nbuttons: "
				+ d.getButton(AlertDialog.BUTTON_POSITIVE).getText() + " " + d.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
		server.stop(0);
	}
}
