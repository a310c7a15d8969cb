// Stand-in for the permission library com.hjq.permissions, which no registry here serves: the
// callback that XXPermissions.request answers.
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {
	void onGranted(List<String> permissions, boolean all);

	void onDenied(List<String> permissions, boolean never);
}
