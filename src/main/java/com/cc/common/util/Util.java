package com.cc.common.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class Util {
	/**
	 * The value of the app's manifest meta-data of that name, or defValue when there is none.
	 */
	public static String getMetaDataValue(Context context, String name, String defValue) {
		try {
			Bundle data = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
			Object value = data == null ? null : data.get(name);
			return value == null ? defValue : value.toString();
		} catch (PackageManager.NameNotFoundException e) {
			return defValue;
		}
	}
}
