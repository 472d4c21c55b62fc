/*
 * Checks a server for a newer app version and, if the user agrees, downloads and installs it.
 * checkUpdate reads version info from a URL into the shared info field and compares its version
 * code with the installed one. On a newer version, showUpdateDialog offers the download, and
 * showDownloadDialog opens a progress dialog and starts a worker thread running
 * downloadApkRunnable. That thread writes the APK to an updateApkFile folder on external storage
 * and reports through handler. Message 1 redraws the shared progress value, and message 0 closes
 * the dialog and calls installApk, which opens the installer only if package name and signatures
 * match the installed app.
 */
package com.ixtemex.lawyer.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixtemex.lawyer.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

/**
 * 在线升级
 * 
 */
public class UpdateApk {

	private Context context;

	private VersionInfo info = null;

	public UpdateApk(Context context) {
		// 设置上下文
		this.context = context;
	}

	/**
	 * 检查升级
	 *
     * @param strUrl : 服务器的配置文件
	 * @return 有新版本，或取不到版本信息（已提示网络错误）时为true
	 */
	public boolean checkUpdate(String strUrl) {
		// 从服务器上获取版本信息
		info = getVersionInfoFromServer(strUrl);
		if (info != null) {
			try {
				// 得到包信息
				PackageInfo pi = context.getPackageManager().getPackageInfo(
						context.getPackageName(),
						PackageManager.GET_CONFIGURATIONS);
				// 得到当前版本
				int versionCode = pi.versionCode;

				// Only a strictly higher server versionCode shows the dialog; an equal code
				// returns false.
				if (versionCode < info.getVersionCode()) {//版本比服务器低，更新
					// 提醒更新
					showUpdateDialog();
					return true;
				}
			} catch (Exception e) {
				// A failed package lookup falls through to return false, the same result as being
				// up to date.
				e.printStackTrace();
			}
		} else {
			// 取不到版本信息时不能当作已是最新版
			ToastUtil.showShortToast(AppConstant.MSG_NET_ERROR);
			return true;
		}
		return false;
	}

	/**
	 * 从服务器上获取最新的版本信息
	 *
     * @param strUrl : 配置文件的URL
	 * @return VersionInfo info
	 */
	public VersionInfo getVersionInfoFromServer(String strUrl) {
		// Runs synchronously on the calling thread. Any failure, such as a malformed URL or a
		// connection error, is caught and leaves info null, which checkUpdate treats as a network
		// error.
		VersionInfo info = null;
		try {
			URL url = new URL(strUrl);
			if (url != null) { 
				// 获取输入流
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				// 获取版本信息
				info = XMLParserUtil.getUpdateInfo(conn.getInputStream());
				conn.disconnect();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return info;
	}

	private void showUpdateDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle);
		builder.setTitle("版本更新");
		builder.setMessage(info.getDisplayMessage());
		// 当点确定按钮时从服务器上下载新的apk，然后安装
		builder.setPositiveButton("下载", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				showDownloadDialog();
			}

		});
		builder.setNegativeButton("以后在说", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * Set by the cancel button and read by the download thread after each chunk. Once it is true,
	 * the loop stops without sending message 0, so nothing is installed.
	 */
	private boolean isInterceptDownload = false;
	private ProgressBar progressBar;
	private TextView progresstext;
	/**
	 * Percentage written by the download thread and read by handler when it handles message 1.
	 */
	private int progress = 0;//下载进度
	private AlertDialog progressDialog;//进度对话框

	// 核心代码
	private Runnable downloadApkRunnable = new Runnable() {
		@Override
		public void run() {
			// 从服务器下载最新的apk文件
			// 判断SD卡是否存在
			if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle);
				builder.setTitle("提示");
				builder.setMessage("当前设备没有SD卡，数据无法下载");
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				// 下载线程没有Looper，对话框交给handler所在的线程显示，不下载了就关掉进度对话框
				handler.post(new Runnable() {
					@Override
					public void run() {
						progressDialog.dismiss();
						builder.show();
					}
				});
			} else {
				// 将网络上的文件下载到SD卡
				L.e("UpdateApk", "downloadApkRunnable");
				try {
					URL url = new URL(info.getDownloadURL());
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					conn.connect();
					// Total size reported by the server, used as the denominator for progress.
					int length = conn.getContentLength();
					InputStream is = conn.getInputStream();
					//检查文件夹是否存在
					File fileTemp = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
							+"/updateApkFile/");
					if (!fileTemp.exists()) {
						fileTemp.mkdir();//没有就创建
					}
					// An empty apk name falls back to user.apk. installApk rebuilds the same path
					// with the same expression, so the two must change together.
					String apkFileString = Environment.getExternalStorageDirectory().getAbsolutePath()
							+"/updateApkFile/"+(info.getApkName().equals("")?"user.apk":info.getApkName());
					File apkFile = new File(apkFileString);
					FileOutputStream fos = new FileOutputStream(apkFile);
					int count = 0;
					byte[] buf = new byte[1024];
					while (true) {
						int numread = is.read(buf);
						count += numread;
						// Dividing as float before scaling keeps the fraction: 512000 of 1024000
						// bytes gives 0.5, then 50.
						progress = (int) (((float) count / length) * 100);//获取进度率
						// 更新进度
						handler.sendEmptyMessage(1);
						if (numread <= 0) {//下载完成
							// 通知handler，安装新软件
							handler.sendEmptyMessage(0);
							break;//!!退出无限循环，很重要
						}
						fos.write(buf, 0, numread);
						// Checked after each write, so a cancel takes effect once the chunk in
						// progress is written.
						if (isInterceptDownload) {
							break;
						}// 点击取消就停止下载。
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	/** 更新UI控件的Handler */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The no-argument Handler binds to the Looper of the thread that constructs UpdateApk,
			// so messages from the download thread are handled there. This class therefore has to
			// be created on the UI thread.
			switch (msg.what) {
				case 0://下载完毕
					// Dismissing before installApk closes the progress UI whether or not the file
					// passes the signature check.
					progressDialog.dismiss();
					installApk();
					break;
				case 1://更新进度
					progressBar.setProgress(progress);
					progresstext.setText(progress+"%");
					break;
			}
		}
	};
	

	protected void showDownloadDialog() {
		// 3构造软件下载对话框
		AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle);
		builder.setTitle("版本更新中...");
		// 4 给下载对话框增加进度条
		final LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.update_progress, null);
		// 找控件
		progressBar = (ProgressBar) v.findViewById(R.id.pb_update_progress);
		progresstext = (TextView) v.findViewById(R.id.pb_update_progress_tv);
		builder.setView(v);
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {//点击取消
				dialog.dismiss();
				isInterceptDownload = true;
			}
		});
		// progressDialog is set before the thread starts because the no-SD-card branch dismisses
		// it through handler.
		progressDialog = builder.create();
		progressDialog.show();
		// 1. 下载apk文件
		downloadApk();
	}

	/**
	 * 下载新版本的apk文件
	 */
	private void downloadApk() {
		Thread updateThread = new Thread(downloadApkRunnable);
		updateThread.start();//启动线程
	}

	/** 安装新的apk程序 */
	protected void installApk() {
		String path = Environment.getExternalStorageDirectory().getAbsolutePath()
				+"/updateApkFile/"+(info.getApkName().equals("")?"user.apk":info.getApkName());
		File file = new File(path);
		// The installer opens only when the file exists and passes isSignedAsInstalledApp;
		// otherwise nothing happens and no message is shown.
		if (file.exists() && isSignedAsInstalledApp(file)) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(new File(file.getAbsolutePath())),
					"application/vnd.android.package-archive");
			context.startActivity(intent);
		}
	}

	/** 校验下载的apk与当前应用的包名和签名一致 */
	private boolean isSignedAsInstalledApp(File apk) {
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(),
					PackageManager.GET_SIGNATURES);
			// Rejects an archive the PackageManager cannot read, or one whose package name differs
			// from this app's.
			if (archive == null || !context.getPackageName().equals(archive.packageName)) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(context.getPackageName(),
					PackageManager.GET_SIGNATURES);
			// Both signature arrays must be non-null and the archive's must be non-empty.
			// Arrays.equals then compares them element by element, in order.
			return archive.signatures != null && archive.signatures.length > 0
					&& installed.signatures != null
					&& Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return false;
		}
	}
}
