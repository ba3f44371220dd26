package com.example.jasslintest;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class Jasslin_SET {

	private String BusNo = "";
	private String DriverID = "",DateTime = "";
	private String GPSLat = "";
	private String GPSLong = "";
	private String Pin = "";
	private float Speed = 0f;
	private int RPM = 0;
	private String JasslinData = "";
	private boolean isDataCorrect = true;
	
	public boolean dataflag = true;
	public String temp;
	private ArrayList<Byte> list = new ArrayList<Byte>();
	public ArrayList<byte[]> datalist = new ArrayList<byte[]>();
	
	public boolean JasslinDataJudge(byte[] originalJasslinData) {
		
		boolean result = false;
		if (originalJasslinData[0] == (byte) 42) {
			result = true;
			String JDReceiveString;
			try {
				JDReceiveString = new String(originalJasslinData,"BIG5").replaceAll("\\u0000", "");
				setJasslinData(JDReceiveString);
				String[] sa = JDReceiveString.split("[,*]");
				Log.d("kevin", "sa.length:" + sa.length);
				if (sa.length == 10) {
					setDataTrue();
					setBusNo(sa[1]);
					setDriverID(sa[2]);
					setDateTime(sa[3]);
					setGPSLong(sa[4]);
					setGPSLat(sa[5]);
					setPin(sa[6]);
					setSpeed(sa[7]);
					setRPM(sa[8]);
				} else {
					setDataFalse();
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			 
		}
		return result;
	}
	
	public boolean getIsDataCorrect()
	{
		return isDataCorrect;
	}
	
	private void setDataTrue()  {
    	isDataCorrect =true;
    } 
	
	private void setDataFalse()  {
    	isDataCorrect =false;
    }
	
	public String getJasslinData() {
		return JasslinData;
	}

	private void setJasslinData(String ReceiveString) {
		JasslinData = ReceiveString;
	}

	public String getBusNo() {
		return BusNo;
	}

	private void setBusNo(String ReceiveString) {
		BusNo = ReceiveString.trim();
	}

	public String getDriverID() {
		return DriverID;
	}

	private void setDriverID(String ReceiveString) {
		DriverID = ReceiveString;
	}

	public String getDateTime() {
		return DateTime;
	}

	private void setDateTime(String ReceiveString) {
		DateTime = ReceiveString;
	}

	public String getGPSLat() {
		return GPSLat;
	}

	private void setGPSLong(String ReceiveString) {
		try {
			GPSLong = ReceiveString.substring(2, 5) + "." + ReceiveString.substring(5);
		} catch (Exception ex) {
			GPSLong = "";
		}
	}

	public String getGPSLong() {
		return GPSLong;
	}

	private void setGPSLat(String ReceiveString) {
		try {
			GPSLat = ReceiveString.substring(1, 3) + "." + ReceiveString.substring(3);
		} catch (Exception ex) {
			GPSLat = "";
		}
	}

	public String getPin() {
		return Pin;
	}

	private void setPin(String ReceiveString) {
		Pin = ReceiveString;
	}

	public float getSpeed() {
		return Speed;
	}

	private void setSpeed(String ReceiveString) {
		try {
			int iSpeed = Integer.valueOf(ReceiveString);
			Speed = iSpeed / 10.0f;
		} catch (Exception ex) {
			setDataFalse();
		}
	}

	public int getRPM() {
		return RPM;
	}

	private void setRPM(String ReceiveString) {
		try {
			RPM = Integer.valueOf(ReceiveString);
		} catch (Exception ex) {
			setDataFalse();
		}
	}
	
	
	public void updateUI(byte[] byteJasslin , int size) {
		byte[] buffer = byteJasslin;
		int len = 0;		
        len = size;        
        checkDataBody(buffer,len);
	}
	
	// collects a frame from '*' up to CR LF; frames equal to the previous one are skipped
	private void checkDataBody(byte[] checkData,int size){
		try{
			for (int k = 0; k < size; k++) {
				if (dataflag) {
					if (checkData[k] == 42) {
						Log.d("kevin", "dcr data start");
						list.clear();
						list.add(checkData[k]);
						dataflag = false;
					}
				} else {
					if (list.get(0) == 42) {
						list.add(checkData[k]);
						if (list.get(list.size() - 2) == 13 && list.get(list.size() - 1) == 10) {
							String ss =  new String(get(list),"BIG5").replaceAll("\\u0000", "");
							if(!temp.equals(ss)){
								Log.d("kevin", "dcr redata "+ ss);
								datalist.add(get(list));
							}
							temp = ss;
							list.clear();
							dataflag = true;
						} else if (list.size() > 120) {
							int head = finddata(list);
							Log.d("kevin", "dcr finddata");
							if (head > 0) {
								for (int j = 0; j < head; j++) {
									list.remove(0);
								}
							} else {
								list.clear();
								dataflag = true;
							}
						}

					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	private byte[] get(ArrayList<Byte> list) {
		byte[] result = new byte[list.size()];
		try {
			for (int i = 0; i < list.size(); i++) {
				result[i] = list.get(i);
			}
		} catch (Exception e) {
		}
		return result;
	}
	
	public int finddata(ArrayList<Byte> byteJasslin) {
		try {
			Byte sumbyte;
			for (int i = 1; i < byteJasslin.size(); i++) {
				sumbyte = byteJasslin.get(i);
				if (sumbyte == 42) {
					return i;
				}
			}
		} catch (Exception e) {
		}
		return -1;
	}
}
