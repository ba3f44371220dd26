package com.gallevo.bms;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;
import com.pelledor.OBD2Data.OBD2Data;
import com.pelledor.lib.byd.cansetting;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.FileReader;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * The platform link and the trip's device jobs. It registers the bus with the platform server
 * (0x00), sends the periodic report (0x04) and the event messages (0x08, 0xF0) that TcePackage
 * builds through ClassSocketUDP, and parses what the server sends. A message that the server does
 * not acknowledge within 3 s goes to ClassTempSave's resend queues. It also plays the station
 * announcements and keeps GlobalVariable's CAN, OBD and temperature values current.
 *
 * Server acknowledgements: the reply to message n is n+1 (0x01 answers 0x00, as TcePackage's
 * StructMsg_ID01 shows), so 0x05 and 0x09 acknowledge 0x04 and 0x08 and echo their sequence in
 * header bytes 15-16. The sequence modulo 100 is the slot in TcePackage's is0x..Success arrays,
 * which is also the iIndex the resend queues wait on. The server's own messages 0x06, 0xE0, 0xE6,
 * 0xE8 and 0xEA are answered with 0x07, 0xE1, 0xE7, 0xE9 and 0xEB echoing their sequence.
 */
public class ClassThread {

	// 進站偵測 Thread 旗標 (TaskOpenActivity 的偵測迴圈)
	public boolean isCheckStationOn = false;
	public boolean isCurWorking = false;
	public boolean isCurWorking1 = false;

	private static final int PTX = 0, MAXWIN = 1, CANBUS = 2;

	private GlobalVariable globalVariable;
	private TcePackage tp;
	private boolean isRunning = false, isRunningRecv = false, isRunningRecv_Canbus = false;
	private int iNoAck_Canbus = 0;
	private Thread mThread_Platform, mThread_Canbus;
	private Activity activityAcc;
	private SimpleDateFormat sdfHint;
	private DecimalFormat dfKM = new DecimalFormat("0.0");

	public ClassThread(GlobalVariable global) {
		globalVariable = global;
		sdfHint = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		sdfHint.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
	}

	/**
	 * Starts the platform link on NowSendPlatform (PTX or the MaxWin family) and the CAN-bus
	 * platforms that OpenCanbusPlatform and OpenCanbusThirdPlatform turn on.
	 */
	public void ThreadStart() {
		if (isRunning)
			return;
		isRunning = true;
		tp = globalVariable.tPackage;
		LoadPlatformData();
		if (Platform() >= 0) {
			mThread_Platform = new Thread(runPlatform);
			mThread_Platform.start();
		}
		if (globalVariable.OpenCanbusPlatform || globalVariable.OpenCanbusThirdPlatform) {
			mThread_Canbus = new Thread(runCanbus);
			mThread_Canbus.start();
		}
	}

	/**
	 * Closing the sockets also ends the receives that wait on them.
	 */
	public void ThreadStop() {
		isRunning = false;
		globalVariable.clsSocket.CloseSocket();
		globalVariable.clsSocket.CloseSocket_MaxWin();
		globalVariable.clsSocket.CloseSocket_Canbus();
		globalVariable.clsSocket.CloseSocket_Canbus_Third();
	}

	//------------------------------------------------------------------------------ 平台連線

	/**
	 * Once a second: registers every 10 s until the server accepts, then takes one speed and RPM
	 * sample into the T1 monitor, and every 20 samples sends the 0x04 report. Fifty packets in a
	 * row without any reply mark the link down, and the bus registers again.
	 */
	private Runnable runPlatform = new Runnable() {
		public void run() {
			int iSec = 0, iSample = 0, iRegisterWait = 0;
			while (isRunning) {
				if (Platform() == PTX && globalVariable.clsSocket.sock == null
						|| Platform() == MAXWIN && globalVariable.clsSocket.sock_MaxWin == null) {
					if (iSec % 10 == 0)
						globalVariable.InitSocket();
				} else {
					if (!isRunningRecv) {
						isRunningRecv = true;
						Thread mThread_Recv = new Thread(runRecv);
						mThread_Recv.start();
					}
					if (!isRegister()) {
						if (--iRegisterWait <= 0 && globalVariable.isCanSend_Register) {
							SendRegister();
							iRegisterWait = 10;
						}
					} else {
						synchronized (tp) {
							tp.mTceMonitor.IntSpeed[iSample] = globalVariable.tGPS.iIntSpeed;
							tp.mTceMonitor.RPM[iSample] = RPM();
						}
						if (++iSample >= 20) {
							iSample = 0;
							Send0x04();
						}
					}
					if (globalVariable.isConnecting_SocketNoAck1 > globalVariable.SocketTimeOut && isRegister()) {
						Log.d("tony", "platform no ack:" + globalVariable.isConnecting_SocketNoAck1);
						SetRegister(false);
					}
				}
				iSec++;
				globalVariable.Sleep(1000);
			}
		}
	};

	/**
	 * Waits on the platform socket with no timeout; ThreadStop's close ends the wait.
	 */
	private Runnable runRecv = new Runnable() {
		public void run() {
			byte[] RecvData = new byte[1000];
			while (isRunning) {
				int iLen = 0;
				if (Platform() == PTX && globalVariable.clsSocket.sock != null)
					iLen = globalVariable.clsSocket.TCE_CommandRecv(RecvData, 0);
				else if (Platform() == MAXWIN && globalVariable.clsSocket.sock_MaxWin != null)
					iLen = globalVariable.clsSocket.TCE_CommandRecv_MaxWin(RecvData, 0);
				if (iLen >= 20 && globalVariable.isCanRecv) {
					try {
						Parse(RecvData, iLen);
					} catch (Exception e) {
						Log.d("tony", "Recv parse error:" + e);
					}
				} else if (iLen < 20) {
					globalVariable.Sleep(1000);
				}
			}
			isRunningRecv = false;
		}
	};

	private void Parse(byte[] d, int iLen) {
		int iPlatform = Platform();
		int iSeq = Seq(d), iIdx = iSeq % 100;
		tp.ReceiveCount++;
		globalVariable.isConnecting_SocketNoAck1 = 0;
		switch (d[5] & 0xFF) {
			case 0x01:	// 註冊回覆
				synchronized (tp) {
					tp.mTceHeaderInit.WritePackage(d);
					tp.MsgID01.WritePackage(d);
				}
				Log.d("tony", "Register Result:" + tp.MsgID01.Result);
				if (tp.MsgID01.Result == 0) {
					SetRegister(true);
					if (!globalVariable.isRegisterFirst)
						globalVariable.isRegisterFirst = true;
				}
				break;
			case 0x05:	// 0x04 應答
				if (iPlatform == PTX) {
					tp.is0x04SuccessPTX[iIdx] = true;
					tp.is0x04ReSendSuccessPTX_Realtime[iIdx] = true;
				} else {
					tp.is0x04SuccessMaxWin[iIdx] = true;
				}
				break;
			case 0x09:	// 0x08 應答
				if (iPlatform == PTX) {
					tp.is0x08SuccessPTX[iIdx] = true;
					tp.is0x08ReSendSuccessPTX_Realtime[iIdx] = true;
				} else {
					tp.is0x08SuccessMaxWin[iIdx] = true;
					tp.is0x08ReSendSuccessMaxWin_Realtime[iIdx] = true;
				}
				break;
			case 0x06:
				SendAck(0x07, d);
				break;
			case 0xE0:	// 站台提示
				RecvPlatformHint(d, iLen);
				SendAck(0xE1, d);
				break;
			case 0xE6:
				tp.MsgIDE6.WritePackage(d);
				SendAck(0xE7, d);
				break;
			case 0xE8:
				tp.MsgIDE8.WritePackage(d);
				SendAck(0xE9, d);
				break;
			case 0xEA:
				tp.MsgIDEA.WritePackage(d);
				SendAck(0xEB, d);
				break;
			default:
				Log.d("tony", "Recv msg:" + (d[5] & 0xFF));
				break;
		}
	}

	/**
	 * The hint layout is not among TcePackage's parsers; read here as: header bytes 15-16 its
	 * sequence, then from byte 20 the type (0 警告, 1 需轉乘, 2 維修, slots 1 to 3), InfoID1, InfoID2,
	 * the action HintMessageActivity shows (0 show only, 1 confirm, 2 yes/no), the text length and
	 * the BIG5 text.
	 */
	private void RecvPlatformHint(byte[] d, int iLen) {
		int iSlot = (d[20] & 0xFF) + 1;
		int iMsgLen = Math.max(0, Math.min(d[24] & 0xFF, iLen - 25));
		String strMsg = "";
		try {
			strMsg = new String(d, 25, iMsgLen, "BIG5").trim();
		} catch (Exception e) {
		}
		int iAction = d[23] & 0xFF;
		if (iSlot == 1) {
			globalVariable.PlatformHintSeq1_1 = d[15];
			globalVariable.PlatformHintSeq2_1 = d[16];
			globalVariable.PlatformHintInfoID1_1 = d[21];
			globalVariable.PlatformHintInfoID2_1 = d[22];
			globalVariable.PlatformHintAction_1 = iAction;
			globalVariable.PlatformHintLength_1 = iMsgLen;
			globalVariable.PlatformHintMsg_1 = strMsg;
			globalVariable.isHavePlatformHint_1 = true;
		} else if (iSlot == 2) {
			globalVariable.PlatformHintSeq1_2 = d[15];
			globalVariable.PlatformHintSeq2_2 = d[16];
			globalVariable.PlatformHintInfoID1_2 = d[21];
			globalVariable.PlatformHintInfoID2_2 = d[22];
			globalVariable.PlatformHintAction_2 = iAction;
			globalVariable.PlatformHintLength_2 = iMsgLen;
			globalVariable.PlatformHintMsg_2 = strMsg;
			globalVariable.isHavePlatformHint_2 = true;
		} else if (iSlot == 3) {
			globalVariable.PlatformHintSeq1_3 = d[15];
			globalVariable.PlatformHintSeq2_3 = d[16];
			globalVariable.PlatformHintInfoID1_3 = d[21];
			globalVariable.PlatformHintInfoID2_3 = d[22];
			globalVariable.PlatformHintAction_3 = iAction;
			globalVariable.PlatformHintLength_3 = iMsgLen;
			globalVariable.PlatformHintMsg_3 = strMsg;
			globalVariable.isHavePlatformHint_3 = true;
		} else {
			return;
		}
		globalVariable.iPlatformHint = iSlot;
		// 歷程: the newest first
		globalVariable.PlatformHintMsg_History_3 = globalVariable.PlatformHintMsg_History_2;
		globalVariable.PlatformHintMsgTime_History_3 = globalVariable.PlatformHintMsgTime_History_2;
		globalVariable.PlatformHintMsg_History_2 = globalVariable.PlatformHintMsg_History_1;
		globalVariable.PlatformHintMsgTime_History_2 = globalVariable.PlatformHintMsgTime_History_1;
		globalVariable.PlatformHintMsg_History_1 = strMsg;
		globalVariable.PlatformHintMsgTime_History_1 = sdfHint.format(new Date());
		CountPlatformHint();
	}

	private void CountPlatformHint() {
		globalVariable.iPlatformHintCount = (globalVariable.isHavePlatformHint_1 ? 1 : 0)
				+ (globalVariable.isHavePlatformHint_2 ? 1 : 0) + (globalVariable.isHavePlatformHint_3 ? 1 : 0);
	}

	/**
	 * Answers a server message with the header that echoes its sequence bytes.
	 */
	private void SendAck(int iMsg, byte[] r) {
		byte[] d = new byte[20];
		int iCust = globalVariable.CustomerIDRecv, iCar = globalVariable.CarIDRecv, iSeq = Seq(r);
		long lDriver = DriverID();
		synchronized (tp) {
			if (iMsg == 0x07) {
				tp.mTceHeader0x07.CustomerID0x07 = iCust; tp.mTceHeader0x07.CarID0x07 = iCar; tp.mTceHeader0x07.DriverID0x07 = lDriver;
				tp.mTceHeader0x07.ReadByte((byte) 0x07, d, 0, iSeq, r[15], r[16]);
			} else if (iMsg == 0xE1) {
				tp.mTceHeader0xE1.CustomerID0xE1 = iCust; tp.mTceHeader0xE1.CarID0xE1 = iCar; tp.mTceHeader0xE1.DriverID0xE1 = lDriver;
				tp.mTceHeader0xE1.ReadByte((byte) 0xE1, d, 0, iSeq, r[15], r[16]);
			} else if (iMsg == 0xE7) {
				tp.mTceHeader0xE7.CustomerID0xE7 = iCust; tp.mTceHeader0xE7.CarID0xE7 = iCar; tp.mTceHeader0xE7.DriverID0xE7 = lDriver;
				tp.mTceHeader0xE7.ReadByte((byte) 0xE7, d, 0, iSeq, r[15], r[16]);
			} else if (iMsg == 0xE9) {
				tp.mTceHeader0xE9.CustomerID0xE9 = iCust; tp.mTceHeader0xE9.CarID0xE9 = iCar; tp.mTceHeader0xE9.DriverID0xE9 = lDriver;
				tp.mTceHeader0xE9.ReadByte((byte) 0xE9, d, 0, iSeq, r[15], r[16]);
			} else {
				tp.mTceHeader0xEB.CustomerID0xEB = iCust; tp.mTceHeader0xEB.CarID0xEB = iCar; tp.mTceHeader0xEB.DriverID0xEB = lDriver;
				tp.mTceHeader0xEB.ReadByte((byte) 0xEB, d, 0, iSeq, r[15], r[16]);
			}
		}
		Send(Platform(), d, 20);
	}

	/**
	 * 0x00 with the IDs the server gave last time (CustomerIDRecv/CarIDRecv). The IMEI and IMSI go
	 * out as 15 characters each.
	 */
	private void SendRegister() {
		TcePackage.StructHeaderInit h = tp.mTceHeaderInit;
		byte[] d = new byte[200];
		int iLen;
		try {
			synchronized (tp) {
				SetIMEI();
				h.CustomerIDInit = globalVariable.CustomerIDRecv;
				h.CarIDInit = globalVariable.CarIDRecv;
				h.DriverIDInit = DriverID();
				iLen = h.ReadByte((byte) 0x00, d, 0, NextSeq());
				iLen = tp.MsgID00.ReadByte(d, iLen);
			}
		} catch (Exception e) {
			Log.d("tony", "Register build error:" + e);
			return;
		}
		if (Send(Platform(), d, iLen))
			globalVariable.isConnecting_SocketNoAck1++;
	}

	private void Send0x04() {
		TcePackage.StructHeader0x04 h = tp.mTceHeader0x04;
		byte[] d = new byte[200];
		int iLen, iSeq = NextSeq(), iSum = 0;
		synchronized (tp) {
			for (int i = 0; i < 20; i++)
				iSum += tp.mTceMonitor.IntSpeed[i];
			tp.mTceMonitor.AvgSpeed = iSum / 20;
			h.CustomerID0x04 = globalVariable.CustomerIDRecv;
			h.CarID0x04 = globalVariable.CarIDRecv;
			h.DriverID0x04 = DriverID();
			iLen = h.ReadByte((byte) 0x04, d, 0, iSeq);
			iLen = tp.MsgID04.ReadByte(d, iLen);
		}
		globalVariable.TCE04Count++;
		if (globalVariable.tGPS.GpsStatus == 'A' || globalVariable.tGPS.GpsStatus == 0x01)
			globalVariable.TCE04GPSOKCount++;
		Thread mThread_Send = new SendCheckThread(Platform(), 0x04, d, iLen, iSeq, "0x04");
		mThread_Send.start();
	}

	//------------------------------------------------------------------------------ Can Bus 平台

	/**
	 * The EDCP platform registers with StructHeaderInit_Canbus and reports MsgID04_Canbus every
	 * 20 s; the third platform only receives the report.
	 */
	private Runnable runCanbus = new Runnable() {
		public void run() {
			int iSec = 0, iRegisterWait = 0;
			while (isRunning) {
				if (globalVariable.OpenCanbusPlatform) {
					if (globalVariable.clsSocket.sock_Canbus == null) {
						if (iSec % 10 == 0)
							globalVariable.InitSocket_Canbus();
					} else {
						if (!isRunningRecv_Canbus) {
							isRunningRecv_Canbus = true;
							Thread mThread_RecvCanbus = new Thread(runRecvCanbus);
							mThread_RecvCanbus.start();
						}
						if (!tp.isRegister_Canbus) {
							if (--iRegisterWait <= 0) {
								SendRegisterCanbus();
								iRegisterWait = 10;
							}
						} else if (iSec % 20 == 0) {
							Send0x04Canbus();
						}
						if (iNoAck_Canbus > globalVariable.SocketTimeOut && tp.isRegister_Canbus) {
							tp.isRegister_Canbus = false;
							globalVariable.isCanbusSocketOK_Realtime = false;
						}
					}
				}
				if (globalVariable.OpenCanbusThirdPlatform) {
					if (globalVariable.clsSocket.sock_Canbus_Third == null) {
						if (iSec % 10 == 0)
							globalVariable.InitSocket_Canbus_Third();
					} else if (iSec % 20 == 0) {
						Send0x04CanbusThird();
					}
				}
				iSec++;
				globalVariable.Sleep(1000);
			}
		}
	};

	private Runnable runRecvCanbus = new Runnable() {
		public void run() {
			byte[] RecvData = new byte[1000];
			while (isRunning && globalVariable.clsSocket.sock_Canbus != null) {
				int iLen = globalVariable.clsSocket.TCE_CommandRecv_Canbus(RecvData, 0);
				if (iLen < 20)
					continue;
				iNoAck_Canbus = 0;
				int iIdx = Seq(RecvData) % 100;
				if ((RecvData[5] & 0xFF) == 0x01) {
					tp.mTceHeaderInit_Canbus.WritePackage(RecvData);
					if (RecvData[20] == 0) {
						tp.isRegister_Canbus = true;
						globalVariable.isCanbusSocketOK_Realtime = true;
					}
				} else if ((RecvData[5] & 0xFF) == 0x05) {
					tp.is0x04SuccessCanbus[iIdx] = true;
					tp.is0x04ReSendSuccessCanbus_Realtime[iIdx] = true;
				}
			}
			isRunningRecv_Canbus = false;
		}
	};

	private void SendRegisterCanbus() {
		TcePackage.StructHeaderInit_Canbus h = tp.mTceHeaderInit_Canbus;
		byte[] d = new byte[200];
		int iLen;
		try {
			synchronized (tp) {
				SetIMEI();
				if (globalVariable.CustomerIDRecv_Canbus != 0)
					h.CustomerIDInit = globalVariable.CustomerIDRecv_Canbus;
				h.CarIDInit = globalVariable.CarIDRecv_Canbus;
				h.DriverIDInit = DriverID();
				iLen = h.ReadByte((byte) 0x00, d, 0, NextSeq());
				iLen = tp.MsgID00_Canbus.ReadByte(d, iLen);
			}
		} catch (Exception e) {
			Log.d("tony", "Register Canbus build error:" + e);
			return;
		}
		if (Send(CANBUS, d, iLen))
			iNoAck_Canbus++;
	}

	private void Send0x04Canbus() {
		TcePackage.StructHeader0x04_Canbus h = tp.mTceHeader0x04_Canbus;
		byte[] d = new byte[200];
		int iLen, iSeq = NextSeq();
		try {
			synchronized (tp) {
				h.CustomerID0x04 = globalVariable.CustomerIDRecv_Canbus;
				h.CarID0x04 = globalVariable.CarIDRecv_Canbus;
				h.DriverID0x04 = DriverID();
				iLen = h.ReadByte((byte) 0x04, d, 0, iSeq);
				iLen = tp.MsgID04_Canbus.ReadByte(d, iLen);
			}
		} catch (Exception e) {
			Log.d("tony", "0x04 Canbus build error:" + e);
			return;
		}
		Thread mThread_Send = new SendCheckThread(CANBUS, 0x04, d, iLen, iSeq, "Canbus0x04");
		mThread_Send.start();
	}

	private void Send0x04CanbusThird() {
		TcePackage.StructHeader0x04_Canbus_Third h = tp.mTceHeader0x04_Canbus_Third;
		byte[] d = new byte[200];
		int iLen;
		try {
			synchronized (tp) {
				h.CustomerID0x04 = globalVariable.CustomerIDRecv_Canbus;
				h.CarID0x04 = globalVariable.CarIDRecv_Canbus;
				h.DriverID0x04 = DriverID();
				iLen = h.ReadByte((byte) 0x04, d, 0, NextSeq());
				iLen = tp.MsgID04_Canbus_Third.ReadByte(d, iLen);
			}
		} catch (Exception e) {
			Log.d("tony", "0x04 Canbus Third build error:" + e);
			return;
		}
		tp.SendCount++;
		globalVariable.clsSocket.TCE_Command_Canbus_Third(d, iLen, 5000);
	}

	//------------------------------------------------------------------------------ 事件 (0x08, 0xF0)

	private static final int EV_IN = 1, EV_OUT = 2, EV_IN_TEST = 3, EV_OUT_TEST = 4, EV_STATUS = 5,
			EV_OIL = 6, EV_HINT = 7, EV_FAULT = 8;

	/**
	 * Station in/out (0x0001) with the speed and the machine time "yyMMddHHmmss" (UTC) the caller
	 * took; without that time the clock's is used.
	 */
	public void startSendStationIn(int speed, String strDate) {
		new EventThread(EV_IN, speed, 0, MachineDate(strDate), "").start();
	}

	public void startSendStationOut(int speed, String strDate) {
		new EventThread(EV_OUT, speed, 0, MachineDate(strDate), "").start();
	}

	private static String MachineDate(String strDate) {
		if (strDate != null && strDate.length() >= 12)
			return strDate;
		SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmmss");
		sdf.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
		return sdf.format(new Date());
	}

	/**
	 * The replay in TceGpsCenter sets MsgID08 (route, station, in or out) and the raw header ID
	 * bytes itself, so these two send MsgID08 as it stands on the PTX link.
	 */
	public void SendStationIn_Test() {
		new EventThread(EV_IN_TEST, 0, 0, "", "").start();
	}

	public void SendStationOut_Test() {
		new EventThread(EV_OUT_TEST, 0, 0, "", "").start();
	}

	/**
	 * Bus status reports (0x0020) carry TCEBusStatus and the status before it; status 2 is also
	 * opened and closed with a 0x0010 event (flag 1 and 0).
	 */
	public void startCarStatus() {
		new EventThread(EV_STATUS, Code(globalVariable.TCEBusStatus), Code(globalVariable.PreTCEBusStatus),
				"", globalVariable.TCEBusStatus.equals("2") ? "1" : "").start();
	}

	// 客滿前結束狀態 1-5: back to status 0
	public void startCarStatus1() {
		new EventThread(EV_STATUS, 0, Code(globalVariable.PreTCEBusStatus), "", "").start();
	}

	// 離開狀態 2
	public void startCarStatus2() {
		int iNow = globalVariable.TCEBusStatus.equals("2") ? 0 : Code(globalVariable.TCEBusStatus);
		new EventThread(EV_STATUS, iNow, 2, "", "0").start();
	}

	public void StartSendOpenToFullStatus() {
		String strPre = globalVariable.TCEBusStatus.equals("100") ? globalVariable.PreTCEBusStatus : globalVariable.TCEBusStatus;
		new EventThread(EV_STATUS, 100, Code(strPre), "", "").start();
	}

	public void StartSendFullToOpenStatus() {
		new EventThread(EV_STATUS, 0, 100, "", "").start();
	}

	/**
	 * The driver's answer (1 confirm, 2 yes, 3 no) to the hint in slot iHint, as event 0x0080
	 * with the hint's InfoID and its sequence echoed in the header.
	 */
	public void SendPlatformHintReply(int iHint, int iReply) {
		new EventThread(EV_HINT, iHint, iReply, "", "").start();
	}

	public void startSendFault_New(String strModule, String strCode) {
		new EventThread(EV_FAULT, 0, 0, strModule, strCode).start();
	}

	// 節油 (怠速) 報警開始/結束: event 0x0002 at the current stop, Value 1 and 0
	public void startSendSaveOilStart() {
		new EventThread(EV_OIL, 1, 0, "", "").start();
	}

	public void startSendSaveOilFinish() {
		new EventThread(EV_OIL, 0, 0, "", "").start();
	}

	private class EventThread extends Thread {
		int iEvent, iValue1, iValue2;
		String str1, str2;

		EventThread(int event, int value1, int value2, String s1, String s2) {
			iEvent = event;
			iValue1 = value1;
			iValue2 = value2;
			str1 = s1;
			str2 = s2;
		}

		@Override
		public void run() {
			if (tp == null)
				tp = globalVariable.tPackage;
			if (iEvent == EV_STATUS && globalVariable.CarStatus)
				globalVariable.CarStatus = false;
			if (iEvent == EV_FAULT && globalVariable.FaultStatus)
				globalVariable.FaultStatus = false;
			try {
				SendEvent(iEvent, iValue1, iValue2, str1, str2);
			} catch (Exception e) {
				Log.d("tony", "SendEvent " + iEvent + " error:" + e);
			}
			if (iEvent == EV_STATUS)
				globalVariable.CarStatus = true;
			if (iEvent == EV_FAULT)
				globalVariable.FaultStatus = true;
		}
	}

	private void SendEvent(int iEvent, int iValue1, int iValue2, String str1, String str2) {
		int iPlatform = iEvent == EV_IN_TEST || iEvent == EV_OUT_TEST ? PTX : Platform();
		if (iPlatform < 0)
			return;
		int iCust = globalVariable.CustomerIDRecv, iCar = globalVariable.CarIDRecv, iSeq, iLen;
		long lDriver = DriverID();
		byte[] d = new byte[200];
		String strEvent;
		if (iEvent == EV_STATUS && !str2.equals("")) {
			// 狀態 2 的開始/結束
			iSeq = NextSeq();
			synchronized (tp) {
				SetRoute();
				TcePackage.StructHeader0x0010 h = tp.mTceHeader0x0010;
				h.CustomerID0x0010 = iCust; h.CarID0x0010 = iCar; h.DriverID0x0010 = lDriver;
				tp.MsgID08.ec0010.EventType = 2;
				tp.MsgID08.ec0010.EventFlag = (byte) Integer.parseInt(str2);
				iLen = h.ReadByte((byte) 0x08, d, 0, iSeq);
				iLen = tp.MsgID08.ReadByte(0x0010, d, iLen);
			}
			SendAndCheck(iPlatform, 0x08, d, iLen, iSeq, "車況2");
			d = new byte[200];
		}
		iSeq = NextSeq();
		synchronized (tp) {
			if (iEvent != EV_IN_TEST && iEvent != EV_OUT_TEST)
				SetRoute();
			switch (iEvent) {
				case EV_IN:
				case EV_OUT: {
					TcePackage.StructStationHeader h = tp.mTceStationHeader;
					h.CustomerIDStation = iCust; h.CarIDStation = iCar; h.DriverIDStation = lDriver;
					tp.MsgID08_New.ec0001.StationID = StationSeq();
					tp.MsgID08_New.ec0001.EventContentType = (byte) (iEvent == EV_IN ? 1 : 0);
					iLen = h.ReadByte((byte) 0x08, d, 0, iSeq);
					iLen = tp.MsgID08_New.ReadByte(0x0001, d, iLen, iValue1, str1);
					strEvent = iEvent == EV_IN ? "進站" : "出站";
					break;
				}
				case EV_IN_TEST:
				case EV_OUT_TEST: {
					TcePackage.StructStationHeader h = tp.mTceStationHeader;
					h.CustomerIDStation = (globalVariable.CustomerIDRecvData6 & 0xFF) | ((globalVariable.CustomerIDRecvData7 & 0xFF) << 8);
					h.CarIDStation = (globalVariable.CarIDRecvData8 & 0xFF) | ((globalVariable.CarIDRecvData9 & 0xFF) << 8);
					h.DriverIDStation = lDriver;
					iLen = h.ReadByte((byte) 0x08, d, 0, iSeq);
					iLen = tp.MsgID08.ReadByte(0x0001, d, iLen);
					strEvent = iEvent == EV_IN_TEST ? "進站Test" : "出站Test";
					break;
				}
				case EV_STATUS: {
					TcePackage.StructHeader0x0020 h = tp.mTceHeader0x0020;
					h.CustomerID0x0020 = iCust; h.CarID0x0020 = iCar; h.DriverID0x0020 = lDriver;
					tp.MsgID08.ec0020.EventType = (byte) iValue1;
					tp.MsgID08.ec0020.EventPreType = (byte) iValue2;
					iLen = h.ReadByte((byte) 0x08, d, 0, iSeq);
					iLen = tp.MsgID08.ReadByte(0x0020, d, iLen);
					strEvent = "車況";
					break;
				}
				case EV_OIL: {
					TcePackage.StructHeader0x0002 h = tp.mTceHeader0x0002;
					h.CustomerID0x0002 = iCust; h.CarID0x0002 = iCar; h.DriverID0x0002 = lDriver;
					tp.MsgID08.ec0002.StationID = StationSeq();
					tp.MsgID08.ec0002.EventType = 0x00;
					tp.MsgID08.ec0002.Value = iValue1;
					iLen = h.ReadByte((byte) 0x08, d, 0, iSeq);
					iLen = tp.MsgID08.ReadByte(0x0002, d, iLen);
					globalVariable.isCanSendSaveOilFinish = iValue1 == 1;
					strEvent = "節油";
					break;
				}
				case EV_HINT: {
					TcePackage.StructHeader0x0080 h = tp.mTceHeader0x0080;
					h.CustomerID0x0080 = iCust; h.CarID0x0080 = iCar; h.DriverID0x0080 = lDriver;
					byte bSeq1, bSeq2;
					if (iValue1 == 1) {
						bSeq1 = globalVariable.PlatformHintSeq1_1; bSeq2 = globalVariable.PlatformHintSeq2_1;
						tp.MsgID08.ec0080.InfoID1 = globalVariable.PlatformHintInfoID1_1;
						tp.MsgID08.ec0080.InfoID2 = globalVariable.PlatformHintInfoID2_1;
						globalVariable.isHavePlatformHint_1 = false;
					} else if (iValue1 == 2) {
						bSeq1 = globalVariable.PlatformHintSeq1_2; bSeq2 = globalVariable.PlatformHintSeq2_2;
						tp.MsgID08.ec0080.InfoID1 = globalVariable.PlatformHintInfoID1_2;
						tp.MsgID08.ec0080.InfoID2 = globalVariable.PlatformHintInfoID2_2;
						globalVariable.isHavePlatformHint_2 = false;
					} else if (iValue1 == 3) {
						bSeq1 = globalVariable.PlatformHintSeq1_3; bSeq2 = globalVariable.PlatformHintSeq2_3;
						tp.MsgID08.ec0080.InfoID1 = globalVariable.PlatformHintInfoID1_3;
						tp.MsgID08.ec0080.InfoID2 = globalVariable.PlatformHintInfoID2_3;
						globalVariable.isHavePlatformHint_3 = false;
					} else {
						return;
					}
					CountPlatformHint();
					iSeq = (bSeq1 & 0xFF) | ((bSeq2 & 0xFF) << 8);
					tp.MsgID08.ec0080.EventType = (byte) iValue2;
					iLen = h.ReadByte((byte) 0x08, d, 0, iSeq, bSeq1, bSeq2);
					iLen = tp.MsgID08.ReadByte(0x0080, d, iLen);
					strEvent = "提示回覆";
					break;
				}
				default: {	// EV_FAULT
					TcePackage.StructHeader0xF0 h = tp.mTceHeader0xF0;
					h.CustomerID0xF0 = iCust; h.CarID0xF0 = iCar; h.DriverID0xF0 = lDriver;
					tp.MsgIDF0.Module = Byte.parseByte(str1);
					tp.MsgIDF0.Code = Byte.parseByte(str2);
					iLen = h.ReadByte((byte) 0xF0, d, 0, iSeq);
					iLen = tp.MsgIDF0.ReadByte(d, iLen);
					strEvent = "故障";
					break;
				}
			}
		}
		if (iEvent == EV_FAULT) {
			// 0xF0 has no resend queue
			if (Send(iPlatform, d, iLen))
				globalVariable.isConnecting_SocketNoAck1++;
		} else {
			SendAndCheck(iPlatform, 0x08, d, iLen, iSeq, strEvent);
		}
	}

	private class SendCheckThread extends Thread {
		int iPlatform, iMsg, iLen, iSeq;
		byte[] data;
		String strEvent;

		SendCheckThread(int platform, int msg, byte[] d, int len, int seq, String event) {
			iPlatform = platform;
			iMsg = msg;
			data = d;
			iLen = len;
			iSeq = seq;
			strEvent = event;
		}

		@Override
		public void run() {
			SendAndCheck(iPlatform, iMsg, data, iLen, iSeq, strEvent);
		}
	}

	/**
	 * Sends a 0x04 or 0x08 and waits up to 3 s for the server's answer. Unanswered, or not sent
	 * because the link is down, it goes to the resend queue of its link as a comma-separated hex
	 * string, with the sequence slot as iIndex. The MaxWin 0x04 has no queue: the next report
	 * replaces it.
	 */
	private void SendAndCheck(int iPlatform, int iMsg, byte[] d, int iLen, int iSeq, String strEvent) {
		int iIdx = iSeq % 100;
		boolean[] isOK;
		boolean isLinkOK;
		if (iPlatform == PTX) {
			isOK = iMsg == 0x04 ? tp.is0x04SuccessPTX : tp.is0x08SuccessPTX;
			isLinkOK = globalVariable.isPTXSocketOK_Realtime;
		} else if (iPlatform == MAXWIN) {
			isOK = iMsg == 0x04 ? tp.is0x04SuccessMaxWin : tp.is0x08SuccessMaxWin;
			isLinkOK = globalVariable.isMaxWinSocketOK_Realtime;
		} else {
			isOK = tp.is0x04SuccessCanbus;
			isLinkOK = globalVariable.isCanbusSocketOK_Realtime;
		}
		isOK[iIdx] = false;
		if (isLinkOK && globalVariable.isCanSend && Send(iPlatform, d, iLen)) {
			if (iPlatform == CANBUS)
				iNoAck_Canbus++;
			else
				globalVariable.isConnecting_SocketNoAck1++;
			for (int i = 0; i < 30 && !isOK[iIdx]; i++)
				globalVariable.Sleep(100);
		}
		if (isOK[iIdx])
			return;
		Log.d("tony", strEvent + " no ack, seq:" + iSeq);
		String strData = toHex(d, iLen);
		if (iPlatform == PTX && iMsg == 0x08) {
			ClassSavePTX0x08 cs = new ClassSavePTX0x08();
			cs.SendData = strData; cs.Event = strEvent; cs.iIndex = iIdx; cs.Length = iLen;
			globalVariable.clsTS.AddPTX0x08Data(cs);
		} else if (iPlatform == PTX) {
			ClassSavePTX0x04 cs = new ClassSavePTX0x04();
			cs.SendData = strData; cs.Event = strEvent; cs.iIndex = iIdx; cs.Length = iLen;
			globalVariable.clsTS.AddPTX0x04Data(cs);
		} else if (iPlatform == MAXWIN && iMsg == 0x08) {
			ClassSaveMaxWin0x08 cs = new ClassSaveMaxWin0x08();
			cs.SendData = strData; cs.Event = strEvent; cs.iIndex = iIdx; cs.Length = iLen;
			globalVariable.clsTS.AddMaxWin0x08Data(cs);
		} else if (iPlatform == CANBUS) {
			ClassSaveCanbus0x04 cs = new ClassSaveCanbus0x04();
			cs.SendData = strData; cs.Event = strEvent; cs.iIndex = iIdx; cs.Length = iLen;
			globalVariable.clsTS.AddCanbus0x04Data(cs);
		}
	}

	/**
	 * False when the link's socket is not open.
	 */
	private boolean Send(int iPlatform, byte[] d, int iLen) {
		ClassSocketUDP s = globalVariable.clsSocket;
		if (iPlatform == PTX && s.sock != null)
			s.TCE_Command(d, iLen, 5000);
		else if (iPlatform == MAXWIN && s.sock_MaxWin != null)
			s.TCE_Command_MaxWin(d, iLen, 5000);
		else if (iPlatform == CANBUS && s.sock_Canbus != null)
			s.TCE_Command_Canbus(d, iLen, 5000);
		else
			return false;
		tp.SendCount++;
		return true;
	}

	//------------------------------------------------------------------------------ 報站與設備

	private static final int PLAY_IN = 1, PLAY_OUT = 2, BE168_ARRIVE = 3, BE168_LEAVE = 4, BE168_END = 5,
			LED = 6, LED_BUTTON = 7;

	/**
	 * Arrival: the stop's names on the station display (TaskOpenActivity gives the 瀚荃 signs their
	 * own Display command) and, unless the BE168 unit announces, the stop's sound files.
	 */
	public void PlayStationIn(String strRoute, String strName, String strNameEN, int iIndex, String strStopID) {
		new DeviceThread(PLAY_IN, strRoute, strName, strNameEN).start();
	}

	// 出站: the names are the next stop's
	public void PlayStationOut(String strRoute, String strName, String strNameEN, int iIndex, String strStopID) {
		new DeviceThread(PLAY_OUT, strRoute, strName, strNameEN).start();
	}

	// BE168 播報 ("F" voice, "A" all languages, as the unit's demo does); the last stop is the end stop
	public void PlayStationInBE168(int iIndex, String strFile) {
		new DeviceThread(iIndex >= globalVariable.iStationCount - 1 ? BE168_END : BE168_ARRIVE, strFile, "", "").start();
	}

	public void PlayStationOutBE168(int iIndex, String strFile) {
		new DeviceThread(BE168_LEAVE, strFile, "", "").start();
	}

	public void ShowRouteLED(String strMsg, String strCode) {
		new DeviceThread(LED, strMsg, strCode, "").start();
	}

	public void ShowRouteLEDFromButton(String strMsg, String strCode) {
		new DeviceThread(LED_BUTTON, strMsg, strCode, "").start();
	}

	private class DeviceThread extends Thread {
		int iKind;
		String str1, str2, str3;

		DeviceThread(int kind, String s1, String s2, String s3) {
			iKind = kind;
			str1 = s1;
			str2 = s2;
			str3 = s3;
		}

		@Override
		public void run() {
			try {
				if (iKind == PLAY_IN || iKind == PLAY_OUT) {
					if (globalVariable.clsStation != null && !globalVariable.StationLEDGetBrand.contains("瀚荃"))
						globalVariable.clsStation.Send(str2 + " " + str3);
					if (!globalVariable.OpenBE168) {
						if (iKind == PLAY_IN)
							globalVariable.PlayStationIn("FC", str1, str2);
						else
							globalVariable.PlayStationOut("FC", str1, str2);
					}
				} else if (iKind == LED || iKind == LED_BUTTON) {
					if (globalVariable.clsRouteLED != null) {
						if (iKind == LED)
							globalVariable.clsRouteLED.Send(str1, str2);
						else
							globalVariable.clsRouteLED.SendFromButton(str1, str2);
					}
				} else if (globalVariable.OpenBE168 && globalVariable.clsBE168 != null && !str1.equals("")) {
					if (iKind == BE168_ARRIVE)
						globalVariable.clsBE168.BE168IF.PlayArrive("F", "A", str1);
					else if (iKind == BE168_LEAVE)
						globalVariable.clsBE168.BE168IF.PlayLeave("F", "A", str1);
					else
						globalVariable.clsBE168.BE168IF.PlayEndStop("F", "A", str1);
				}
			} catch (Exception e) {
				Log.d("tony", "DeviceThread " + iKind + " error:" + e);
			}
		}
	}

	/**
	 * Runs once at a time (isBE168CanUpdate): while a system update is pending, sends the unit each
	 * downloaded file of BE168_File_Name, the firmware through UpdataFW and the voice files
	 * ("mp3") through UpdateMp3, counting iBE168UpdateCount, then checks the unit again.
	 */
	public void StartUpdateBE168System() {
		if (!globalVariable.isBE168CanUpdate)
			return;
		globalVariable.isBE168CanUpdate = false;
		Thread mThread_UpdateBE168System = new Thread(runUpdateBE168System);
		mThread_UpdateBE168System.start();
	}

	private Runnable runUpdateBE168System = new Runnable() {
		public void run() {
			try {
				if (globalVariable.OpenBE168 && globalVariable.clsBE168 != null && globalVariable.isBE168On
						&& globalVariable.isBE168SystemUpdate) {
					globalVariable.isBE168SystemUpdateFinish = false;
					globalVariable.iBE168UpdateCount = 0;
					for (int i = 0; i < globalVariable.BE168DownloadNum; i++) {
						String strName = globalVariable.BE168_File_Name[i];
						if (strName != null && !strName.equals("")) {
							if ("mp3".equalsIgnoreCase(globalVariable.BE168_File_Type[i]))
								globalVariable.clsBE168.BE168IF.UpdateMp3(strName);
							else
								globalVariable.clsBE168.BE168IF.UpdataFW(strName);
						}
						globalVariable.iBE168UpdateCount++;
					}
					globalVariable.isBE168SystemUpdate = false;
					globalVariable.isBE168SystemUpdateFinish = true;
					globalVariable.clsBE168.DeviceCheck();
				}
			} catch (Exception e) {
				Log.d("tony", "UpdateBE168System error:" + e);
			}
			globalVariable.isBE168CanUpdate = true;
		}
	};

	/**
	 * Once a second while OpenCan: a batch from the CAN decoder fills the Can* values and the CAN
	 * speed; CanTimeOut seconds without one turn isCanOn off. For 凱勝 the outside temperature comes
	 * from the THtransmitter instead.
	 */
	public void StartCheckCan() {
		Thread mThread_CheckCan = new Thread(runCheckCan);
		mThread_CheckCan.start();
	}

	private Runnable runCheckCan = new Runnable() {
		public void run() {
			int iNoData = 0;
			while (globalVariable.OpenCan) {
				try {
					cansetting c = globalVariable.can;
					GlobalVariable g = globalVariable;
					if (c.dataOK()) {
						c.decode();
						g.CanSpeed = c.getSpeed(); g.CanBreakSW = c.getBreakSW(); g.CanBatteryVoltage = c.getBatteryVoltage();
						g.CanElectriccurrent = c.getElectriccurrent(); g.CanBatterySOC = c.getBatterySOC(); g.CanTotalMile = c.getTotalMile();
						g.CanGear = c.getGear(); g.CanBatteryTemp = c.getBatteryTemp(); g.CanLeakage = c.getLeakage();
						g.CanFront = c.getFront(); g.CanMiddle = c.getMiddle(); g.CanBack = c.getBack();
						g.CanLowbeam = c.getLowbeam(); g.CanHighbeam = c.getHighbeam(); g.CanLeft = c.getLeft(); g.CanRight = c.getRight();
						g.CanReversing = c.getReversing(); g.CanAcceSW = c.getAcceSW(); g.CanDeceSW = c.getDeceSW(); g.CanRPM = c.getRPM();
						g.CanBusstatus = c.getBusstatus(); g.CanMotorT = c.getMotorT(); g.CanBreakPower = c.getBreakPower(); g.CanMotorP = c.getMotorP();
						g.CanHighVoltage = c.getHighVoltage(); g.CanLowVoltage = c.getLowVoltage();
						g.CanHighBattery = c.getHighBattery(); g.CanLowBattery = c.getLowBattery();
						g.CanBatteryHighT = c.getBatteryHighT(); g.CanBatteryLowT = c.getBatteryLowT();
						g.CanHighTBattery = c.getHighTBattery(); g.CanLowTBattery = c.getLowTBattery();
						g.CanLcharge = c.getLcharge(); g.CanLconnect = c.getLconnect(); g.CanLerror = c.getLerror();
						g.CanRcharge = c.getRcharge(); g.CanRconnect = c.getRconnect(); g.CanRerror = c.getRerror();
						g.CanPACK1 = c.getPACK1(); g.CanPACK2 = c.getPACK2(); g.CanWaterT1 = c.getWaterT1(); g.CanWaterT2 = c.getWaterT2();
						g.CanABS = c.getABS(); g.CanCold1 = c.getCold1(); g.CanCold2 = c.getCold2(); g.CanCharging = c.getCharging();
						g.CanACC = c.getACC(); g.CanAlert = c.getAlert(); g.CanHandbrake = c.getHandbrake(); g.CanON = c.getON();
						g.CanRear = c.getRear(); g.CanTripMile = c.getTripMile();
						if (!g.CanGetBrand.equals("凱勝"))
							g.CanOutsideT = c.getOutsideT();
						try {
							g.tGPS.iIntSpeed_Can = (int) Float.parseFloat(g.CanSpeed);
						} catch (Exception e) {
						}
						iNoData = 0;
						if (!g.isCanOn)
							g.isCanOn = true;
					} else if (++iNoData > g.CanTimeOut && g.isCanOn) {
						g.isCanOn = false;
					}
				} catch (Exception e) {
					Log.d("tony", "CheckCan error:" + e);
				}
				globalVariable.Sleep(1000);
			}
		}
	};

	/**
	 * 景睿一 gives the total distance only after the AT request that sendat repeats; it is asked for
	 * up to 60 s. Then, once a second while OpenOBD, the OBD values that ClassRealTime reads. The
	 * J1939 adapter (device 0) answers only the PGNs it is asked for, one each 2.5 s: those of these
	 * values are asked every 8 s.
	 */
	public void StartCheckOBDTotalKM() {
		Thread mThread_CheckOBDTotalKM = new Thread(runCheckOBDTotalKM);
		mThread_CheckOBDTotalKM.start();
	}

	private Runnable runCheckOBDTotalKM = new Runnable() {
		public void run() {
			OBD2Data o = globalVariable.obd2Data;
			if (OBD2Data.device == 1 && globalVariable.isCanReCheckOBDTotalKM) {
				globalVariable.isCanReCheckOBDTotalKM = false;
				try {
					o.sendat();
					for (int i = 0; i < 60 && o.getTotalDistance() <= 0; i++)
						globalVariable.Sleep(1000);
					o.sendflag = false;
					if (o.getTotalDistance() > 0) {
						globalVariable.OBDTotalKM = dfKM.format(o.getTotalDistance());
						globalVariable.OBDTotalKM1 = globalVariable.OBDTotalKM;
					}
				} catch (Exception e) {
					Log.d("obd", "OBDTotalKM error:" + e);
				}
				globalVariable.isCanReCheckOBDTotalKM = true;
			}
			int i = 0;
			while (globalVariable.OpenOBD) {
				if (globalVariable.isCanSendOBD) {
					if (OBD2Data.device == 0 && i++ % 8 == 0)
						for (String strPGN : new String[] { "61444", "65265", "65248" })
							o.inputData(strPGN);
					try {
						globalVariable.OBDEngineSpeed = String.valueOf(o.getEngineSpeed());
						globalVariable.OBDVehicleSpeed = String.valueOf(o.getVehicleSpeed());
						globalVariable.dOBDTripDistance = o.getTripDistance();
						globalVariable.OBDTripDistance = String.valueOf(globalVariable.dOBDTripDistance);
						globalVariable.OBDBrakeSwitch = o.getBrakeSwitch();
						globalVariable.OBDClutchSwitch = o.getClutchSwitch();
					} catch (Exception e) {
						Log.d("obd", "OBD read error:" + e);
					}
				}
				globalVariable.Sleep(1000);
			}
		}
	};

	/**
	 * Every 5 s asks the temperature/humidity sensor (凱勝) and keeps its temperature as the outside
	 * temperature of the CAN-bus report; nothing is kept before the first answer.
	 */
	public void StartCheckTHtransmitter() {
		Thread mThread_CheckTHtransmitter = new Thread(runCheckTHtransmitter);
		mThread_CheckTHtransmitter.start();
	}

	private Runnable runCheckTHtransmitter = new Runnable() {
		public void run() {
			while (globalVariable.OpenCan) {
				try {
					globalVariable.THsetting.send();
					globalVariable.Sleep(1000);
					String strT = globalVariable.THsetting.getTemperature();
					if (!(strT.equals("0") && globalVariable.THsetting.getHumidity().equals("0")))
						globalVariable.CanOutsideT = strT;
				} catch (Exception e) {
					Log.d("tony", "CheckTHtransmitter error:" + e);
				}
				globalVariable.Sleep(4000);
			}
		}
	};

	/**
	 * 強制關機: shuts the BE168 unit down, stops the platform link, closes the screen initAcc
	 * registered and powers the board off through su.
	 */
	public void ForcePowerOff() {
		Thread mThread_PowerOff = new Thread(runPowerOff);
		mThread_PowerOff.start();
	}

	private Runnable runPowerOff = new Runnable() {
		public void run() {
			if (!globalVariable.isShutdown)
				globalVariable.isShutdown = true;
			try {
				if (globalVariable.OpenBE168 && globalVariable.clsBE168 != null) {
					globalVariable.clsBE168.BE168IF.Shutdown();
					globalVariable.isBE168Shutdown = true;
				}
			} catch (Exception e) {
				Log.d("tony", "BE168 Shutdown error:" + e);
			}
			ThreadStop();
			if (activityAcc != null) {
				activityAcc.runOnUiThread(new Runnable() {
					public void run() {
						activityAcc.finish();
					}
				});
			}
			globalVariable.Sleep(3000);
			try {
				Process p = Runtime.getRuntime().exec("su");
				DataOutputStream os = new DataOutputStream(p.getOutputStream());
				os.writeBytes("reboot -p\n");
				os.writeBytes("exit\n");
				os.flush();
			} catch (Exception e) {
				Log.d("tony", "ForcePowerOff err:" + e);
			}
		}
	};

	// The DVR screen stays lit while it shows the camera
	public void initDVR(final Activity activity, SurfaceHolder.Callback callback) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}
		});
	}

	// The screen that ForcePowerOff closes before the power goes
	public void initAcc(Activity activity) {
		activityAcc = activity;
	}

	private int iCloseHintGui = 0;

	/**
	 * While the trip screen is the latest to call, shows CloseHintimgMsg and CloseHinttxtMsg at the
	 * final station when strIsShowCloseHint is "true", with PlayCloseHint when they appear.
	 */
	public void initCloseHintGui(final Activity activity, Context context) {
		final int iToken = ++iCloseHintGui;
		Thread mThread_CloseHint = new Thread(new Runnable() {
			boolean isShown = false;

			public void run() {
				while (iToken == iCloseHintGui && !activity.isFinishing()) {
					final boolean isShow = globalVariable.strIsShowCloseHint.equals("true") && globalVariable.isGetInFinalStation;
					if (isShow && !isShown)
						globalVariable.PlayCloseHint();
					isShown = isShow;
					activity.runOnUiThread(new Runnable() {
						public void run() {
							View img = activity.findViewById(R.id.CloseHintimgMsg), txt = activity.findViewById(R.id.CloseHinttxtMsg);
							if (img != null)
								img.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
							if (txt != null)
								txt.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
						}
					});
					globalVariable.Sleep(1000);
				}
			}
		});
		mThread_CloseHint.start();
	}

	//------------------------------------------------------------------------------ 小工具

	private int Platform() {
		String p = globalVariable.clsSocket.NowSendPlatform;
		if (p.equals("PTX"))
			return PTX;
		if (p.equals("MaxWin") || p.equals("Taichung") || p.equals("Taipei") || p.equals("Taoyuan")
				|| p.equals("Kaohsiung") || p.equals("Tainan"))
			return MAXWIN;
		return -1;
	}

	private boolean isRegister() {
		return Platform() == PTX ? tp.isRegister : tp.isRegister_MaxWin;
	}

	private void SetRegister(boolean b) {
		if (Platform() == PTX) {
			tp.isRegister = b;
			globalVariable.isPTXSocketOK_Realtime = b;
		} else {
			tp.isRegister_MaxWin = b;
			globalVariable.isMaxWinSocketOK_Realtime = b;
		}
	}

	private synchronized int NextSeq() {
		tp.lCount = (tp.lCount + 1) & 0xFFFF;
		return tp.lCount;
	}

	private static int Seq(byte[] d) {
		return (d[15] & 0xFF) | ((d[16] & 0xFF) << 8);
	}

	private long DriverID() {
		try {
			return Long.parseLong(globalVariable.clsConfig.cfgSD.strDriID.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	// TCEBusStatus codes "0".."5", "99", "100", "101", "255" are one byte each
	private static int Code(String s) {
		try {
			return Integer.parseInt(s.trim()) & 0xFF;
		} catch (Exception e) {
			return 0;
		}
	}

	private int StationSeq() {
		int i = Math.max(globalVariable.iStationIndex, 0);
		try {
			return Integer.parseInt(globalVariable.clsVaoucher.cbs[i].str站序.trim());
		} catch (Exception e) {
			return i + 1;
		}
	}

	/**
	 * Route, direction ("R" 返 is 2) and branch of the trip, from the voucher's first stop.
	 */
	private void SetRoute() {
		try {
			ClassBusStopList b = globalVariable.clsVaoucher.cbs[0];
			int iRoute = Integer.parseInt(b.strRouteID.trim());
			byte bDirect = (byte) (b.str往返.equals("R") ? 2 : 1);
			char cBranch = b.strRouteBranch.equals("") ? '0' : b.strRouteBranch.charAt(0);
			tp.MsgID08.RouteID = iRoute;
			tp.MsgID08.RouteDirect = bDirect;
			tp.MsgID08.RouteBranch = cBranch;
			tp.MsgID08_New.RouteID = iRoute;
			tp.MsgID08_New.RouteDirect = bDirect;
			tp.MsgID08_New.RouteBranch = cBranch;
		} catch (Exception e) {
		}
	}

	private int RPM() {
		String s = globalVariable.OpenCan && globalVariable.isCanOn ? globalVariable.CanRPM
				: globalVariable.OpenOBD ? globalVariable.OBDEngineSpeed : "0";
		try {
			return (int) Float.parseFloat(s);
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * The registration body needs 15 characters of IMEI and IMSI; what the settings gave is kept,
	 * else the phone's, padded with '0'.
	 */
	private void SetIMEI() {
		if (tp.strIMEI.equals(""))
			tp.strIMEI = globalVariable.strIMEI == null ? "" : globalVariable.strIMEI;
		if (tp.strIMSI.equals("")) {
			String s = globalVariable.strIMSI;
			if (s == null || s.equals("")) {
				try {
					s = globalVariable.tM.getSubscriberId();
				} catch (Exception e) {
				}
				if (s != null)
					globalVariable.strIMSI = s;
			}
			tp.strIMSI = s == null ? "" : s;
		}
		while (tp.strIMEI.length() < 15)
			tp.strIMEI = tp.strIMEI + "0";
		while (tp.strIMSI.length() < 15)
			tp.strIMSI = tp.strIMSI + "0";
	}

	/**
	 * TcePackage's runSaveInit keeps the IDs the server assigned as "customer,car"; they are used
	 * until the server answers again.
	 */
	private void LoadPlatformData() {
		String strFile = Platform() == PTX ? "PlatformDataPTX.txt" : "PlatformDataMaxWin.txt";
		try {
			BufferedReader br = new BufferedReader(new FileReader("/mnt/sdcard/BMS/" + strFile));
			String line = br.readLine();
			br.close();
			if (line != null && line.indexOf(",") > 0 && globalVariable.CustomerIDRecv == 0) {
				globalVariable.CustomerIDRecv = Integer.parseInt(line.substring(0, line.indexOf(",")).trim());
				globalVariable.CarIDRecv = Integer.parseInt(line.substring(line.indexOf(",") + 1).trim());
			}
		} catch (Exception e) {
			Log.d("tony", "LoadPlatformData:" + e);
		}
	}

	private static String toHex(byte[] d, int iLen) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < iLen; i++) {
			if (i > 0)
				sb.append(",");
			sb.append(String.format("%02X", d[i] & 0xFF));
		}
		return sb.toString();
	}
}
