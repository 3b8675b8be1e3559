/*
 * Downloads the new installer while a dialog shows the bytes received so far, then writes the
 * bytes to external storage and opens the system installer. checkUpdateInfo builds and shows the
 * dialog, so it must be called on the UI thread. Two listeners registered on NetWork drive the
 * flow: one updates the message, the other dismisses the dialog and calls installApk.
 */
package com.jaldenia.information;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.jaldenia.information.network.NetWork;
import com.jaldenia.information.network.PCSNetWork;
import com.jaldenia.information.network.http.HttpSyn;
import com.jaldenia.information.util.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 下载新版本安装包(Config.AppAddress)，显示已下载的字节数，完成后打开安装界面
 */
public class UpdateManager {
	/**
	 * Fixed path, so each download overwrites the previous file.
	 */
	private static final String saveFileName = Environment.getExternalStorageDirectory() + "/.news/NewsApp.apk";
	private Context mContext;
	private AlertDialog downloadDialog;
	private ProgressBar mProgress;

	public UpdateManager(Context context) {
		this.mContext = context;
	}

	public void checkUpdateInfo() {
		View v = LayoutInflater.from(mContext).inflate(R.layout.progress, null);
		mProgress = (ProgressBar) v.findViewById(R.id.progress);
		downloadDialog = new AlertDialog.Builder(mContext).setTitle("软件版本更新")
				.setMessage("正在下载…").setView(v).show();

		NetWork netWork = new NetWork(mContext);
		netWork.setOnProgressListener(new HttpSyn.onProgressListener() {
			@Override
			public void progress(final int progress) {
				// 在界面线程中回调
				mProgress.post(new Runnable() {
					@Override
					public void run() {
						// The message shows a raw byte count rather than a percentage.
						downloadDialog.setMessage("已下载 " + progress + " 字节");
					}
				});
			}
		});
		netWork.setCompleteListener(new PCSNetWork.AfterCompleteListener() {
			@Override
			public void requestString(String result) {
			}

			@Override
			public void requestBytes(byte[] result) {
				downloadDialog.dismiss();
				installApk(result);
			}
		});
		netWork.download(Config.AppAddress);
	}

	private void installApk(byte[] data) {
		File apkfile = new File(saveFileName);
		// Creates the hidden folder when it is missing; a write failure is only logged, and the
		// method returns before any install intent is sent.
		apkfile.getParentFile().mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(apkfile);
			out.write(data);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apkfile), "application/vnd.android.package-archive");
		// NEW_TASK is required because mContext need not be an Activity, and starting an activity
		// from a non-Activity context needs this flag.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}
}
