/*
 * Decides whether to offer an update by comparing the server version with the installed
 * versionName, part by part. When the server version is newer, it shows a dialog whose update
 * button starts a download on a worker thread. The worker posts exactly one message to mHandler.
 * The handler passes that code to the listener's end and then either hands the file to the package
 * installer or shows a failure toast. mApkFile is shared between the worker and installApk.
 */
package com.pridarix.jindouyun.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;

import com.pridarix.jindouyun.common.Constants;
import com.pridarix.jindouyun.util.LogUtil;
import com.pridarix.jindouyun.util.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本更新：服务器版本比已安装的 versionName 新时弹框提示，
 * 更新时下载安装包到 Constants.SDCARD_JINDOUYUN_CACHE_DIR 并交给安装程序
 */
public class UpdateManager {
	private String TAG = "UpdateManager";

	/**
	 * Message codes posted from the download thread to mHandler; the listener's end receives the
	 * same value.
	 */
	private static final int DOWNLOAD_OK = 1;
	private static final int DOWNLOAD_FAIL = 2;

	private Context mContext;
	private NotifyListener mNotifyListener;
	private String mName;
	private String mVersion;
	private String mUrl;
	private String mDetail;
	/**
	 * Only the exact string "1" makes the update mandatory; any other value, including null, lets
	 * the user postpone it.
	 */
	private String mIsUpdate;
	private File mApkFile;

	public UpdateManager(Context context, NotifyListener notifyListener, String name, String version,
			String url, String detail, String isUpdate) {
		mContext = context;
		mNotifyListener = notifyListener;
		mName = name;
		mVersion = version;
		mUrl = url;
		mDetail = detail;
		mIsUpdate = isUpdate;
	}

	/**
	 * Shows nothing when the versions are equal or the installed one is newer.
	 */
	public void checkUpdate() {
		if (isNewer(mVersion, getVersionName())) {
			showNoticeDialog();
		}
	}

	/**
	 * On any failure this returns an empty string. isNewer reads that as version 0, so any server
	 * version with a non-zero part then counts as newer.
	 */
	private String getVersionName() {
		try {
			return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
		} catch (Exception e) {
			LogUtil.e(TAG, e.toString());
			return "";
		}
	}

	/**
	 * 按点分隔的数字逐段比较，例如 1.10 比 1.9 新
	 */
	private boolean isNewer(String server, String installed) {
		// Missing parts count as 0. Server 2.0 against installed 2 compares 2 with 2, then 0 with
		// 0, so it is not newer. 1.10 against 1.9 stops at 10 > 9.
		String[] s = server.split("\\.");
		String[] i = installed == null ? new String[0] : installed.split("\\.");
		for (int k = 0; k < Math.max(s.length, i.length); k++) {
			int a = k < s.length ? toInt(s[k]) : 0;
			int b = k < i.length ? toInt(i[k]) : 0;
			if (a != b) {
				return a > b;
			}
		}
		return false;
	}

	/**
	 * An unparseable part such as "2b", or an empty part, becomes 0 instead of aborting the
	 * comparison.
	 */
	private int toInt(String part) {
		try {
			return Integer.parseInt(part.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private void showNoticeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("发现新版本 " + mName + " " + mVersion);
		builder.setMessage(mDetail);
		builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				download();
			}
		});
		// isUpdate 为 "1" 时必须更新，不提供以后再说
		if ("1".equals(mIsUpdate)) {
			// With no negative button and no cancelling, the dialog can only close through the
			// update button.
			builder.setCancelable(false);
		} else {
			builder.setNegativeButton("以后再说", null);
		}
		builder.create().show();
	}

	/**
	 * Bound to the looper of the thread that constructs this object; it receives the download
	 * result there.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mNotifyListener.end(msg.what);
			if (msg.what == DOWNLOAD_OK) {
				installApk();
			} else {
				ToastUtil.showShortToast("下载失败", mContext);
			}
		}
	};

	private void download() {
		mNotifyListener.start();
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Starts as a failure. Only a copy that runs to the end without an exception
				// switches it to DOWNLOAD_OK, so one message is sent either way.
				Message message = mHandler.obtainMessage(DOWNLOAD_FAIL);
				try {
					File dir = new File(Constants.SDCARD_JINDOUYUN_CACHE_DIR);
					dir.mkdirs();
					// Named after the URL's last path segment, so .../app-2.1.apk is saved as
					// app-2.1.apk, replacing any earlier file of that name.
					mApkFile = new File(dir, Uri.parse(mUrl).getLastPathSegment());
					HttpURLConnection conn = (HttpURLConnection) new URL(mUrl).openConnection();
					InputStream in = conn.getInputStream();
					FileOutputStream out = new FileOutputStream(mApkFile);
					byte[] buffer = new byte[4096];
					int n;
					while ((n = in.read(buffer)) != -1) {
						out.write(buffer, 0, n);
					}
					out.close();
					in.close();
					conn.disconnect();
					message.what = DOWNLOAD_OK;
				} catch (Exception e) {
					LogUtil.e(TAG, e.toString());
				}
				mHandler.sendMessage(message);
			}
		}).start();
	}

	private void installApk() {
		Uri uri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", mApkFile);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		// The read grant lets the installer open the content URI; the new-task flag permits
		// starting from a context that is not an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		mContext.startActivity(intent);
	}
}
