/*
 * Shows up to three of the voucher's runs as image buttons and starts the tapped run in one step,
 * with no separate start button. A tap sets iSel and isLoading and runs LoadStopData on a worker
 * thread. The stop count is sent to handleMessageSub on the main thread, which calls OpenTask when
 * it is above 0 and otherwise asks the driver to wait. The header, menus, loading and opening all
 * reuse TaskSelPathActivity's static helpers.
 */
package com.gallevo.bms;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 選擇路線, TaskSelPathPageStyle "2" (MESSAGE page 4): up to three runs as large buttons; a tap
 * loads that run's stops and starts it (TaskSelPathActivity.OpenTask).
 */
public class TaskSelPathActivity1 extends Activity {
	private GlobalVariable globalVariable;
	private SharedPreferences settings;
	private static final String data = "DATA";
	/**
	 * These three arrays run in parallel, with index i for run i; their length of 3 caps the runs
	 * shown, so a voucher with more runs only offers the first three.
	 */
	private static final int[] imgSel = { R.id.imgSel_1, R.id.imgSel_2, R.id.imgSel_3 };
	private static final int[] txtSel = { R.id.txtSel_1, R.id.txtSel_2, R.id.txtSel_3 };
	private static final int[] txtSelDirection = { R.id.txtSel1_Direction, R.id.txtSel2_Direction, R.id.txtSel3_Direction };
	private int iSel = -1;
	private boolean isLoading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_task_sel_path1);
		globalVariable = (GlobalVariable) getApplicationContext();
		settings = getSharedPreferences(data, 0);
		SetBtn();
	}

	@Override
	protected void onResume() {
		super.onResume();
		globalVariable.clsActivitySelect.iCurActivity = 4;
		globalVariable.DVRFrontPage = 2;
		settings.edit().putInt("DVR", 2).putInt("MESSAGE", 4).putInt("FUEL", 2).commit();
		TaskSelPathActivity.ShowTask(this, globalVariable);
		for (int i = 0; i < imgSel.length; i++) {
			boolean isRun = i < globalVariable.clsVaoucher.iMaxIndex;
			// INVISIBLE keeps the slot's space in the layout; with iMaxIndex 2, only the third
			// slot is hidden.
			int iShow = isRun ? View.VISIBLE : View.INVISIBLE;
			((ImageView) findViewById(imgSel[i])).setVisibility(iShow);
			((TextView) findViewById(txtSel[i])).setVisibility(iShow);
			((TextView) findViewById(txtSelDirection[i])).setVisibility(iShow);
			if (isRun) {
				((TextView) findViewById(txtSel[i])).setText(globalVariable.clsVaoucher.cvo[i].str路線編號);
				((TextView) findViewById(txtSelDirection[i])).setText(TaskSelPathActivity.GetGo(globalVariable.clsVaoucher.cvo[i].str往返));
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return SosActivity.SosKey(this, globalVariable, keyCode) || super.onKeyDown(keyCode, event);
	}

	private Runnable runLoadStop = new Runnable() {
		public void run() {
			// iSel is read here after the click set it on the main thread.
			int iCount = TaskSelPathActivity.LoadStopData(globalVariable, iSel);
			Bundle countBundle = new Bundle();
			countBundle.putString("Msg", "LoadStop");
			countBundle.putInt("Value", iCount);
			Message msg = new Message();
			msg.setData(countBundle);
			handleMessageSub.sendMessage(msg);
		}
	};

	private Handler handleMessageSub = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.getData().getString("Msg") == "LoadStop") {
				int iCount = msg.getData().getInt("Value");
				// A count above 0 opens the run at once; OpenTask finishes this page.
				if (iCount > 0)
					TaskSelPathActivity.OpenTask(TaskSelPathActivity1.this, globalVariable, iSel, iCount);
				else
					((TextView) findViewById(R.id.txtMsg2_1)).setText("站點資料下載中，請稍候再選");
				// Cleared after both branches, so after a failed load the driver can tap again.
				isLoading = false;
			}
		}
	};

	private void SetBtn() {
		TaskSelPathActivity.SetMenu(this, R.id.imgMenu2_2, SetBusStatus1Activity.class);
		TaskSelPathActivity.SetMenu(this, R.id.imgMenu2_4, AddFuelActivity.class);
		TaskSelPathActivity.SetMenu(this, R.id.imgMenu2_5, TaskMainActivity.class);
		TaskSelPathActivity.SetMenu(this, R.id.TSP_img_Msg, HintMessageActivity.class);
		for (int i = 0; i < imgSel.length; i++) {
			// The loop variable changes, so each listener captures its own final copy of the slot
			// index.
			final int iRun = i;
			((ImageView) findViewById(imgSel[i])).setOnClickListener(new OnClickListener() {
				public void onClick(View view) {
					// While a load runs, further taps on any slot are ignored.
					if (isLoading)
						return;
					isLoading = true;
					iSel = iRun;
					((TextView) findViewById(R.id.txtMsg2_1)).setText("讀取站點...");
					new Thread(runLoadStop).start();
				}
			});
		}
	}
}
