// Stand-in for com.hjq.permissions, which no registry here serves: asks Android's own permission API.
package com.hjq.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.activity.ComponentActivity;
import androidx.activity.result.contract.ActivityResultContracts;

import java.util.ArrayList;
import java.util.List;

public final class XXPermissions {
	private final ComponentActivity activity;
	private final List<String> names = new ArrayList<>();

	private XXPermissions(ComponentActivity activity) {
		this.activity = activity;
	}

	public static XXPermissions with(ComponentActivity activity) {
		return new XXPermissions(activity);
	}

	public XXPermissions permission(String name) {
		names.add(name);
		return this;
	}

	/**
	 * All held: onGranted at once. Else the system's answer: one it no longer prompts for, or none
	 * granted, gives onDenied; else onGranted(granted, false).
	 */
	public void request(final OnPermissionCallback callback) {
		final String[] asked = names.toArray(new String[0]);
		if (isGranted(activity, asked)) {
			callback.onGranted(names, true);
			return;
		}
		activity.getActivityResultRegistry().register("XXPermissions",
				new ActivityResultContracts.RequestMultiplePermissions(), result -> {
					List<String> granted = new ArrayList<>();
					List<String> denied = new ArrayList<>();
					boolean never = false;
					for (String name : asked) {
						if (Boolean.TRUE.equals(result.get(name)) || isGranted(activity, name)) {
							granted.add(name);
						} else {
							denied.add(name);
							never |= !activity.shouldShowRequestPermissionRationale(name);
						}
					}
					if (never || granted.isEmpty()) {
						callback.onDenied(denied, never);
					} else {
						callback.onGranted(granted, denied.isEmpty());
					}
				}).launch(asked);
	}

	public static boolean isGranted(Context context, String... names) {
		for (String name : names) {
			if (context.checkSelfPermission(name) != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Opens the app's own settings page for a result with request code 1025.
	 */
	public static void startPermissionActivity(Activity activity, String... names) {
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
				Uri.fromParts("package", activity.getPackageName(), null));
		activity.startActivityForResult(intent, 1025);
	}
}
