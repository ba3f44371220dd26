package com.pelledor.lib.littleredmachine;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * The Little Red Machine on a serial port (COM8 in the app, shared with the DCR). Like the DCR
 * on that port it reports at 9600 baud in Big5 text, one record a line: '*', the 23 fields of
 * LittleRedMachineData separated by commas, CR LF. Each whole record goes to the context, which
 * must implement LittleRedMachineIF.
 */
public class LittleRedMachineSetting {

	private static final int FIELDS = 23;
	private static final int MAX_RECORD = 500;
	private SerialPortControl mSPC;
	private LittleRedMachineIF littleRedMachineIF;
	private ArrayList<Byte> list = new ArrayList<Byte>();
	private boolean dataflag = true;

	/** Builds the receive handler on the calling thread, which needs a Looper. */
	public LittleRedMachineSetting(Context context) {
		Handler uartDataRecvHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == SerialPortControl.DATA_RECV_NOTIFY) {
					checkDataBody((byte[]) msg.obj, msg.arg1);
				}
				super.handleMessage(msg);
			}
		};
		mSPC = new SerialPortControl(context, uartDataRecvHandler);
		littleRedMachineIF = (LittleRedMachineIF) context;
	}

	/** False when the port cannot be opened. */
	public boolean openPort(String com) {
		Log.d("LRM", "open port " + com);
		if (mSPC.openPort(com, 9600, 8, 1, "None") != null) {
			dataflag = true;
			mSPC.read();
			return true;
		}
		return false;
	}

	public void closePort() {
		mSPC.closePort();
	}

	// collects a record from '*' up to CR LF; a '*' inside starts the record again
	private void checkDataBody(byte[] data, int size) {
		for (int k = 0; k < size; k++) {
			if (data[k] == '*') {
				list.clear();
				list.add(data[k]);
				dataflag = false;
			} else if (!dataflag) {
				list.add(data[k]);
				if (data[k] == 10 && list.get(list.size() - 2) == 13) {
					dataflag = true;
					LittleRedMachineData member = decode(list);
					if (member != null) {
						littleRedMachineIF.onBRDataReceived(member);
					}
				} else if (list.size() > MAX_RECORD) {
					dataflag = true;
				}
			}
		}
	}

	/** Null unless the record holds exactly FIELDS fields. */
	private LittleRedMachineData decode(ArrayList<Byte> record) {
		byte[] bytes = new byte[record.size() - 3];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = record.get(i + 1);
		}
		String[] f;
		try {
			f = new String(bytes, "BIG5").split(",", -1);
		} catch (UnsupportedEncodingException e) {
			return null;
		}
		Log.d("LRM", "fields " + f.length);
		if (f.length != FIELDS) {
			return null;
		}
		LittleRedMachineData d = new LittleRedMachineData();
		d.LoginState = f[0].trim();
		d.DriverId = f[1].trim();
		d.BusNo = f[2].trim();
		d.RouteDirection = f[3].trim();
		d.Route = f[4].trim();
		d.UpCarNum = f[5].trim();
		d.DownCarNum = f[6].trim();
		d.InBusNum = f[7].trim();
		d.TotalNum = f[8].trim();
		d.Money = f[9].trim();
		d.SocialWelfareMoney = f[10].trim();
		d.TokenNum = f[11].trim();
		d.TokenMoney = f[12].trim();
		d.TicketNum = f[13].trim();
		d.TicketMoney = f[14].trim();
		d.StationName = f[15].trim();
		d.Latitude = f[16].trim();
		d.Longitude = f[17].trim();
		d.GpsStatus = f[18].trim();
		d.GpsSpeed = f[19].trim();
		d.WheelSpeed = f[20].trim();
		d.EngineSpeed = f[21].trim();
		d.DigitalSignals = f[22].trim();
		return d;
	}
}
