// Stand-in for com.hjq.permissions, which no registry here serves: XXPermissions.request's answer.
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {
	void onGranted(List<String> permissions, boolean all);

	void onDenied(List<String> permissions, boolean never);
}
