/*
 * Wraps a serial port for one of three tire-pressure data handlers, chosen by the static tpmsMode,
 * and can append a text log for each day under a TPMS folder on external storage. TpmsModeSwitch
 * must run before openPort, because the mode picks the baud rate and savefile gates every log
 * write. The constructor builds a Handler that receives serial bytes as message 257, logs them,
 * and forwards them to tpms_atbs, tpms_set or oro according to the mode. The getters then read
 * results from the same handler that tpmsMode selects, and any mode outside 1 to 3 yields
 * defaults.
 */
package com.example.TpmsTest;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Queue;

public class Tpms {
	/**
	 * Static, so every Tpms instance shares the controller created by the most recent constructor;
	 * it is null until createRxHandler runs.
	 */
	private static SerialPortControl mSPC = null;
	private static Handler uartDataRecvHandler = null;
	/**
	 * Static and shared by all instances; openPort, the receive handler and every getter dispatch
	 * on it, and values outside 1 to 3 make them do nothing or return defaults.
	 */
	private static int tpmsMode = 0;// 0:tpms_none 1:tpms_atbs 2:tpms_set 3:oro
	public static String Divider = "==============";// 分隔线
	private String tpmsBottomOriginalString = "";

	/**
	 * Directory for the log files, one per day, each named by date as yyyy-MM-dd.txt.
	 */
	String log = Environment.getExternalStorageDirectory() + "/TPMS/";
	TPMS_SET tpms_set = new TPMS_SET();
	TPMS_ATBS tpms_atbs = new TPMS_ATBS();
	oro oro = new oro();
	/**
	 * Set only through TpmsModeSwitch; while false, no log file is written even if filecreat is
	 * true.
	 */
	boolean savefile = false;
	/**
	 * Set to true before mkdirs and reset only if that call throws, so a false return from mkdirs
	 * still leaves it true.
	 */
	public boolean filecreat = false;
	/**
	 * Counts attempts to set up the log directory; the receive handler retries only while this is
	 * below 20.
	 */
	private int trycount = 0;

	/**
	 * True only when the external storage state is MEDIA_MOUNTED; the state is also written to the
	 * debug log.
	 */
	public static boolean isSDCardPresent() {
		Log.d("TpmsDebug", Environment.getExternalStorageState());
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);

	}

	/**
	 * Builds the receive Handler and the shared SerialPortControl; android.os.Handler's
	 * no-argument constructor binds to the calling thread's Looper, so construction must happen on
	 * a thread that has one.
	 */
	public Tpms(Context mContext) {
		createRxHandler(mContext);
	}

	/**
	 * 打开Com
	 * 
	 * @param com
	 *            com串口
	 */
	public boolean openPort(String com) {
		// Tries to set up the log directory on every call while storage is mounted, and each try
		// counts toward the handler's limit of 20.
		if (isSDCardPresent()) {

			filecreat = true;
			try {
				if (!(new File(log).exists())) {
					(new File(log)).mkdirs();
				}
			} catch (Exception e) {
				filecreat = false;

			}
			trycount++;
		}

		if (filecreat) {
			try {
				if (savefile) {
					SimpleDateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss=>");
					SimpleDateFormat sdFormat1 = new SimpleDateFormat("yyyy-MM-dd");
					Date date = new Date();
					File picfile = new File(log, sdFormat1.format(date) + ".txt");
					if (!picfile.exists()) {
						picfile.createNewFile();
					}

					FileOutputStream fileOutputStream = new FileOutputStream(picfile, true);
					// This header ends without a line break, so the Success or Fail text written
					// further down lands on the same log line.
					String header = sdFormat.format(date) + Divider + "open port:" + com;
					fileOutputStream.write(header.getBytes());
					fileOutputStream.close();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Five-byte command sent only in mode 1, right after the port opens and reading starts.
		byte[] inidata = { 'A', 'T', 'B', '0', 'E' };
		if (mSPC != null) {
			// The mode picks the line settings: modes 1 and 3 use 9600 baud and mode 2 uses 19200,
			// all with 8 data bits, 1 stop bit and no parity. A null return from openPort counts
			// as failure.
			if (tpmsMode == 1) {
				if (mSPC.openPort(com, 9600, 8, 1, "None") != null) {
					mSPC.read();
					write(inidata);
					if (filecreat) {
						try {
							if (savefile) {
								SimpleDateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd");
								Date date = new Date();
								File picfile = new File(log, sdFormat.format(date) + ".txt");
								if (!picfile.exists()) {
									picfile.createNewFile();
								}

								FileOutputStream fileOutputStream = new FileOutputStream(picfile, true);
								String header = " Success Device:tpms_atbs" + Divider + "\n";
								fileOutputStream.write(header.getBytes());

								fileOutputStream.close();
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					return true;
				}
			} else if (tpmsMode == 2) {
				if (mSPC.openPort(com, 19200, 8, 1, "None") != null) {
					mSPC.read();

					if (filecreat) {
						try {
							if (savefile) {
								SimpleDateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd");
								Date date = new Date();
								File picfile = new File(log, sdFormat.format(date) + ".txt");
								if (!picfile.exists()) {

									picfile.createNewFile();
								}

								FileOutputStream fileOutputStream = new FileOutputStream(picfile, true);
								String header = " Success Device:tpms_set" + Divider + "\n";
								fileOutputStream.write(header.getBytes());

								fileOutputStream.close();
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					return true;
				}
			} else if (tpmsMode == 3) {// oro
				if (mSPC.openPort(com, 9600, 8, 1, "None") != null) {
					mSPC.read();

					if (filecreat) {
						try {
							if (savefile) {
								SimpleDateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd");
								Date date = new Date();
								File picfile = new File(log, sdFormat.format(date) + ".txt");
								if (!picfile.exists()) {

									picfile.createNewFile();
								}

								FileOutputStream fileOutputStream = new FileOutputStream(picfile, true);
								String header = " Success Device:oro" + Divider + "\n";
								fileOutputStream.write(header.getBytes());

								fileOutputStream.close();
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					return true;
				}

			}
		}
		// Reached when mSPC is null, when the mode is not 1 to 3, or when the port failed to open;
		// a Fail marker is logged and false is returned.
		if (filecreat) {
			try {
				if (savefile) {
					SimpleDateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd");
					Date date = new Date();
					File picfile = new File(log, sdFormat.format(date) + ".txt");
					if (!picfile.exists()) {
						picfile.createNewFile();
					}

					FileOutputStream fileOutputStream = new FileOutputStream(picfile, true);
					String header = " Fail" + Divider + "\n";
					fileOutputStream.write(header.getBytes());

					fileOutputStream.close();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * closePort
	 * 
	 */
	public void closePort() {
		// Does nothing when no controller exists; the close is logged with a timestamp only when
		// logging is enabled.
		if (mSPC != null) {

			mSPC.closePort();

			if (filecreat) {
				try {
					if (savefile) {
						SimpleDateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss=>");
						SimpleDateFormat sdFormat1 = new SimpleDateFormat("yyyy-MM-dd");
						Date date = new Date();
						File picfile = new File(log, sdFormat1.format(date) + ".txt");
						if (!picfile.exists()) {
							picfile.createNewFile();
						}

						FileOutputStream fileOutputStream = new FileOutputStream(picfile, true);
						String header = sdFormat.format(date) + Divider + "close port" + Divider + "\n";
						fileOutputStream.write(header.getBytes());
						fileOutputStream.close();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
	}

	/**
	 * Call this before openPort, because the mode chooses both the baud rate and the data handler,
	 * and issave turns file logging on or off. Changing the mode later makes the getters read from
	 * a different handler object.
	 */
	public void TpmsModeSwitch(int tpmsmodenow, boolean issave) {
		tpmsMode = tpmsmodenow;
		savefile = issave;
	}

	/**
	 * 数据更新
	 * 
	 */
	public boolean inputTpmsData(byte[] buffer) {
		// Decodes one frame with the handler for the current mode and returns false for any other
		// mode; in mode 3, oro.decode checks only the 0x55 header byte.
		boolean a = false;
		if (tpmsMode == 1) {
			a = tpms_atbs.TpmsDataJudge(buffer);
		} else if (tpmsMode == 2) {
			a = tpms_set.TpmsDataJudge(buffer);
		} else if (tpmsMode == 3) {
			a = oro.decode(buffer);
		}
		return a;
	}

	/**
	 * In mode 3 the ID is the wheel position string set by oro.pos, which is "1" to "6", or "0".
	 */
	public String getRecTpmsID() {
		String id = "";
		if (tpmsMode == 1) {
			id = tpms_atbs.getRecTpmsID();
		} else if (tpmsMode == 2) {
			id = tpms_set.getRecTpmsID();
		} else if (tpmsMode == 3) {
			id = oro.getPosition();
		}
		return id;
	}

	/**
	 * 获取温度
	 * 
	 * @return getTemperature
	 */
	public float getTempature() {
		float temp = 0;
		if (tpmsMode == 1) {
			temp = tpms_atbs.getTemperature();
		} else if (tpmsMode == 2) {
			temp = tpms_set.getTemperature();
		} else if (tpmsMode == 3) {
			temp = oro.getTemperature();
		}
		return temp;
	}

	/**
	 * 获取气压
	 * 
	 * @return
	 */
	public float getPressure() {
		float pressure = 0;
		if (tpmsMode == 1) {
			pressure = tpms_atbs.getPressure();
		} else if (tpmsMode == 2) {
			pressure = tpms_set.getPressure();
		} else if (tpmsMode == 3) {
			pressure = oro.getPressure();
		}
		return pressure;
	}

	public float getBatteryVoltage() {
		// Only mode 1 supplies a voltage; every other mode returns 0.
		float BatteryVoltage = 0;
		if (tpmsMode == 1) {
			BatteryVoltage = tpms_atbs.getBatteryVoltage();
		} else if (tpmsMode == 2) {

		}
		return BatteryVoltage;
	}

	/**
	 * Returns the queue of completed frames for the current mode; when no valid mode is set it
	 * falls back to the queue of tpms_atbs.
	 */
	public Queue queue() {
		if (tpmsMode == 1) {
			return tpms_atbs.qTotalData;
		} else if (tpmsMode == 2) {
			return tpms_set.qTotalData;
		} else if (tpmsMode == 3) {
			return oro.qTotalData;
		}
		return tpms_atbs.qTotalData;
	}

	public String getTpmsOrignalData() {
		String originalData = "";
		if (tpmsMode == 1) {
			originalData = tpms_atbs.getRecStrTpmsData();
		} else if (tpmsMode == 2) {
			originalData = tpms_set.getRecStrTpmsData();
		} else if (tpmsMode == 3) {
			originalData = oro.getRecStrTpmsData();
		}
		return originalData;
	}

	/**
	 * This getter and the four flag getters after it report oro alarm bits only in mode 3 and
	 * return false in every other mode.
	 */
	public boolean getHigh_Pressure() {
		boolean f_HighPressure = false;
		if (tpmsMode == 3) {
			f_HighPressure = oro.getHigh_Pressure();
		}
		return f_HighPressure;
	}

	public boolean getLow_Pressure() {
		boolean f_LowPressure = false;
		if (tpmsMode == 3) {
			f_LowPressure = oro.getLow_Pressure();
		}
		return f_LowPressure;
	}

	public boolean getFast_Leak() {
		boolean f_FastLeak = false;
		if (tpmsMode == 3) {
			f_FastLeak = oro.getFast_Leak();
		}
		return f_FastLeak;
	}

	public boolean getHigh_Temperature() {
		boolean f_HighTemperature = false;
		if (tpmsMode == 3) {
			f_HighTemperature = oro.getHigh_Temperature();
		}
		return f_HighTemperature;
	}

	public boolean getReceive_Error() {
		boolean f_ReceiveError = false;
		if (tpmsMode == 3) {
			f_ReceiveError = oro.getReceive_Error();
		}
		return f_ReceiveError;
	}

	public String getTpmsButtomOrignalData() {
		return tpmsBottomOriginalString;
	}

	public String clearTpmsButtomOrignalData() {
		tpmsBottomOriginalString = "";
		return tpmsBottomOriginalString;
	}

	/**
	 * 打开Com成功后发送指令
	 * 
	 * @param data
	 */
	private void write(byte[] data) {
		mSPC.write(data);
	}

	/**
	 * Serial bytes arrive as message 257, with the byte array in obj and the valid length in arg1;
	 * only the first arg1 bytes are logged and passed on.
	 */
	private void createRxHandler(Context mContext) {
		uartDataRecvHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				byte[] buffer = null;
				int size = 0;
				switch (msg.what) {
				case 257:// received serial data
					buffer = (byte[]) msg.obj;
					size = msg.arg1;
					// When logging is ready, a timestamp and the raw bytes are appended to today's
					// file, with no separator or newline between chunks.
					if (filecreat) {
						try {
							if (savefile) {
								Log.d("TpmsDebug", "tpms save");
								SimpleDateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

								SimpleDateFormat sdFormat1 = new SimpleDateFormat("yyyy-MM-dd");
								Date date = new Date();
								File picfile = new File(log, sdFormat1.format(date) + ".txt");
								if (!picfile.exists()) {
									picfile.createNewFile();
								}

								FileOutputStream fileOutputStream = new FileOutputStream(picfile, true);
								try {
									fileOutputStream.write(sdFormat.format(date).getBytes());
									fileOutputStream.write(buffer, 0, size);
								} finally {
									fileOutputStream.close();
								}
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if ((trycount < 20) && isSDCardPresent()) {

						trycount++;
						filecreat = true;
						try {
							if (!(new File(log).exists())) {
								(new File(log)).mkdirs();
							}
						} catch (Exception e) {
							filecreat = false;

						}
						if (filecreat) {
							try {
								if (savefile) {
									SimpleDateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss=>");
									SimpleDateFormat sdFormat1 = new SimpleDateFormat("yyyy-MM-dd");
									Date date = new Date();
									File picfile = new File(log, sdFormat1.format(date) + ".txt");
									if (!picfile.exists()) {
										picfile.createNewFile();
									}

									FileOutputStream fileOutputStream = new FileOutputStream(picfile, true);
									String header = sdFormat.format(date) + Divider + "createRxReceive" + Divider;
									fileOutputStream.write(header.getBytes());
									fileOutputStream.close();
								}

							} catch (Exception e) {
								e.printStackTrace();
							}
							try {
								if (savefile) {
									Log.d("TpmsDebug", "tpms save");
									SimpleDateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

									SimpleDateFormat sdFormat1 = new SimpleDateFormat("yyyy-MM-dd");
									Date date = new Date();
									File picfile = new File(log, sdFormat1.format(date) + ".txt");
									if (!picfile.exists()) {
										picfile.createNewFile();
									}

									FileOutputStream fileOutputStream = new FileOutputStream(picfile, true);
									try {
										fileOutputStream.write(sdFormat.format(date).getBytes());
										fileOutputStream.write(buffer, 0, size);
									} finally {
										fileOutputStream.close();
									}
								}

							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
					// Data is forwarded whether or not logging worked; exceptions from the mode
					// handler are caught so that one bad chunk does not stop the Handler.
					try {
						if (tpmsMode == 1) {
							tpms_atbs.updateUI(buffer, size);
						} else if (tpmsMode == 2) {
							tpms_set.updateUI(buffer, size);
						} else if (tpmsMode == 3) {
							oro.dataReceive(buffer, size);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				}
				super.handleMessage(msg);
			}
		};

		// mSPC is created only here, so no port can open before a Tpms has been constructed.
		if (uartDataRecvHandler != null) {
			mSPC = new SerialPortControl(mContext, uartDataRecvHandler);
		}
	}

	/**
	 * String 2 ASCII
	 * 
	 * @param buffer
	 *            数据
	 * @return String
	 */
	private String byteArrayToAscii(byte[] buffer) {
		// Decodes the whole array as UTF-8 and returns an empty string if that charset is reported
		// unsupported.
		String strResult = "";
		try {
			strResult = new String(buffer, "UTF-8");
		} catch (UnsupportedEncodingException e) {

		}
		return strResult;
	}

	/**
	 * Copies the first length bytes as unsigned values from 0 to 255, so (byte)0xF0 becomes 240;
	 * length must not exceed buffer.length.
	 */
	private static int[] byteArrayToIntArray(byte[] buffer, int length) {
		int[] result = null;
		result = new int[length];
		for (int i = 0; i < length; i++) {
			result[i] = unsignedToBytes(buffer[i]);
		}
		return result;
	}

	private static int unsignedToBytes(byte b) {
		return b & 0xFF;
	}

	/**
	 * 十进制 2 十六进制
	 * 
	 * @param decimal
	 * @return
	 */
	public static String decimaToHex(int decimal) {
		String hex = "";
		String letter[] = { "A", "B", "C", "D", "E", "F" };
		if (decimal <= 0) {
			hex = "00";
			return hex;
		}

		while (decimal > 0) {
			int i = decimal % 16;
			if (i > 9) {
				i -= 10;
				hex = letter[i] + hex;
			} else {
				hex = i + hex;
			}
			decimal = decimal / 16;
		}

		if (hex.equals("0") || hex.equals("1") || hex.equals("2") || hex.equals("3") || hex.equals("4")
				|| hex.equals("5") || hex.equals("6") || hex.equals("7") || hex.equals("8") || hex.equals("9")
				|| hex.equals("A") || hex.equals("B") || hex.equals("C") || hex.equals("D") || hex.equals("E")
				|| hex.equals("F")) {
			hex = "0" + hex;
		}

		return hex;
	}

	/**
	 * Writes the first length bytes as lower-case two-digit hex, each followed by a space, so
	 * {0x55, (byte)0xAB} gives "55 ab "; %02x on a Byte prints negative values as unsigned.
	 */
	private static String bytesToHex(byte[] hashInBytes, int length) {

		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < length; i++) {
			sb.append(String.format("%02x", hashInBytes[i]) + " ");

		}
		return sb.toString();
	}

}
