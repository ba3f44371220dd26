/*
 * Drives a route sign through the LED object built in the constructor, choosing its device number
 * from the configured brand string and then sending either free text or fixed four-character
 * codes. The brand, the open flag, the bus number and the last message sent (SendRouteLEDMsg_Pre)
 * all live in the shared globalVariable. The Send methods each read and overwrite
 * SendRouteLEDMsg_Pre, which is what lets Send and Send_Test skip repeats. Record messages are
 * posted to the RecordSpeeding web method on short-lived background threads that are started and
 * never joined.
 */
package com.gallevo.bms;

import android.content.Context;
import android.util.Log;

import com.pelledor.lib.routeled.LED;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ClassRouteLED
{
	/**
	 * Created once in the constructor and used by every method here, so StartRouteLED or openPort
	 * must run before any Send call can reach the hardware.
	 */
	public LED ledData; 
	public GlobalVariable globalVariable;
	public ClassRouteLED(Context context,GlobalVariable globalVar)
	{

		ledData = null;
		globalVariable = globalVar;
		ledData = new LED(context);

	}
	/**
	 * Maps the brand string to a device number, for example 立皓 to 3, and falls back to 0 for any
	 * brand not listed. The number is selected before the port is opened through globalVariable. A
	 * null brand throws here, because nothing in this method catches exceptions.
	 */
	public void StartRouteLED()
	{
		if(globalVariable.RouteLEDGetBrand.equals("和欣一"))
		{
			Log.d("RouteLED", "和欣一");
			ledData.seldev(1);
		}
		else if(globalVariable.RouteLEDGetBrand.equals("和欣二"))
		{
			Log.d("RouteLED", "和欣二");
			ledData.seldev(2);
		}
		
		else if(globalVariable.RouteLEDGetBrand.equals("立皓"))
		{
			Log.d("RouteLED", "立皓");
			ledData.seldev(3);
		}
		
		else if(globalVariable.RouteLEDGetBrand.equals("全方衛一"))
		{
			Log.d("RouteLED", "全方衛一");
			ledData.seldev(4);
		}

		else if(globalVariable.RouteLEDGetBrand.equals("全方衛二"))
		{
			Log.d("RouteLED", "全方衛二");
			ledData.seldev(5);
		}
		
		else if(globalVariable.RouteLEDGetBrand.equals("北圜二"))
		{
			Log.d("RouteLED", "北圜二");
			ledData.seldev(6);
		}
		else if(globalVariable.RouteLEDGetBrand.equals("銓鼎"))
		{
			Log.d("RouteLED", "銓鼎");
			ledData.seldev(7);
		}
		
		else
		{
			Log.d("RouteLED", "北圜");
			ledData.seldev(0);
		}

		globalVariable.OpenRouteLEDPort();

	}
	
	/**
	 * Passes the port name straight to ledData and does not select a device number, so on its own
	 * it does not do what StartRouteLED does.
	 */
	public void openPort(String com1) {
		ledData.openPort(com1);
	}

	/**
	 * The texts of the last records 2 and 3; each thread gets its own copy when it is created.
	 */
	private String strRecordSend2 = "";
	private String strRecordSend3 = "";
	/**
	 * Each send overwrites these references with a new thread, and earlier threads keep running on
	 * their own.
	 */
	private Thread mThread_RecordSend1;
	private Thread mThread_RecordSend2;
	private Thread mThread_RecordSend3;

//-----------------------------------------------------------------------------------------------------------------
	private Runnable runRecordSend1 = new Runnable()
	{
		@Override
		public void run()
		{
			List<NameValuePair> RecordSendParams = new ArrayList<NameValuePair>();

			RecordSendParams.add(new BasicNameValuePair("emp_ID", globalVariable.clsConfig.cfgEMMC.strBusNo + "/" + "Send Code NULL"));
			RecordSendParams.add(new BasicNameValuePair("bus_no", globalVariable.clsConfig.cfgEMMC.strBusNo));
			RecordSendParams.add(new BasicNameValuePair("Speed", "0"));

			// When isConnecting is above 1 the record is dropped, with no retry and no queue.
			if(globalVariable.isConnecting <= 1)
				globalVariable.GetNewTCWebService("Record.asmx/RecordSpeeding",RecordSendParams);

		}
	};

	/**
	 * Posts the given emp_ID, taken when the thread is created rather than when it runs.
	 */
	private Runnable newRecordSend(final String strEmpID)
	{
		// Only emp_ID is fixed when the thread is created; bus_no is still read from the config
		// when run() executes.
		return new Runnable()
		{
			@Override
			public void run()
			{
				List<NameValuePair> RecordSendParams = new ArrayList<NameValuePair>();

				RecordSendParams.add(new BasicNameValuePair("emp_ID", strEmpID));
				RecordSendParams.add(new BasicNameValuePair("bus_no", globalVariable.clsConfig.cfgEMMC.strBusNo));
				RecordSendParams.add(new BasicNameValuePair("Speed", "0"));

				if(globalVariable.isConnecting <= 1)
					globalVariable.GetNewTCWebService("Record.asmx/RecordSpeeding",RecordSendParams);
			}
		};
	}

//-----------------------------------------------------------------------------------------------------------------
	public void SendFromButton(String msg,String Code) 
	{
		// Nothing happens unless OpenRouteLED is true. Any exception is logged and swallowed,
		// including a NullPointerException when the brand or Code is null on a path that compares
		// them.
		try 
		{
			if(globalVariable.OpenRouteLED == true)
			{
				// These five brand strings get msg itself; Code is ignored, no record is posted
				// and SendRouteLEDMsg_Pre is left unchanged.
				if(globalVariable.RouteLEDGetBrand.equals("和欣一") || globalVariable.RouteLEDGetBrand.equals("和欣二") || globalVariable.RouteLEDGetBrand.equals("全方位") || globalVariable.RouteLEDGetBrand.equals("全方衛一") || globalVariable.RouteLEDGetBrand.equals("全方衛二"))
				{
					ledData.Send(msg);
				}
				else
				{
					// The text NULL marks a call without a code. Only the brand and business pair
					// below acts on it; any other combination sends nothing.
					if(Code.equals("NULL"))
					{
						if(globalVariable.RouteLEDGetBrand.equals("立皓") && globalVariable.BusinessName.equals("總達客運"))
						{
							// The record is posted before msg is matched, so it goes out even when
							// msg matches no entry below.
							mThread_RecordSend1 = new Thread(runRecordSend1);
							mThread_RecordSend1.start();

							// Button presses always resend, even if the message is unchanged
							if(msg.equals("246去"))
							{
								// Each match stores msg as the previous message and sends one
								// fixed code. The 63xx and 93xx families share codes, so 6333去 and
								// 9333去 both send 0010. A msg that matches nothing sends nothing
								// and leaves the previous message as it was.
								globalVariable.SendRouteLEDMsg_Pre = msg;
								ledData.Send("0060");
							}
							else if(msg.equals("246返"))
							{
								globalVariable.SendRouteLEDMsg_Pre = msg;
								ledData.Send("0061");
							}
							else if(msg.equals("6333去"))
							{
								globalVariable.SendRouteLEDMsg_Pre = msg;
								ledData.Send("0010");
							}
							else if(msg.equals("6333返"))
							{
								globalVariable.SendRouteLEDMsg_Pre = msg;
								ledData.Send("0011");
							}
							else if(msg.equals("6333A去"))
							{
								globalVariable.SendRouteLEDMsg_Pre = msg;
								ledData.Send("0020");
							}
							else if(msg.equals("6333A返"))
							{
								globalVariable.SendRouteLEDMsg_Pre = msg;
								ledData.Send("0021");
							}
							else if(msg.equals("6333B去"))
							{
								globalVariable.SendRouteLEDMsg_Pre = msg;
								ledData.Send("0030");
							}
							else if(msg.equals("6333B返"))
							{
								globalVariable.SendRouteLEDMsg_Pre = msg;
								ledData.Send("0031");
							}
							else if(msg.equals("6322去"))
							{
								globalVariable.SendRouteLEDMsg_Pre = msg;
								ledData.Send("0040");
							}
							else if(msg.equals("6322返"))
							{
								globalVariable.SendRouteLEDMsg_Pre = msg;
								ledData.Send("0041");
							}
							else if(msg.equals("6311去"))
							{
								globalVariable.SendRouteLEDMsg_Pre = msg;
								ledData.Send("0050");
							}
							else if(msg.equals("6311返"))
							{
								globalVariable.SendRouteLEDMsg_Pre = msg;
								ledData.Send("0051");
							}
							else if(msg.equals("9333去"))
							{
								globalVariable.SendRouteLEDMsg_Pre = msg;
								ledData.Send("0010");
							}
							else if(msg.equals("9333返"))
							{
								globalVariable.SendRouteLEDMsg_Pre = msg;
								ledData.Send("0011");
							}
							else if(msg.equals("9333A去"))
							{
								globalVariable.SendRouteLEDMsg_Pre = msg;
								ledData.Send("0020");
							}
							else if(msg.equals("9333A返"))
							{
								globalVariable.SendRouteLEDMsg_Pre = msg;
								ledData.Send("0021");
							}
							else if(msg.equals("9333B去"))
							{
								globalVariable.SendRouteLEDMsg_Pre = msg;
								ledData.Send("0030");
							}
							else if(msg.equals("9333B返"))
							{
								globalVariable.SendRouteLEDMsg_Pre = msg;
								ledData.Send("0031");
							}
							else if(msg.equals("9322去"))
							{
								globalVariable.SendRouteLEDMsg_Pre = msg;
								ledData.Send("0040");
							}
							else if(msg.equals("9322返"))
							{
								globalVariable.SendRouteLEDMsg_Pre = msg;
								ledData.Send("0041");
							}
							else if(msg.equals("9311去"))
							{
								globalVariable.SendRouteLEDMsg_Pre = msg;
								ledData.Send("0050");
							}
							else if(msg.equals("9311返"))
							{
								globalVariable.SendRouteLEDMsg_Pre = msg;
								ledData.Send("0051");
							}
							else if(msg.equals("非營運"))
							{
								globalVariable.SendRouteLEDMsg_Pre = msg;
								ledData.Send("0080");
							}
							else if(msg.equals("客滿"))
							{
								globalVariable.SendRouteLEDMsg_Pre = msg;
								ledData.Send("0090");
							}
						}
					}
					else
					{
						if(!strRecordSend2.equals("")) strRecordSend2 = "";
						if(!strRecordSend3.equals("")) strRecordSend3 = "";

						// Built before SendRouteLEDMsg_Pre is overwritten, so it holds both the
						// old and the new message. For example, bus 123, Code 0010, previous 6333去
						// and msg 6333返 give 123/Code:0010/PreMsg:6333去/Msg:6333返.
						strRecordSend3 = globalVariable.clsConfig.cfgEMMC.strBusNo + "/" + "Code:" + Code
								+ "/" + "PreMsg:"	+ globalVariable.SendRouteLEDMsg_Pre + "/" + "Msg:" + msg;
						mThread_RecordSend3 = new Thread(newRecordSend(strRecordSend3));
						mThread_RecordSend3.start();

						globalVariable.SendRouteLEDMsg_Pre = msg;

						// The shorter record holds only the bus and code, here 123/Code:0010, and
						// is posted on a second thread.
						strRecordSend2 = globalVariable.clsConfig.cfgEMMC.strBusNo + "/" + "Code:" + Code;
						mThread_RecordSend2 = new Thread(newRecordSend(strRecordSend2));
						mThread_RecordSend2.start();
						// Code goes to the sign exactly as given; msg is only used for the stored
						// previous message and the records.
						ledData.Send(Code);
					}

				}
			}
		} catch (Exception e) 
		{
			Log.e("RouteLED", "SendFromButton failed", e);
		}		
	}

	/**
	 * Checks neither OpenRouteLED nor the brand and posts no records. It maps only the 246 and
	 * 63xx routes and the last two messages, and sends a code only when msg differs from the
	 * stored previous one, so two calls with 6333去 send 0010 once.
	 */
	public void Send_Test(String msg)
	{
		try 
		{
			if(msg.equals("246去"))
			{
				if(!msg.equals(globalVariable.SendRouteLEDMsg_Pre))
				{
					globalVariable.SendRouteLEDMsg_Pre = msg;
					ledData.Send("0060");								
				}
			}
			else if(msg.equals("246返"))
			{
				if(!msg.equals(globalVariable.SendRouteLEDMsg_Pre))
				{
					globalVariable.SendRouteLEDMsg_Pre = msg;
					ledData.Send("0061");
				}
			}
			else if(msg.equals("6333去"))
			{
				if(!msg.equals(globalVariable.SendRouteLEDMsg_Pre))
				{
					globalVariable.SendRouteLEDMsg_Pre = msg;
					ledData.Send("0010");
				}
			}
			else if(msg.equals("6333返"))
			{
				if(!msg.equals(globalVariable.SendRouteLEDMsg_Pre))
				{
					globalVariable.SendRouteLEDMsg_Pre = msg;
					ledData.Send("0011");
				}
			}
			else if(msg.equals("6333A去"))
			{
				if(!msg.equals(globalVariable.SendRouteLEDMsg_Pre))
				{
					globalVariable.SendRouteLEDMsg_Pre = msg;
					ledData.Send("0020");
				}
			}
			else if(msg.equals("6333A返"))
			{
				if(!msg.equals(globalVariable.SendRouteLEDMsg_Pre))
				{
					globalVariable.SendRouteLEDMsg_Pre = msg;
					ledData.Send("0021");
				}
			}
			else if(msg.equals("6333B去"))
			{
				if(!msg.equals(globalVariable.SendRouteLEDMsg_Pre))
				{
					globalVariable.SendRouteLEDMsg_Pre = msg;
					ledData.Send("0030");
				}
			}
			else if(msg.equals("6333B返"))
			{
				if(!msg.equals(globalVariable.SendRouteLEDMsg_Pre))
				{
					globalVariable.SendRouteLEDMsg_Pre = msg;
					ledData.Send("0031");
				}
			}
			else if(msg.equals("6322去"))
			{
				if(!msg.equals(globalVariable.SendRouteLEDMsg_Pre))
				{
					globalVariable.SendRouteLEDMsg_Pre = msg;
					ledData.Send("0040");
				}
			}
			else if(msg.equals("6322返"))
			{
				if(!msg.equals(globalVariable.SendRouteLEDMsg_Pre))
				{
					globalVariable.SendRouteLEDMsg_Pre = msg;
					ledData.Send("0041");
				}
			}
			else if(msg.equals("6311去"))
			{
				if(!msg.equals(globalVariable.SendRouteLEDMsg_Pre))
				{
					globalVariable.SendRouteLEDMsg_Pre = msg;
					ledData.Send("0050");
				}
			}
			else if(msg.equals("6311返"))
			{
				if(!msg.equals(globalVariable.SendRouteLEDMsg_Pre))
				{
					globalVariable.SendRouteLEDMsg_Pre = msg;
					ledData.Send("0051");
				}
			}

			else if(msg.equals("非營運"))
			{
				if(!msg.equals(globalVariable.SendRouteLEDMsg_Pre))
				{
					globalVariable.SendRouteLEDMsg_Pre = msg;
					ledData.Send("0080");
				}
			}
			else if(msg.equals("客滿"))
			{
				if(!msg.equals(globalVariable.SendRouteLEDMsg_Pre))
				{
					globalVariable.SendRouteLEDMsg_Pre = msg;
					ledData.Send("0090");
				}
			}
		}
		catch (Exception e)
		{
			Log.e("RouteLED", "Send_Test failed", e);
		}
	}

	/**
	 * Follows the same paths as SendFromButton, but every code path first compares msg with
	 * SendRouteLEDMsg_Pre and skips the send when they are equal.
	 */
	public void Send(String msg,String Code) 
	{
		try
		{
			if(globalVariable.OpenRouteLED == true)
			{
				if(globalVariable.RouteLEDGetBrand.equals("和欣一") || globalVariable.RouteLEDGetBrand.equals("和欣二") || globalVariable.RouteLEDGetBrand.equals("全方位") || globalVariable.RouteLEDGetBrand.equals("全方衛一") || globalVariable.RouteLEDGetBrand.equals("全方衛二"))
				{
					ledData.Send(msg);
				}
				else
				{
					if(Code.equals("NULL"))
					{
						if(globalVariable.RouteLEDGetBrand.equals("立皓") && globalVariable.BusinessName.equals("總達客運"))
						{
							// Like the button path, this record thread is started on every call in
							// this branch, even when the repeat check below sends nothing.
							mThread_RecordSend1 = new Thread(runRecordSend1);
							mThread_RecordSend1.start();

							if(msg.equals("246去"))
							{
								// The previous message is updated only together with a send, so an
								// unmatched or repeated msg leaves it unchanged.
								if(!msg.equals(globalVariable.SendRouteLEDMsg_Pre))
								{
									globalVariable.SendRouteLEDMsg_Pre = msg;
									ledData.Send("0060");
								}
							}
							else if(msg.equals("246返"))
							{
								if(!msg.equals(globalVariable.SendRouteLEDMsg_Pre))
								{
									globalVariable.SendRouteLEDMsg_Pre = msg;
									ledData.Send("0061");
								}
							}
							else if(msg.equals("6333去"))
							{
								if(!msg.equals(globalVariable.SendRouteLEDMsg_Pre))
								{
									globalVariable.SendRouteLEDMsg_Pre = msg;
									ledData.Send("0010");
								}
							}
							else if(msg.equals("6333返"))
							{
								if(!msg.equals(globalVariable.SendRouteLEDMsg_Pre))
								{
									globalVariable.SendRouteLEDMsg_Pre = msg;
									ledData.Send("0011");
								}
							}
							else if(msg.equals("6333A去"))
							{
								if(!msg.equals(globalVariable.SendRouteLEDMsg_Pre))
								{
									globalVariable.SendRouteLEDMsg_Pre = msg;
									ledData.Send("0020");
								}
							}
							else if(msg.equals("6333A返"))
							{
								if(!msg.equals(globalVariable.SendRouteLEDMsg_Pre))
								{
									globalVariable.SendRouteLEDMsg_Pre = msg;
									ledData.Send("0021");
								}
							}
							else if(msg.equals("6333B去"))
							{
								if(!msg.equals(globalVariable.SendRouteLEDMsg_Pre))
								{
									globalVariable.SendRouteLEDMsg_Pre = msg;
									ledData.Send("0030");
								}
							}
							else if(msg.equals("6333B返"))
							{
								if(!msg.equals(globalVariable.SendRouteLEDMsg_Pre))
								{
									globalVariable.SendRouteLEDMsg_Pre = msg;
									ledData.Send("0031");
								}
							}
							else if(msg.equals("6322去"))
							{
								if(!msg.equals(globalVariable.SendRouteLEDMsg_Pre))
								{
									globalVariable.SendRouteLEDMsg_Pre = msg;
									ledData.Send("0040");
								}
							}
							else if(msg.equals("6322返"))
							{
								if(!msg.equals(globalVariable.SendRouteLEDMsg_Pre))
								{
									globalVariable.SendRouteLEDMsg_Pre = msg;
									ledData.Send("0041");
								}
							}
							else if(msg.equals("6311去"))
							{
								if(!msg.equals(globalVariable.SendRouteLEDMsg_Pre))
								{
									globalVariable.SendRouteLEDMsg_Pre = msg;
									ledData.Send("0050");
								}
							}
							else if(msg.equals("6311返"))
							{
								if(!msg.equals(globalVariable.SendRouteLEDMsg_Pre))
								{
									globalVariable.SendRouteLEDMsg_Pre = msg;
									ledData.Send("0051");
								}
							}
							else if(msg.equals("9333去"))
							{
								if(!msg.equals(globalVariable.SendRouteLEDMsg_Pre))
								{
									globalVariable.SendRouteLEDMsg_Pre = msg;
									ledData.Send("0010");
								}
							}
							else if(msg.equals("9333返"))
							{
								if(!msg.equals(globalVariable.SendRouteLEDMsg_Pre))
								{
									globalVariable.SendRouteLEDMsg_Pre = msg;
									ledData.Send("0011");
								}
							}
							else if(msg.equals("9333A去"))
							{
								if(!msg.equals(globalVariable.SendRouteLEDMsg_Pre))
								{
									globalVariable.SendRouteLEDMsg_Pre = msg;
									ledData.Send("0020");
								}
							}
							else if(msg.equals("9333A返"))
							{
								if(!msg.equals(globalVariable.SendRouteLEDMsg_Pre))
								{
									globalVariable.SendRouteLEDMsg_Pre = msg;
									ledData.Send("0021");
								}
							}
							else if(msg.equals("9333B去"))
							{
								if(!msg.equals(globalVariable.SendRouteLEDMsg_Pre))
								{
									globalVariable.SendRouteLEDMsg_Pre = msg;
									ledData.Send("0030");
								}
							}
							else if(msg.equals("9333B返"))
							{
								if(!msg.equals(globalVariable.SendRouteLEDMsg_Pre))
								{
									globalVariable.SendRouteLEDMsg_Pre = msg;
									ledData.Send("0031");
								}
							}
							else if(msg.equals("9322去"))
							{
								if(!msg.equals(globalVariable.SendRouteLEDMsg_Pre))
								{
									globalVariable.SendRouteLEDMsg_Pre = msg;
									ledData.Send("0040");
								}
							}
							else if(msg.equals("9322返"))
							{
								if(!msg.equals(globalVariable.SendRouteLEDMsg_Pre))
								{
									globalVariable.SendRouteLEDMsg_Pre = msg;
									ledData.Send("0041");
								}
							}
							else if(msg.equals("9311去"))
							{
								if(!msg.equals(globalVariable.SendRouteLEDMsg_Pre))
								{
									globalVariable.SendRouteLEDMsg_Pre = msg;
									ledData.Send("0050");
								}
							}
							else if(msg.equals("9311返"))
							{
								if(!msg.equals(globalVariable.SendRouteLEDMsg_Pre))
								{
									globalVariable.SendRouteLEDMsg_Pre = msg;
									ledData.Send("0051");
								}
							}
							else if(msg.equals("非營運"))
							{
								if(!msg.equals(globalVariable.SendRouteLEDMsg_Pre))
								{
									globalVariable.SendRouteLEDMsg_Pre = msg;
									ledData.Send("0080");
								}
							}
							else if(msg.equals("客滿"))
							{
								if(!msg.equals(globalVariable.SendRouteLEDMsg_Pre))
								{
									globalVariable.SendRouteLEDMsg_Pre = msg;
									ledData.Send("0090");
								}
							}
						}
					}
					else
					{
						if(!strRecordSend2.equals("")) strRecordSend2 = "";
						if(!strRecordSend3.equals("")) strRecordSend3 = "";

						strRecordSend3 = globalVariable.clsConfig.cfgEMMC.strBusNo + "/" + "Code:" + Code
								+ "/" + "PreMsg:"	+ globalVariable.SendRouteLEDMsg_Pre + "/" + "Msg:" + msg;
						mThread_RecordSend3 = new Thread(newRecordSend(strRecordSend3));
						// This record goes out on every call, repeated or not, so the log shows
						// each attempt along with the previous message.
						mThread_RecordSend3.start();

						// Only send the code when the message changed
						if(!msg.equals(globalVariable.SendRouteLEDMsg_Pre))
						{
							globalVariable.SendRouteLEDMsg_Pre = msg;

							// Posted only when msg changed, so this record matches the codes
							// actually sent to the sign.
							strRecordSend2 = globalVariable.clsConfig.cfgEMMC.strBusNo + "/" + "Code:" + Code;
							mThread_RecordSend2 = new Thread(newRecordSend(strRecordSend2));
							mThread_RecordSend2.start();
							ledData.Send(Code);
						}
					}
				}
			}
		}
		catch (Exception e) 
		{
			Log.e("RouteLED", "Send failed", e);
		}	
	}

	/**
	 * Skips the OpenRouteLED check and, outside the five passthrough brands, always sends Code
	 * even when msg is unchanged. For those five brands it does nothing at all. No exception is
	 * caught here, so failures reach the caller.
	 */
	public void Send1(String msg,String Code)
	{
		if(!(globalVariable.RouteLEDGetBrand.equals("和欣一") || globalVariable.RouteLEDGetBrand.equals("和欣二") || globalVariable.RouteLEDGetBrand.equals("全方位") || globalVariable.RouteLEDGetBrand.equals("全方衛一") || globalVariable.RouteLEDGetBrand.equals("全方衛二")))
		{
			if(!strRecordSend2.equals("")) strRecordSend2 = "";
			if(!strRecordSend3.equals("")) strRecordSend3 = "";
			strRecordSend3 = globalVariable.clsConfig.cfgEMMC.strBusNo + "/" + "Code:" + Code
					+ "/" + "PreMsg:"	+ globalVariable.SendRouteLEDMsg_Pre + "/" + "Msg:" + msg;
			mThread_RecordSend3 = new Thread(newRecordSend(strRecordSend3));
			mThread_RecordSend3.start();

			// The check and the assignment together leave SendRouteLEDMsg_Pre equal to msg in
			// every case, so the next call to Send compares against this msg.
			if(!msg.equals(globalVariable.SendRouteLEDMsg_Pre))
			{
				globalVariable.SendRouteLEDMsg_Pre = msg;
			}

			strRecordSend2 = globalVariable.clsConfig.cfgEMMC.strBusNo + "/" + "Code:" + Code;
			mThread_RecordSend2 = new Thread(newRecordSend(strRecordSend2));
			mThread_RecordSend2.start();
			// Both record threads are started before this send, so they can post even if the send
			// then throws.
			ledData.Send(Code);
		}
	}
}
