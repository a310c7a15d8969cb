/*
 * Fetches a JSON config over HTTP on a background thread, keeps the body only when it parses as a
 * JSON object, and answers isAdOpen from that kept copy. downloadConfig builds the request URL,
 * fetch does the network work and the storing, and the outcome is posted back to the main thread
 * through TaskExecutor.
 */
package com.cc.common.help;

import android.content.Context;
import android.net.Uri;

import com.cc.common.util.SharedPreferencesUtil;
import com.cc.common.util.TaskExecutor;
import com.cc.common.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.NoSuchElementException;
import java.util.Scanner;

/**
 * Downloads the app's config and answers from the last one kept.
 */
public class HelperManager {
	private static final String CONFIG = "config";
	private static HelperManager instance;
	private final Context context;
	private final SharedPreferencesUtil prefs;

	private HelperManager(Context context) {
		this.context = context;
		prefs = new SharedPreferencesUtil(context);
	}

	public static synchronized HelperManager getInstance(Context context) {
		Context app = context.getApplicationContext();
		// A different application context, such as a new Application, replaces the instance, so it
		// never reads another context's preferences.
		if (instance == null || instance.context != app) {
			instance = new HelperManager(app);
		}
		return instance;
	}

	/**
	 * Fetches the config off the main thread, tells the result on it. Null url: the CONFIG_URL
	 * meta-data; null appId: the package name.
	 */
	public void downloadConfig(Context ctx, String url, String appId, final DownloadConfigImp imp) {
		String address = url != null ? url : Util.getMetaDataValue(ctx, "CONFIG_URL", "");
		// With no url and no CONFIG_URL meta-data the address is empty, so the request is just
		// "?app=…"; new URL rejects that and fetch reports failure.
		final String request = address + "?app=" + Uri.encode(appId != null ? appId : ctx.getPackageName());
		// FlowTest.jumpDelay polls for a thread with this exact name to end.
		new Thread(new Runnable() {
			@Override
			public void run() {
				final boolean ok = fetch(request);
				TaskExecutor.scheduleTaskOnUiThread(0, new Runnable() {
					@Override
					public void run() {
						if (ok) {
							imp.downloadSucess();
						} else {
							imp.downloadFaild();
						}
					}
				});
			}
		}, "downloadConfig").start();
	}

	private boolean fetch(String address) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			try {
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return false;
				}
				// The \A delimiter matches only at the start of input, so next() returns the whole
				// body; an empty body makes next() throw NoSuchElementException, caught below.
				String body = new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A").next();
				// Parsing only validates: invalid JSON throws before the store, so the previously
				// kept config stays.
				new JSONObject(body);
				prefs.addString(CONFIG, body);
				return true;
			} finally {
				conn.disconnect();
			}
		} catch (IOException | JSONException | NoSuchElementException e) {
			return false;
		}
	}

	/**
	 * The ad switch of the last config kept; false when none is kept.
	 */
	public boolean isAdOpen() {
		try {
			// With nothing kept, get returns an empty string, which JSONObject rejects with
			// JSONException.
			return new JSONObject(prefs.get(CONFIG)).optBoolean("isAdOpen");
		} catch (JSONException e) {
			return false;
		}
	}
}
