/*
 * Shows the about screen with a back arrow and an update button. Each tap of the button starts a
 * new worker thread that prepares its own Looper and runs the version check against
 * HttpUrl.USER_VERSION. When the check reports no update, the thread shows a toast. Each thread's
 * Looper is recorded in loopers so onDestroy can stop every such thread. initAlertDialog builds a
 * full-width dialog from the personal_about_update layout.
 */
package com.ixtemex.lawyer.activity;

import android.os.Bundle;
import android.os.Looper;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtemex.lawyer.R;
import com.ixtemex.lawyer.util.HttpUrl;
import com.ixtemex.lawyer.util.UpdateApk;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人关于爱法锤界面
 * 
 */
public class PersonalAboutActivity extends ActionBarActivity {

	private TextView update;
	private View view;
	private TextView title;
	private TextView later;
	private TextView now;
	private AlertDialog dlg;
	/** 每次检查更新的线程的Looper，界面销毁时退出 */
	private final List<Looper> loopers = new ArrayList<Looper>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_about);
		ImageView iv = (ImageView) findViewById(R.id.personal_about_toolbar_arrow);
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		update = (TextView) findViewById(R.id.about_update);
		update.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				new Thread(new Runnable() {
					@Override
					public void run() {
						// Toast needs a Looper on the calling thread, so one is prepared here and
						// run by loop below.
						Looper.prepare();
						// The lock is needed because onDestroy iterates the same list on the main
						// thread.
						synchronized (loopers) {
							loopers.add(Looper.myLooper());
						}
						boolean hasUpdate = new UpdateApk(PersonalAboutActivity.this).
								checkUpdate(HttpUrl.USER_VERSION);
						if(hasUpdate!=true){
							Toast.makeText(PersonalAboutActivity.this, "您当前为最新版", Toast.LENGTH_SHORT).show();
						}
						// Blocks this thread until its Looper is quit in onDestroy.
						Looper.loop();
					}
				}).start();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		synchronized (loopers) {
			// Quitting each recorded Looper makes its loop() return, so that worker thread can
			// end.
			for (Looper looper : loopers) {
				looper.quit();
			}
		}
	}

	private void initAlertDialog(){
		view = LayoutInflater.from(this).inflate(
				R.layout.personal_about_update, null);
		title = (TextView) view.findViewById(R.id.update_title);
		later = (TextView) view.findViewById(R.id.update_later);
		now = (TextView) view.findViewById(R.id.update_now);
		
		AlertDialog.Builder dlg_login = new AlertDialog.Builder(this,
				R.style.AppCompatAlertDialogStyle);
		dlg = dlg_login.create();
		// setContentView is applied after show, replacing the content the dialog installs when
		// shown, and setLayout stretches the window to the screen width.
		dlg.show();
		WindowManager.LayoutParams lp = dlg.getWindow().getAttributes();
		Window widow = dlg.getWindow();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		widow.setLayout(dm.widthPixels, WindowManager.LayoutParams.WRAP_CONTENT);
		dlg.getWindow().setAttributes(lp);
		dlg.getWindow().setContentView(view);
	}
}
