/*
 * Sets up the library splash for the example app: a loading tip set after super.onCreate,
 * MainActivity as the next activity, and its own agreement and privacy URLs.
 */
package com.cc.common.example;

import android.os.Bundle;

import com.cc.common.ui.SplashBaseActivity;

/**
 * The example app's launcher: the library's splash flow, then MainActivity.
 */
public class SplashActivity extends SplashBaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTvText("正在加载…");
	}

	@Override
	protected Class FinishAndStartActivity() {
		return MainActivity.class;
	}

	@Override
	protected String getUserUrl() {
		return "https://app.example/user.html";
	}

	@Override
	protected String gePrivateUrl() {
		return "https://app.example/privacy.html";
	}
}
