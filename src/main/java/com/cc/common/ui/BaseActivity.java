/*
 * Shows a privacy-agreement dialog whose text holds two tappable links, each opening a policy page
 * through an ACTION_VIEW intent. Each page address comes first from a subclass override, then from
 * the value last saved in preferences through getmShareP(), then from a fixed fallback. Both
 * dialogs are built on their first show and kept in fields, so later calls only show them again.
 */
package com.cc.common.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.cc.common.R;
import com.cc.common.util.SharedPreferencesUtil;

public class BaseActivity extends AppCompatActivity {
	/**
	 * Created lazily by getmShareP(); read it only through that method.
	 */
	private SharedPreferencesUtil mShareP;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Subclass hook; an empty result makes getPPPrivate() fall back to the saved or default
	 * address.
	 */
	protected String gePrivateUrl() {
		return "";
	}

	protected String getUserUrl() {
		return "";
	}

	//网络隐私协议dialog
	public Dialog ppDialog;
	private Dialog ppDialog2;
	/**
	 * Preference keys under which the last non-empty override addresses are saved.
	 */
	final String PP_USER_URL = "pp_user_url";
	final String PP_PRIVATE_URL = "pp_private_url";

	/**
	 * The dialog is built only while ppDialog is null, so the listeners from the first call stay
	 * bound and later calls just show the cached dialog. A non-null listener becomes the negative
	 * button; with null, the negative button instead stores showPrivate = 0 and opens the
	 * secondary dialog.
	 */
	public void ShowDialog(DialogInterface.OnClickListener listener, DialogInterface.OnClickListener onClick) {
		if (null == ppDialog) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
			View view = LayoutInflater.from(this).inflate(R.layout.private_dialog, null);
			TextView ppp = view.findViewById(R.id.ppp);
			//隐私协议拼接
			SpannableStringBuilder s = new SpannableStringBuilder();
			String str = "你可阅读《用户协议》和《隐私政策》了解详细信息。如你同意，请点击“同意”开始接受我们的服务。";
			s.append(str);
			ClickableSpan span = new ClickableSpan() {
				@Override
				public void onClick(@NonNull View widget) {
					Uri uri = Uri.parse(getPPUser());
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);
				}
			};
			ClickableSpan span2 = new ClickableSpan() {
				@Override
				public void onClick(@NonNull View widget) {
					Uri uri = Uri.parse(getPPPrivate());
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);
				}
			};
			// Offsets count chars of str: index 4 is the first opening bracket, so 5..9 covers the
			// four characters of the user agreement title; index 11 is the second bracket, so
			// 12..16 covers the privacy policy title. Editing str means moving these offsets.
			s.setSpan(span, 5, 9, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			s.setSpan(span2, 12, 16, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			ppp.setText(s);
			// LinkMovementMethod routes taps on the TextView to the ClickableSpan onClick methods;
			// without it the spans do not react.
			ppp.setMovementMethod(LinkMovementMethod.getInstance());
			ppp.setText(s);

			if (listener != null) {
				builder.setPositiveButton("同意", onClick);
				builder.setNegativeButton("不同意", listener);
			} else {
				builder.setPositiveButton("确定", onClick);
				builder.setNegativeButton("不同意", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Keeps the flag at 0 so SplashBaseActivity shows the agreement dialog
						// again on a later launch.
						getmShareP().addInt("showPrivate", 0);
						ShowDialog2();
						dialog.dismiss();
					}
				});
			}

			builder.setView(view);
			ppDialog = builder.create();
			ppDialog.setCanceledOnTouchOutside(false);
		}
		ppDialog.show();
	}

	//网络隐私协议dialog
	public void ShowDialog2() {
		// Built once and reused; the close button dismisses the cached instance through the field.
		if (null == ppDialog2) {
			android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this, R.style.MyDialogTheme);
			View view = LayoutInflater.from(this).inflate(R.layout.private_dialog22, null);
			builder.setPositiveButton("关闭", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					ppDialog2.dismiss();
				}
			});

			builder.setView(view);
			ppDialog2 = builder.create();
		}
		ppDialog2.show();
	}

	/**
	 * A non-empty override wins and is saved under PP_USER_URL, so a later instance whose override
	 * is empty still opens it; with neither, the fixed fallback address is returned.
	 */
	private String getPPUser() {
		String userUrl = getUserUrl();
		if (TextUtils.isEmpty(userUrl)) {
			userUrl = getmShareP().get(PP_USER_URL);
		} else {
			getmShareP().addString(PP_USER_URL, userUrl);
		}
		return TextUtils.isEmpty(userUrl) ? "https://policy.example/zqUser.html" : userUrl;
	}

	/**
	 * Same resolution as getPPUser(), using gePrivateUrl() and PP_PRIVATE_URL.
	 */
	private String getPPPrivate() {
		String privateUrl = gePrivateUrl();
		if (TextUtils.isEmpty(privateUrl)) {
			privateUrl = getmShareP().get(PP_PRIVATE_URL);
		} else {
			getmShareP().addString(PP_PRIVATE_URL, privateUrl);
		}
		return TextUtils.isEmpty(privateUrl) ? "https://policy.example/zqprivacy.html" : privateUrl;
	}

	public SharedPreferencesUtil getmShareP() {
		if (mShareP == null) {
			mShareP = new SharedPreferencesUtil(this);
		}
		return mShareP;
	}

}
