/*
 * Runs a full-screen launch screen that gates startup in order: privacy agreement, runtime
 * permissions, remote config download, then a delayed jump to the class returned by
 * FinishAndStartActivity(). The agreement flag showPrivate and the time of the last permission
 * request live in preferences, so the agreement is asked until accepted and permissions are
 * requested at most once per three days. The permission callbacks, the permission dialog buttons
 * and onActivityResult lead to startDownLoadConfig(), to startMainActivity() or back to checkp().
 * The config callbacks end in startMainActivity() with a 2000 or 1000 ms delay. Subclasses adjust
 * the views through the protected setters and supply the target class.
 */
package com.cc.common.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.cc.common.R;
import com.cc.common.help.DownloadConfigImp;
import com.cc.common.help.HelperManager;
import com.cc.common.util.TaskExecutor;
import com.cc.common.util.Util;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;

import java.util.List;

public class SplashBaseActivity extends BaseActivity {
	public ImageView icon, splash_bg, tv_img;
	public TextView tv_tips;
	public Dialog perDialog;
	private static final int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 0x7f;
	private ViewGroup container;
	/**
	 * Cleared in onPause and set in onResume; read by next().
	 */
	public boolean canJump = false;
	/**
	 * Time of the previous permission request, read once in onCreate; checkp() saves the new time
	 * to preferences but leaves this field unchanged.
	 */
	private long lastCheckPer = 0;
	/**
	 * Names of missing permissions, filled once when perDialog is first built and used in the
	 * dialog text and the settings toast.
	 */
	private StringBuilder mustGrantedPer = new StringBuilder();
	/**
	 * Latest isNever passed to ShowPerDialog(); the cached dialog's button reads it at click time.
	 */
	private boolean perNever;

	/**
	 * Window features are requested before setContentView(), the order the platform requires for
	 * requestWindowFeature.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//无标题设置
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//全屏设置
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash_base);
		initView();
		// Loaded before checkp() overwrites the stored value, so the field keeps the previous
		// request time.
		lastCheckPer = getmShareP().getLong("lastCheckPer", 0);
		//隐私协议dialog
		int showP = getmShareP().getInt("showPrivate", 0);
		// showPrivate stays 0 until the user accepts; accepting stores 1 and moves on to
		// permissions, declining finishes the activity.
		if (showP == 0) {
			//显示
			ShowDialog(new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					//不同意直接退出
					finish();
					dialog.dismiss();
				}
			}, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					//同意
					getmShareP().addInt("showPrivate", 1);
					checkp(); //去弹权限
					dialog.dismiss();
				}
			});
		} else {
			//去弹权限
			checkp();
		}
	}

	/**
	 * Null or empty tips leave the current text unchanged.
	 */
	protected void setTvText(String tips) {
		if (!TextUtils.isEmpty(tips)) {
			tv_tips.setText(tips);
		}
	}

	/**
	 * Switches the tip area from text to image; setTvText() after this updates a hidden view.
	 */
	protected void setTvImage(int img) {
		tv_tips.setVisibility(View.GONE);
		tv_img.setVisibility(View.VISIBLE);
		tv_img.setImageResource(img);
	}

	protected void setTvTextColor(int color) {
		// color is a resource id, resolved through getResources().
		tv_tips.setTextColor(getResources().getColor(color));
	}

	protected void setIcon(int resourceId) {
		icon.setImageResource(resourceId);
	}

	protected void setSplashBg(int bg) {
		splash_bg.setImageResource(bg);
	}

	public ImageView getIconView() {
		return icon;
	}

	public TextView getText_tips() {
		return tv_tips;
	}

	/**
	 * Hook called at the start of startDownLoadConfig(), before the download begins; empty here.
	 */
	protected void startInit() {
	}

	private void initView() {
		icon = findViewById(R.id.icon);
		tv_tips = findViewById(R.id.tv_tips);
		splash_bg = findViewById(R.id.splash_bg);
		tv_img = findViewById(R.id.tv_img);
	}

	/**
	 * Success goes through splashADRequest() to a start after 2000 ms; failure starts the target
	 * after 1000 ms.
	 */
	private void startDownLoadConfig() {
		startInit();
		//下载配置
		HelperManager.getInstance(this).downloadConfig(this, null, null, new DownloadConfigImp() {
			@Override
			public void downloadSucess() {
				splashADRequest();
			}

			@Override
			public void downloadFaild() {
				startMainActivity(1000);
			}
		});
	}

	//判断是否拥有读写权限
	private boolean hasBaseRWPermissionOnGranted(List<String> allGrantedPermissions) {
		// Queries the current grant state of read storage, write storage and phone state through
		// XXPermissions; all three must be granted.
		return XXPermissions.isGranted(SplashBaseActivity.this, Permission.READ_EXTERNAL_STORAGE) && XXPermissions.isGranted(SplashBaseActivity.this, Permission.WRITE_EXTERNAL_STORAGE) && XXPermissions.isGranted(SplashBaseActivity.this, Permission.READ_PHONE_STATE);
	}

	private void checkp() {
		Log.d("lastCheckPer = ", "" + lastCheckPer);
		// Written on every call, including the skip path below, so the three-day gap is measured
		// from the latest launch that reached this point.
		getmShareP().addLong("lastCheckPer", System.currentTimeMillis());

		// Compares against the field loaded in onCreate, so a retry from the permission dialog in
		// the same session gets the same answer as the first call.
		if (!checkPerWithLastTime(System.currentTimeMillis(), lastCheckPer)) {
			Log.d("lastCheckPer no check ", "" + lastCheckPer);
			startDownLoadConfig();
			return;
		}
		//申请权限
		XXPermissions.with(SplashBaseActivity.this)
				// 申请多个权限
				.permission(Permission.READ_PHONE_STATE)
				.permission(Permission.MANAGE_EXTERNAL_STORAGE)
				.request(new OnPermissionCallback() {

					@Override
					public void onGranted(List<String> permissions, boolean all) {
						// all is true only when every requested permission was granted; otherwise
						// the three base permissions decide.
						if (all) {
							startDownLoadConfig();
						} else {
							if (hasBaseRWPermissionOnGranted(permissions)) {
								startDownLoadConfig();
							} else {
								ShowPerDialog(false);
							}
						}
					}

					@Override
					public void onDenied(List<String> permissions, boolean never) {
						// never marks a permanent denial, so the dialog offers the settings page
						// instead of asking again.
						if (never) {
							ShowPerDialog(true);
						} else {
							if (hasBaseRWPermissionOnGranted(permissions)) {
								startDownLoadConfig();
							} else {
								ShowPerDialog(false);
							}
						}
					}
				});
	}

	public void ShowPerDialog(boolean isNever) {
		perNever = isNever;
		// The text is built only when the dialog is first created, so later calls show the same
		// list even if grants changed.
		if (perDialog == null) {
			//判断申请了哪些权限，给出具体的描述
			if (!XXPermissions.isGranted(SplashBaseActivity.this, Permission.READ_EXTERNAL_STORAGE)) {
				mustGrantedPer.append("读取外部存储的权限");
			}
			if (!XXPermissions.isGranted(SplashBaseActivity.this, Permission.WRITE_EXTERNAL_STORAGE)) {
				mustGrantedPer.append("\n写入外部存储的权限");
			}
			if (!XXPermissions.isGranted(SplashBaseActivity.this, Permission.READ_PHONE_STATE)) {
				mustGrantedPer.append("\n获取手机标示码的权限");
			}
			//显示是权限Dialog
			perDialog = getPermissionsDialog(SplashBaseActivity.this, R.layout.permissions_dialog, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					//取消：提示后继续加载配置
					perDialog.dismiss();
					Toast.makeText(SplashBaseActivity.this, "缺少必要权限，可能导致应用使用不正常", Toast.LENGTH_LONG).show();
					startDownLoadConfig();
				}
			}, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					perDialog.dismiss();
					// With the latest call's isNever set, the user is sent to the storage permission
					// page. Otherwise the system prompt is requested again through checkp().
					if (perNever) {
						//前往设置去设置,申请权限
						Toast.makeText(SplashBaseActivity.this, "请在应用权限中打开" + mustGrantedPer.toString() + "等相关权限", Toast.LENGTH_LONG).show();
						XXPermissions.startPermissionActivity(SplashBaseActivity.this, Permission.Group.STORAGE);
					} else {
						//重新申请权限
						checkp();
					}
				}
			}, mustGrantedPer.toString());
		}
		perDialog.show();
	}

	/**
	 * Positive button is always added, negative only with a non-null listener; empty content keeps
	 * the layout's own text.
	 */
	private Dialog getPermissionsDialog(Context context, int layout, DialogInterface.OnClickListener listener, DialogInterface.OnClickListener onClick, String content) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MyDialogTheme);
		View view = LayoutInflater.from(context).inflate(layout, null);
		TextView ppp = view.findViewById(R.id.ppp);
		if (!TextUtils.isEmpty(content)) {
			ppp.setText(content);
		}
		builder.setPositiveButton("设置", onClick);
		if (listener != null) {
			builder.setNegativeButton("取消", listener);
		}
		builder.setView(view);
		Dialog dia = builder.create();
		dia.setCanceledOnTouchOutside(false);

		return dia;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 1025 is handled: the full storage group plus phone state leads to the
		// config download, otherwise a warning and a start after 1000 ms without the download.
		if (requestCode == 1025) {
			if (XXPermissions.isGranted(SplashBaseActivity.this, Permission.Group.STORAGE) && XXPermissions.isGranted(SplashBaseActivity.this, Permission.READ_PHONE_STATE)) {
				startDownLoadConfig();
			} else {
				Toast.makeText(SplashBaseActivity.this, "缺少必要权限，可能导致应用使用不正常", Toast.LENGTH_LONG).show();
				startMainActivity(1000);
			}
		}
	}

	private void splashADRequest() {
		Util.getMetaDataValue(this, "UMENG_CHANNEL", "");
		HelperManager.getInstance(this).isAdOpen();
		startMainActivity(2000);
	}

	private void startMainActivity(int dly) {
		// Runs on the UI thread after dly milliseconds; finish() closes the splash so it is not
		// returned to.
		TaskExecutor.scheduleTaskOnUiThread(dly, new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(SplashBaseActivity.this, FinishAndStartActivity());
				startActivity(intent);
				finish();
			}
		});
	}

	/**
	 * Target class for the launch intent; subclasses override this to name the next activity.
	 */
	protected Class FinishAndStartActivity() {
		return null;
	}

	/**
	 * Empty results here send BaseActivity to the saved or fallback addresses unless a subclass
	 * overrides again.
	 */
	@Override
	protected String gePrivateUrl() {
		return "";
	}

	@Override
	protected String getUserUrl() {
		return "";
	}

	/**
	 * With canJump already true it schedules the start after 300 ms; otherwise it only sets the
	 * flag.
	 */
	private void next() {
		if (canJump) {
			startMainActivity(300);
		} else {
			canJump = true;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		canJump = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onPause clears canJump, so after a pause and resume this branch is skipped and only the
		// flag is set.
		if (canJump) {
			next();
		}
		canJump = true;

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back and home key events are consumed by returning true, so back does not leave the
		// splash during startup.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_HOME) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * True when no time was recorded (0) or more than three days passed: 1000*60*60*24*3 =
	 * 259,200,000 ms, within int range. A request 2 days ago gives 172,800,000 ms, so false, and
	 * checkp() goes straight to the config download.
	 */
	private boolean checkPerWithLastTime(long currentTime, long lastTime) {
		if (lastTime == 0) {
			return true;
		} else if (currentTime - lastTime > 1000 * 60 * 60 * 24 * 3) {//每三天才申请一次权限
			return true;
		} else {
			return false;
		}
	}

}
