/*
 * Receives "sendbsb" broadcasts carrying a byte array and a length. It forwards them to the
 * Handler set by setHandler as DATA_RECV_NOTIFY messages, in the same shape SerialPortControl uses
 * for serial data.
 */
package com.pelledor.lib.bsb;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

public class bsbreceiver extends BroadcastReceiver {
 
	private final static char[] hexArray = "0123456789ABCDEF".toCharArray();
	/**
	 * Static, so a Handler set once reaches whichever receiver instance handles a broadcast; while
	 * it is null, messages are dropped.
	 */
	static Handler handler = null;
	public static void setHandler(Handler h)
	{
		handler=h;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("kevin","bsbreceiver "+intent.getAction());
		if("sendbsb".equals(intent.getAction()))
		{
			Log.d("kevin","call");
			byte[] data = intent.getByteArrayExtra("data");
			int size = intent.getIntExtra("size", 0);
			// Missing data or a non-positive size ends handling; a size beyond the array is
			// clamped to the array length.
			if (data == null || size <= 0) {
				return;
			}
			if (size > data.length) {
				size = data.length;
			}
			Log.d("kevin",bytesHex(data,size));
			onDataReceived(data, size);
		}
	}
	/**
	 * Two hex digits per byte, separated by spaces, e.g. {0x0A, 0xFF} with size 2 gives "0A FF".
	 */
	public static String bytesHex(byte[] bytes,int size) {
	    char[] hexChars = new char[size * 2];
	    for ( int j = 0; j < size; j++ ) {
	        int v = bytes[j] & 0xFF;
	        hexChars[j * 2] = hexArray[v >>> 4];
	        hexChars[j * 2 + 1] = hexArray[v & 0x0F];
	    }
	    String temp ="";
	    for(int i=0;i<hexChars.length-2;i=i+2)
	    {
	    	temp = temp+new String(hexChars,i,2)+" ";
	    }
	    temp = temp+new String(hexChars,hexChars.length-2,2);
	    return temp;
	}
	private void onDataReceived(final byte[] buffer, final int size) {
		Message message = Message.obtain(); // Creates an new Message instance
		message.what = SerialPortControl.DATA_RECV_NOTIFY;
		message.obj = buffer;
		message.arg1 = size;
		if (handler != null) {
			handler.sendMessage(message);
		}
	}
	
}
