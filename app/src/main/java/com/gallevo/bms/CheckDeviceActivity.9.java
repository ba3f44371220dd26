package com.gallevo.bms;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Screen for choosing which of up to 24 devices to check, running the check, sending an update to
 * the devices, and paging through the device list 8 items at a time. Shared state such as
 * IsHasDevice and iVolumeValue lives in globalVariable, so changes made here are seen outside this
 * activity.
 */
public class CheckDeviceActivity extends Activity {

  private GlobalVariable globalVariable;

  private Thread mThread_CloseStationLED;
  private Thread mThread_SendStationLED;
  /**
   * The flags for the station LED and station broadcast toggles follow the same pattern: isCan*
   * chooses between the send runnable and the close runnable on the next click.
   */
  private boolean isRunning_StationLED = false;
  private boolean isCanStationLED = true;

  private Thread mThread_CloseStationBroadcast;
  private Thread mThread_SendStationBroadcast;
  private boolean isRunning_StationBroadcast = false;
  private boolean isCanStationBroadcast = true;

  private Thread mThread_SaveVol;

  /**
   * This is recomputed on every check click, so a selection left over from an earlier check never
   * carries over.
   */
  private boolean isCanCheck = false;
  private Thread mThread_SendDevice;

  /**
   * SendErr and iSend are reset to false and 0 before each update thread starts, so every run
   * begins from a clean state.
   */
  private boolean SendErr = false;
  private String empID = "";

  private int iSend = 0;
  /**
   * The paging listeners only handle the values 1, 2 and 3. Any other value makes both arrows do
   * nothing.
   */
  private int iItemPage = 1;

  /**
   * Wires every click listener. It must run after the layout is set, because each findViewById
   * here is dereferenced immediately.
   */
  private void SetBtn() {
    TextView TV = (TextView) findViewById(R.id.txtStationBroadcast);
    TV.setOnClickListener(new TextView.OnClickListener() {
      public void onClick(View v) {
        // The first click clears isCanStationBroadcast, so later clicks start the close runnable
        // instead of a second send thread. That lasts until something sets the flag back to true.
        if (isCanStationBroadcast) {
          if (isCanStationBroadcast)
            isCanStationBroadcast = false;
          if (!isRunning_StationBroadcast)
            isRunning_StationBroadcast = true;
          mThread_SendStationBroadcast = new Thread(runSendStationBroadcast);
          mThread_SendStationBroadcast.start();
        } else {
          mThread_CloseStationBroadcast = new Thread(runCloseStationBroadcast);
          mThread_CloseStationBroadcast.start();
        }
      }
    });

    TV = (TextView) findViewById(R.id.txtStationLED);
    TV.setOnClickListener(new TextView.OnClickListener() {
      public void onClick(View v) {
        // Same toggle as the broadcast button: a send thread while isCanStationLED is true,
        // otherwise a close thread.
        if (isCanStationLED) {
          if (isCanStationLED)
            isCanStationLED = false;
          if (!isRunning_StationLED)
            isRunning_StationLED = true;
          mThread_SendStationLED = new Thread(runSendStationLED);
          mThread_SendStationLED.start();
        } else {
          mThread_CloseStationLED = new Thread(runCloseStationLED);
          mThread_CloseStationLED.start();
        }
      }
    });

    ImageView ImgV = (ImageView) findViewById(R.id.CD_imgMenu_1);
    ImgV.setOnClickListener(new ImageView.OnClickListener() {
      public void onClick(View v) {
        // Menus are disabled and all 16 result labels are hidden before the check starts. This
        // listener never re-enables them.
        isCanCheck = false;
        ((ImageView) findViewById(R.id.CD_imgMenu_1)).setEnabled(false);
        ((ImageView) findViewById(R.id.CD_imgMenu_2)).setEnabled(false);
        ((ImageView) findViewById(R.id.CD_imgMenu_3)).setEnabled(false);
        ((ImageView) findViewById(R.id.CD_imgMenu_4)).setEnabled(false);
        ((ImageView) findViewById(R.id.CD_imgMenu_5)).setEnabled(false);
        ((TextView) findViewById(R.id.CD_Result1)).setVisibility(View.INVISIBLE);
        ((TextView) findViewById(R.id.CD_Result2)).setVisibility(View.INVISIBLE);
        ((TextView) findViewById(R.id.CD_Result3)).setVisibility(View.INVISIBLE);
        ((TextView) findViewById(R.id.CD_Result4)).setVisibility(View.INVISIBLE);
        ((TextView) findViewById(R.id.CD_Result5)).setVisibility(View.INVISIBLE);
        ((TextView) findViewById(R.id.CD_Result6)).setVisibility(View.INVISIBLE);
        ((TextView) findViewById(R.id.CD_Result7)).setVisibility(View.INVISIBLE);
        ((TextView) findViewById(R.id.CD_Result8)).setVisibility(View.INVISIBLE);
        ((TextView) findViewById(R.id.CD_Result9)).setVisibility(View.INVISIBLE);
        ((TextView) findViewById(R.id.CD_Result10)).setVisibility(View.INVISIBLE);
        ((TextView) findViewById(R.id.CD_Result11)).setVisibility(View.INVISIBLE);
        ((TextView) findViewById(R.id.CD_Result12)).setVisibility(View.INVISIBLE);
        ((TextView) findViewById(R.id.CD_Result13)).setVisibility(View.INVISIBLE);
        ((TextView) findViewById(R.id.CD_Result14)).setVisibility(View.INVISIBLE);
        ((TextView) findViewById(R.id.CD_Result15)).setVisibility(View.INVISIBLE);
        ((TextView) findViewById(R.id.CD_Result16)).setVisibility(View.INVISIBLE);

        // IsHasDevice must have at least DeviceNum entries. The check proceeds if any one device
        // is selected.
        for (int i = 0; i < globalVariable.DeviceNum; i++) {
          if (globalVariable.IsHasDevice[i]) {
            isCanCheck = true;
          }
        }

        // When nothing is selected, no thread starts and only NotCheck is posted.
        if (isCanCheck) {
          SendMsg("ShowMsg", "檢查   設備中...");
          Thread mThread = new Thread(runCheck);
          mThread.start();
        } else
          SendMsg("NotCheck", "ok");
      }
    });

    ImgV = (ImageView) findViewById(R.id.CD_imgMenu_2);
    ImgV.setOnClickListener(new ImageView.OnClickListener() {
      public void onClick(View v) {
        SendMsg("CheckEmp", "ok");
      }
    });

    ImgV = (ImageView) findViewById(R.id.CD_imgMenu_3);
    ImgV.setOnClickListener(new ImageView.OnClickListener() {
      public void onClick(View v) {
      }
    });

    ImgV = (ImageView) findViewById(R.id.CD_imgMenu_4);
    ImgV.setOnClickListener(new ImageView.OnClickListener() {
      public void onClick(View v) {
        // The update is skipped silently when DeviceSendEmpID is empty. No message is posted in
        // that case.
        if (!globalVariable.DeviceSendEmpID.equals("")) {
          SendErr = false;
          iSend = 0;
          SendMsg("ShowHint", "ok");
          SendMsg("ShowMsg", "更新   設備中...");
          mThread_SendDevice = new Thread(runSendDevice);
          mThread_SendDevice.start();
        }
      }
    });

    ImgV = (ImageView) findViewById(R.id.CD_imgMenu_5);
    ImgV.setOnClickListener(new ImageView.OnClickListener() {
      public void onClick(View v) {
        Intent intent = new Intent();
        intent.setClass(CheckDeviceActivity.this, Config1Activity.class);
        // finish() only schedules this activity to close, so the startActivity call after it still
        // runs.
        CheckDeviceActivity.this.finish();
        CheckDeviceActivity.this.startActivity(intent);
      }
    });

    // Pages hold 8 devices. Page 2 exists when DeviceNum > 8 and page 3 when DeviceNum > 16. Going
    // back from page 1 wraps to the last page. For example, with DeviceNum = 12, "pre" on page 1
    // goes to page 2. With DeviceNum <= 8 it does nothing.
    ImgV = (ImageView) findViewById(R.id.CD_imgMenu_pre);
    ImgV.setOnClickListener(new ImageView.OnClickListener() {
      public void onClick(View v) {
        // These listeners only post SetItemPage* messages. iItemPage is not changed here.
        if (iItemPage == 1) {
          if (globalVariable.DeviceNum > 16)
            SendMsg("SetItemPage3", "ok");
          else if (globalVariable.DeviceNum > 8)
            SendMsg("SetItemPage2", "ok");
        } else if (iItemPage == 2) {
          SendMsg("SetItemPage1", "ok");
        } else if (iItemPage == 3) {
          SendMsg("SetItemPage2", "ok");
        }
      }
    });

    ImgV = (ImageView) findViewById(R.id.CD_imgMenu_next);
    ImgV.setOnClickListener(new ImageView.OnClickListener() {
      public void onClick(View v) {
        // Going forward from the last page wraps to page 1. With DeviceNum = 20, the order is 1 →
        // 2 → 3 → 1. With DeviceNum = 12, it is 1 → 2 → 1.
        if (iItemPage == 1) {
          if (globalVariable.DeviceNum > 8)
            SendMsg("SetItemPage2", "ok");
        } else if (iItemPage == 2) {
          if (globalVariable.DeviceNum > 16)
            SendMsg("SetItemPage3", "ok");
          else
            SendMsg("SetItemPage1", "ok");
        } else if (iItemPage == 3) {
          SendMsg("SetItemPage1", "ok");
        }
      }
    });

    // Box n toggles IsHasDevice[n - 1], so the 24 boxes need an array of at least 24 entries. The
    // tick image means selected (true) and the box image means not selected. The image and the
    // flag are changed together so they stay in step.
    ImgV = (ImageView) findViewById(R.id.CD_boxYes_1);
    ImgV.setOnClickListener(new ImageView.OnClickListener() {
      public void onClick(View v) {
        if (globalVariable.IsHasDevice[0]) {
          ((ImageView) findViewById(R.id.CD_boxYes_1)).setImageResource(R.drawable.task_security_box);
          globalVariable.IsHasDevice[0] = false;
        } else {
          ((ImageView) findViewById(R.id.CD_boxYes_1)).setImageResource(R.drawable.task_security_tick);
          globalVariable.IsHasDevice[0] = true;
        }
      }
    });

    ImgV = (ImageView) findViewById(R.id.CD_boxYes_2);
    ImgV.setOnClickListener(new ImageView.OnClickListener() {
      public void onClick(View v) {
        if (globalVariable.IsHasDevice[1]) {
          ((ImageView) findViewById(R.id.CD_boxYes_2)).setImageResource(R.drawable.task_security_box);
          globalVariable.IsHasDevice[1] = false;
        } else {
          ((ImageView) findViewById(R.id.CD_boxYes_2)).setImageResource(R.drawable.task_security_tick);
          globalVariable.IsHasDevice[1] = true;
        }
      }
    });

    ImgV = (ImageView) findViewById(R.id.CD_boxYes_3);
    ImgV.setOnClickListener(new ImageView.OnClickListener() {
      public void onClick(View v) {
        if (globalVariable.IsHasDevice[2]) {
          ((ImageView) findViewById(R.id.CD_boxYes_3)).setImageResource(R.drawable.task_security_box);
          globalVariable.IsHasDevice[2] = false;
        } else {
          ((ImageView) findViewById(R.id.CD_boxYes_3)).setImageResource(R.drawable.task_security_tick);
          globalVariable.IsHasDevice[2] = true;
        }
      }
    });

    ImgV = (ImageView) findViewById(R.id.CD_boxYes_4);
    ImgV.setOnClickListener(new ImageView.OnClickListener() {
      public void onClick(View v) {
        if (globalVariable.IsHasDevice[3]) {
          ((ImageView) findViewById(R.id.CD_boxYes_4)).setImageResource(R.drawable.task_security_box);
          globalVariable.IsHasDevice[3] = false;
        } else {
          ((ImageView) findViewById(R.id.CD_boxYes_4)).setImageResource(R.drawable.task_security_tick);
          globalVariable.IsHasDevice[3] = true;
        }
      }
    });

    ImgV = (ImageView) findViewById(R.id.CD_boxYes_5);
    ImgV.setOnClickListener(new ImageView.OnClickListener() {
      public void onClick(View v) {
        if (globalVariable.IsHasDevice[4]) {
          ((ImageView) findViewById(R.id.CD_boxYes_5)).setImageResource(R.drawable.task_security_box);
          globalVariable.IsHasDevice[4] = false;
        } else {
          ((ImageView) findViewById(R.id.CD_boxYes_5)).setImageResource(R.drawable.task_security_tick);
          globalVariable.IsHasDevice[4] = true;
        }
      }
    });

    ImgV = (ImageView) findViewById(R.id.CD_boxYes_6);
    ImgV.setOnClickListener(new ImageView.OnClickListener() {
      public void onClick(View v) {
        if (globalVariable.IsHasDevice[5]) {
          ((ImageView) findViewById(R.id.CD_boxYes_6)).setImageResource(R.drawable.task_security_box);
          globalVariable.IsHasDevice[5] = false;
        } else {
          ((ImageView) findViewById(R.id.CD_boxYes_6)).setImageResource(R.drawable.task_security_tick);
          globalVariable.IsHasDevice[5] = true;
        }
      }
    });

    ImgV = (ImageView) findViewById(R.id.CD_boxYes_7);
    ImgV.setOnClickListener(new ImageView.OnClickListener() {
      public void onClick(View v) {
        if (globalVariable.IsHasDevice[6]) {
          ((ImageView) findViewById(R.id.CD_boxYes_7)).setImageResource(R.drawable.task_security_box);
          globalVariable.IsHasDevice[6] = false;
        } else {
          ((ImageView) findViewById(R.id.CD_boxYes_7)).setImageResource(R.drawable.task_security_tick);
          globalVariable.IsHasDevice[6] = true;
        }
      }
    });

    ImgV = (ImageView) findViewById(R.id.CD_boxYes_8);
    ImgV.setOnClickListener(new ImageView.OnClickListener() {
      public void onClick(View v) {
        if (globalVariable.IsHasDevice[7]) {
          ((ImageView) findViewById(R.id.CD_boxYes_8)).setImageResource(R.drawable.task_security_box);
          globalVariable.IsHasDevice[7] = false;
        } else {
          ((ImageView) findViewById(R.id.CD_boxYes_8)).setImageResource(R.drawable.task_security_tick);
          globalVariable.IsHasDevice[7] = true;
        }
      }
    });

    ImgV = (ImageView) findViewById(R.id.CD_boxYes_9);
    ImgV.setOnClickListener(new ImageView.OnClickListener() {
      public void onClick(View v) {
        if (globalVariable.IsHasDevice[8]) {
          ((ImageView) findViewById(R.id.CD_boxYes_9)).setImageResource(R.drawable.task_security_box);
          globalVariable.IsHasDevice[8] = false;
        } else {
          ((ImageView) findViewById(R.id.CD_boxYes_9)).setImageResource(R.drawable.task_security_tick);
          globalVariable.IsHasDevice[8] = true;
        }
      }
    });

    ImgV = (ImageView) findViewById(R.id.CD_boxYes_10);
    ImgV.setOnClickListener(new ImageView.OnClickListener() {
      public void onClick(View v) {
        if (globalVariable.IsHasDevice[9]) {
          ((ImageView) findViewById(R.id.CD_boxYes_10)).setImageResource(R.drawable.task_security_box);
          globalVariable.IsHasDevice[9] = false;
        } else {
          ((ImageView) findViewById(R.id.CD_boxYes_10)).setImageResource(R.drawable.task_security_tick);
          globalVariable.IsHasDevice[9] = true;
        }
      }
    });

    ImgV = (ImageView) findViewById(R.id.CD_boxYes_11);
    ImgV.setOnClickListener(new ImageView.OnClickListener() {
      public void onClick(View v) {
        if (globalVariable.IsHasDevice[10]) {
          ((ImageView) findViewById(R.id.CD_boxYes_11)).setImageResource(R.drawable.task_security_box);
          globalVariable.IsHasDevice[10] = false;
        } else {
          ((ImageView) findViewById(R.id.CD_boxYes_11)).setImageResource(R.drawable.task_security_tick);
          globalVariable.IsHasDevice[10] = true;
        }
      }
    });

    ImgV = (ImageView) findViewById(R.id.CD_boxYes_12);
    ImgV.setOnClickListener(new ImageView.OnClickListener() {
      public void onClick(View v) {
        if (globalVariable.IsHasDevice[11]) {
          ((ImageView) findViewById(R.id.CD_boxYes_12)).setImageResource(R.drawable.task_security_box);
          globalVariable.IsHasDevice[11] = false;
        } else {
          ((ImageView) findViewById(R.id.CD_boxYes_12)).setImageResource(R.drawable.task_security_tick);
          globalVariable.IsHasDevice[11] = true;
        }
      }
    });

    ImgV = (ImageView) findViewById(R.id.CD_boxYes_13);
    ImgV.setOnClickListener(new ImageView.OnClickListener() {
      public void onClick(View v) {
        if (globalVariable.IsHasDevice[12]) {
          ((ImageView) findViewById(R.id.CD_boxYes_13)).setImageResource(R.drawable.task_security_box);
          globalVariable.IsHasDevice[12] = false;
        } else {
          ((ImageView) findViewById(R.id.CD_boxYes_13)).setImageResource(R.drawable.task_security_tick);
          globalVariable.IsHasDevice[12] = true;
        }
      }
    });

    ImgV = (ImageView) findViewById(R.id.CD_boxYes_14);
    ImgV.setOnClickListener(new ImageView.OnClickListener() {
      public void onClick(View v) {
        if (globalVariable.IsHasDevice[13]) {
          ((ImageView) findViewById(R.id.CD_boxYes_14)).setImageResource(R.drawable.task_security_box);
          globalVariable.IsHasDevice[13] = false;
        } else {
          ((ImageView) findViewById(R.id.CD_boxYes_14)).setImageResource(R.drawable.task_security_tick);
          globalVariable.IsHasDevice[13] = true;
        }
      }
    });

    ImgV = (ImageView) findViewById(R.id.CD_boxYes_15);
    ImgV.setOnClickListener(new ImageView.OnClickListener() {
      public void onClick(View v) {
        if (globalVariable.IsHasDevice[14]) {
          ((ImageView) findViewById(R.id.CD_boxYes_15)).setImageResource(R.drawable.task_security_box);
          globalVariable.IsHasDevice[14] = false;
        } else {
          ((ImageView) findViewById(R.id.CD_boxYes_15)).setImageResource(R.drawable.task_security_tick);
          globalVariable.IsHasDevice[14] = true;
        }
      }
    });

    ImgV = (ImageView) findViewById(R.id.CD_boxYes_16);
    ImgV.setOnClickListener(new ImageView.OnClickListener() {
      public void onClick(View v) {
        if (globalVariable.IsHasDevice[15]) {
          ((ImageView) findViewById(R.id.CD_boxYes_16)).setImageResource(R.drawable.task_security_box);
          globalVariable.IsHasDevice[15] = false;
        } else {
          ((ImageView) findViewById(R.id.CD_boxYes_16)).setImageResource(R.drawable.task_security_tick);
          globalVariable.IsHasDevice[15] = true;
        }
      }
    });

    ImgV = (ImageView) findViewById(R.id.CD_boxYes_17);
    ImgV.setOnClickListener(new ImageView.OnClickListener() {
      public void onClick(View v) {
        if (globalVariable.IsHasDevice[16]) {
          ((ImageView) findViewById(R.id.CD_boxYes_17)).setImageResource(R.drawable.task_security_box);
          globalVariable.IsHasDevice[16] = false;
        } else {
          ((ImageView) findViewById(R.id.CD_boxYes_17)).setImageResource(R.drawable.task_security_tick);
          globalVariable.IsHasDevice[16] = true;
        }
      }
    });

    ImgV = (ImageView) findViewById(R.id.CD_boxYes_18);
    ImgV.setOnClickListener(new ImageView.OnClickListener() {
      public void onClick(View v) {
        if (globalVariable.IsHasDevice[17]) {
          ((ImageView) findViewById(R.id.CD_boxYes_18)).setImageResource(R.drawable.task_security_box);
          globalVariable.IsHasDevice[17] = false;
        } else {
          ((ImageView) findViewById(R.id.CD_boxYes_18)).setImageResource(R.drawable.task_security_tick);
          globalVariable.IsHasDevice[17] = true;
        }
      }
    });

    ImgV = (ImageView) findViewById(R.id.CD_boxYes_19);
    ImgV.setOnClickListener(new ImageView.OnClickListener() {
      public void onClick(View v) {
        if (globalVariable.IsHasDevice[18]) {
          ((ImageView) findViewById(R.id.CD_boxYes_19)).setImageResource(R.drawable.task_security_box);
          globalVariable.IsHasDevice[18] = false;
        } else {
          ((ImageView) findViewById(R.id.CD_boxYes_19)).setImageResource(R.drawable.task_security_tick);
          globalVariable.IsHasDevice[18] = true;
        }
      }
    });

    ImgV = (ImageView) findViewById(R.id.CD_boxYes_20);
    ImgV.setOnClickListener(new ImageView.OnClickListener() {
      public void onClick(View v) {
        if (globalVariable.IsHasDevice[19]) {
          ((ImageView) findViewById(R.id.CD_boxYes_20)).setImageResource(R.drawable.task_security_box);
          globalVariable.IsHasDevice[19] = false;
        } else {
          ((ImageView) findViewById(R.id.CD_boxYes_20)).setImageResource(R.drawable.task_security_tick);
          globalVariable.IsHasDevice[19] = true;
        }
      }
    });

    ImgV = (ImageView) findViewById(R.id.CD_boxYes_21);
    ImgV.setOnClickListener(new ImageView.OnClickListener() {
      public void onClick(View v) {
        if (globalVariable.IsHasDevice[20]) {
          ((ImageView) findViewById(R.id.CD_boxYes_21)).setImageResource(R.drawable.task_security_box);
          globalVariable.IsHasDevice[20] = false;
        } else {
          ((ImageView) findViewById(R.id.CD_boxYes_21)).setImageResource(R.drawable.task_security_tick);
          globalVariable.IsHasDevice[20] = true;
        }
      }
    });

    ImgV = (ImageView) findViewById(R.id.CD_boxYes_22);
    ImgV.setOnClickListener(new ImageView.OnClickListener() {
      public void onClick(View v) {
        if (globalVariable.IsHasDevice[21]) {
          ((ImageView) findViewById(R.id.CD_boxYes_22)).setImageResource(R.drawable.task_security_box);
          globalVariable.IsHasDevice[21] = false;
        } else {
          ((ImageView) findViewById(R.id.CD_boxYes_22)).setImageResource(R.drawable.task_security_tick);
          globalVariable.IsHasDevice[21] = true;
        }
      }
    });

    ImgV = (ImageView) findViewById(R.id.CD_boxYes_23);
    ImgV.setOnClickListener(new ImageView.OnClickListener() {
      public void onClick(View v) {
        if (globalVariable.IsHasDevice[22]) {
          ((ImageView) findViewById(R.id.CD_boxYes_23)).setImageResource(R.drawable.task_security_box);
          globalVariable.IsHasDevice[22] = false;
        } else {
          ((ImageView) findViewById(R.id.CD_boxYes_23)).setImageResource(R.drawable.task_security_tick);
          globalVariable.IsHasDevice[22] = true;
        }
      }
    });

    ImgV = (ImageView) findViewById(R.id.CD_boxYes_24);
    ImgV.setOnClickListener(new ImageView.OnClickListener() {
      public void onClick(View v) {
        if (globalVariable.IsHasDevice[23]) {
          ((ImageView) findViewById(R.id.CD_boxYes_24)).setImageResource(R.drawable.task_security_box);
          globalVariable.IsHasDevice[23] = false;
        } else {
          ((ImageView) findViewById(R.id.CD_boxYes_24)).setImageResource(R.drawable.task_security_tick);
          globalVariable.IsHasDevice[23] = true;
        }
      }
    });
  }

  /**
   * Raises the volume by 3, capped at 100. For example, 98 + 3 = 101 becomes 100. There is no
   * lower clamp here, so a value below 88 stays below it (50 becomes 53).
   */
  private void AddVolume() {
    globalVariable.iVolumeValue = globalVariable.iVolumeValue + 3;
    if (globalVariable.iVolumeValue > 100)
      globalVariable.iVolumeValue = 100;

    // The new value goes to the device first. Saving it happens afterwards on a separate thread.
    globalVariable.clsBE168.BE168IF.SetVol(globalVariable.iVolumeValue);
    SendMsg("SetVolume", "ok");
    mThread_SaveVol = new Thread(runSaveVol);
    mThread_SaveVol.start();
  }

  /**
   * Lowers the volume by 3 with a floor of 88. For example, 90 - 3 = 87 becomes 88. Together with
   * AddVolume, the value stays in 88..100 once it starts in that range.
   */
  private void SubVolume() {
    globalVariable.iVolumeValue = globalVariable.iVolumeValue - 3;
    if (globalVariable.iVolumeValue < 88)
      globalVariable.iVolumeValue = 88;

    globalVariable.clsBE168.BE168IF.SetVol(globalVariable.iVolumeValue);
    SendMsg("SetVolume", "ok");
    mThread_SaveVol = new Thread(runSaveVol);
    mThread_SaveVol.start();
  }

  private void ChkEmpID() {
    int iDatalen = globalVariable.clsBarCodeScan.iDatalen;
    // trim() drops leading and trailing characters up to U+0020, which includes NUL, so zero
    // padding at the end of rxData does not end up in empID. The bytes are decoded with the
    // platform default charset.
    String StrID = new String(globalVariable.clsBarCodeScan.rxData).trim();
    empID = StrID;

    SendMsg("CheckEmp1", "ok");
    Log.d("jordan", "checkdevice");
    Log.d("jordan", "技工id:" + StrID);
  }

  /**
   * Runs off the UI thread, so the fixed 5000 ms sleep does not block the screen. ShowResult is
   * posted after that wait no matter how long DeviceCheck itself took.
   */
  private Runnable runCheck = new Runnable() {
    @Override
    public void run() {
      globalVariable.clsBE168.DeviceCheck();
      globalVariable.Sleep(5000);
      SendMsg("ShowResult", "ok");
    }
  };

  /**
   * Every UI change from this class, including those from runCheck's worker thread, goes through
   * handleMessageSub as a Bundle carrying Msg and Value. TxtColor is always 0 from this method.
   */
  private void SendMsg(String Msg, String Value) {
    Bundle countBundle = new Bundle();
    Message msg = new Message();
    int iTxtColor = 0;
    countBundle.putString("Msg", Msg);
    countBundle.putString("Value", Value);
    countBundle.putInt("TxtColor", iTxtColor);
    msg.setData(countBundle);
    handleMessageSub.sendMessage(msg);
  }
}
