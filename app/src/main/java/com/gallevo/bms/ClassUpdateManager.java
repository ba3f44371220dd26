package com.gallevo.bms;

import android.content.pm.ApplicationInfo;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ClassUpdateManager
{
	public  File file;
	
	/**
	 * Default used when the stored version can't be read; the constructor splits it at the last
	 * dot, so "0.91.201709200919" gives strAppVer "0.91" and strAppTime "201709200919".
	 */
	public  String lAppVer   = "0.91.201709200919";
	public  String strAppVer = "";
	public  String strAppTime = "";
	public  String ShowVer = "";
	public  String lAppTime  = "2017/09/20 09:19:00";
	public  long   lServerVer = 0;
	public  String strURL_Ver = "";
	public  String strAppPath = "";
	public  String strAppFile = "";
	public  String OldAppVer = "";
	public  ApplicationInfo ai;
	
	public  int  DownLoad = 0;
	
    private Thread        mThread_UpdateVer;
    
	/**
	 * Reads the stored version and time from config, keeping the field defaults whenever a read
	 * throws, and remembers the starting version in OldAppVer.
	 */
	public  ClassUpdateManager(ApplicationInfo appInfo,GlobalVariable global)
	{
		// 取得APP版本
		globalVariable = global;
		
		strURL_Ver = globalVariable.clsConfig.cfgEMMC.strAutoUpdata;
		strAppPath = "/mnt/sdcard/BMS/";
		
		ai = appInfo;		
		int i;
		try
		{
			// Exceptions are swallowed so a failing config read can't stop construction.
			globalVariable.clsConfig.GetAppVerUpdateEmmc();
		}
		catch(Exception ex)
		{
		}
		
		try
		{
			lAppVer = globalVariable.clsConfig.GetAppVerEmmc();
		}
		catch(Exception ex)
		{
		}
		// The value needs at least one dot; everything before the last dot is compared as a float
		// and everything after it as a long timestamp.
		i = lAppVer.lastIndexOf(".");
		strAppVer  			= lAppVer.substring(0,i);
		ShowVer 	 = strAppVer;
		strAppTime  		= lAppVer.substring(i+1,lAppVer.length());
		// DeleteFile builds the name of the APK to remove from this starting version.
		OldAppVer		= lAppVer;
		
		try
		{
			lAppTime  = globalVariable.clsConfig.GetAppTimeEmmc();
		}
		catch(Exception ex)
		{			
		}
		
		Log.d("tony","apkTEST116");
	}
	
	private GlobalVariable globalVariable;
	//===========================================================================
	private boolean isRunning = false;
	//=============================================================
	public void ThreadUpdate()
	{
		// Starts a new loop thread on each call; the flag is set first so the loop condition holds
		// when run begins.
		isRunning = true;
		Thread mThread = new Thread(runUpdate);
		mThread.start();
	}
	//=============================================================
	private Runnable runUpdate = new Runnable()
	{
			@Override
			public void run()
			{
				// 無窮迴圈
				while(isRunning == true)
				{
					// Delay
					globalVariable.Sleep(200);

					// ChekNewVer also sets UpdateVer and strAppFile, which Download needs, so it
					// must run first.
					if(ChekNewVer()==true)
					{
						// Skips downloading while an earlier download is still waiting to be
						// applied.
						if(globalVariable.clsConfig.GetAppUpdateIsDownLoad().equals("false"))
						{
							if(Download()==true)		// 有下載到資料
							{
								// 取得更新日期
								String UpdateDate = GetUpdateDate();
								
								Log.d("tony","UpdateDate:"+UpdateDate);
								
								// GetUpdateDate returns "99999999" when it fails, which is larger
								// than any eight-digit yyyyMMdd value, so a failed fetch never
								// promotes the update.
								long lUpdateDate = Long.valueOf(UpdateDate);						
								
								// 取得現在日期	yyyyMMdd
							    SimpleDateFormat sdf= new SimpleDateFormat("yyyyMMdd");
							    // Today's date is taken in the GMT+08:00 zone and read as a
							    // yyyyMMdd number, so it can be compared with the server's date as
							    // a plain long.
							    sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
							    Date dt = new Date();
							    String strDate = sdf.format(dt.getTime());
							    
							    long lstrDate = Long.valueOf(strDate);
							    
							    // 判斷現在日期>=更新日期
							    if (lstrDate>=lUpdateDate)
							    {
							    	// The date has arrived, so the downloaded version becomes the
							    	// current one and the pending flag is cleared before both are
							    	// saved.
							    	globalVariable.clsConfig.NowVer = globalVariable.clsConfig.UpdateVer;
							    	globalVariable.clsConfig.NowVerTime = globalVariable.clsConfig.UpdateVerTime;
							    	
							        globalVariable.clsConfig.isDownLoad = "false";
									
									globalVariable.clsConfig.SaveAppVerUpdateEmmc();
									
									globalVariable.clsConfig.SaveAppVerEmmc();
							    }
							}
						}
					}				
				}
			}
	};
	
	//======================================================================
		private Runnable runUpdateVer = new Runnable()
		{
			@Override
			public void run()
			{				
				Log.d("tony","update ver");
				String strXML = null;

				String BusNo = globalVariable.clsConfig.cfgEMMC.strBusNo;
				Log.d("tony","車牌:"+BusNo);
				String StrUserID = globalVariable.clsConfig.cfgSD.strDriID;

					// Retries until the web service gives a non-null reply, sleeping a minute
					// between tries.
					while(strXML == null)
					{
						List<NameValuePair> params = new ArrayList<NameValuePair>();
						// A non-empty LRMBusNo takes the place of the configured bus number;
						// emp_ID below follows the same rule with LRMDriverId.
						if(globalVariable.LRMBusNo.equals(""))
						{
							params.add(new BasicNameValuePair("bus_no", BusNo));
						}
						else
						{
							params.add(new BasicNameValuePair("bus_no", globalVariable.LRMBusNo));
						}
						globalVariable.strIMEI = globalVariable.tM.getDeviceId();
						params.add(new BasicNameValuePair("MDT_IMEI",globalVariable.strIMEI));
						globalVariable.strIMSI = globalVariable.tM.getSubscriberId();
						params.add(new BasicNameValuePair("IMSI",globalVariable.strIMSI));
						
						// Sends only the number part of NowVer, dropping the timestamp after the
						// last dot.
						params.add(new BasicNameValuePair("soft_version",globalVariable.clsConfig.NowVer.substring(0,globalVariable.clsConfig.NowVer.lastIndexOf("."))));
						if(globalVariable.ismultiioserialportomap3MD5OK)
						{
							params.add(new BasicNameValuePair("os_version",globalVariable.strOSVer+"A"));
						}
						else
						{
							params.add(new BasicNameValuePair("os_version",globalVariable.strOSVer));
						}
						// A non-empty log status is added to the broadcast version after a dot.
						if(globalVariable.strBE168LogStatus.equals(""))
						{
							params.add(new BasicNameValuePair("broadcast_Version",globalVariable.strBE168Ver));
						}
						else
						{
							params.add(new BasicNameValuePair("broadcast_Version",globalVariable.strBE168Ver+"."+globalVariable.strBE168LogStatus));
						}
						params.add(new BasicNameValuePair("broadcast_device_ID",globalVariable.strBE168IMEI));
						if(globalVariable.LRMDriverId.equals(""))
						{
							params.add(new BasicNameValuePair("emp_ID",StrUserID));
						}
						else
						{
							params.add(new BasicNameValuePair("emp_ID",globalVariable.LRMDriverId));
						}
						
						// Reports the next version only while a download waits to be applied;
						// otherwise "0" is sent. When UpdateVerTest isn't "0" it is appended
						// directly to the number part.
						if(globalVariable.clsConfig.isDownLoad.equals("true")&&globalVariable.clsConfig.IsUpdate.equals("N"))
						{
							int j = globalVariable.clsConfig.UpdateVer.lastIndexOf(".");
							if(globalVariable.clsConfig.UpdateVerTest.equals("0"))
							{
								params.add(new BasicNameValuePair("next_version",globalVariable.clsConfig.UpdateVer.substring(0,j)));
							}
							else
							{
								params.add(new BasicNameValuePair("next_version",globalVariable.clsConfig.UpdateVer.substring(0,j)+globalVariable.clsConfig.UpdateVerTest));
							}
						}
						else
						{
							Log.d("tony","next softver null");
							params.add(new BasicNameValuePair("next_version","0"));
						}
						
						try
						{
							// Mileage is the OBD total plus the trip distance; if either doesn't
							// parse, the raw total string is sent.
							double SendTotalKM = Double.parseDouble(globalVariable.OBDTotalKM)+Double.parseDouble(globalVariable.OBDTripDistance);
							params.add(new BasicNameValuePair("mileage",String.valueOf(SendTotalKM)));
			            }
						catch(Exception ex)
			            {
							params.add(new BasicNameValuePair("mileage",globalVariable.OBDTotalKM));
			            }
						params.add(new BasicNameValuePair("latitude",globalVariable.clsBusStatus.Gps_Lat));
						params.add(new BasicNameValuePair("longitude",globalVariable.clsBusStatus.Gps_Long));
						strXML = globalVariable.GetNewTCWebService("MDT_Init.asmx/DeviceBoot_20210115",params);
						if(strXML==null)
						{
							Thread.yield();
							globalVariable.SleepMain(60000);						
						}
					}					
			}
		};
	
	//=============================================================
	public  long GetAppVer()
	{
		long lVer = 0;
		try
		{
			// Returns the stored time of the manifest entry inside the installed APK, or 0 if the
			// archive or entry can't be read.
			ZipFile zf = new ZipFile(ai.sourceDir);
			ZipEntry ze = zf.getEntry("META-INF/MANIFEST.MF");
        	lVer = ze.getTime();  
        	zf.close();				
		}
		catch(Exception ex)
		{
		}
		
		return lVer;
	}
	
	//=============================================================
	public String GetServerVer()
	{
		String strVer = "";
		
		try
		{
			// Reads only the first line of the version file, with 5-second connect and read
			// timeouts, and returns "" on any failure.
			URL url = new URL(strURL_Ver);
			
			URLConnection con;
		    con = url.openConnection();
		    con.setConnectTimeout(5000); //set the timeout to 5 seconds
		    con.setReadTimeout(5000);
		    
		    BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
			String str1;
			try
			{
				str1 = in.readLine();
			}
			finally
			{
				in.close();
			}
			int length = str1.length();
			// Text after the first comma goes to UpdateVerTime; with "[v],t" the version is "v"
			// and the time is "t".
			int k = str1.indexOf(",")+1;
			
			int i = str1.indexOf("[")+1;
			int j = str1.lastIndexOf("]");
					
			// indexOf returns -1 when there's no "[", so i becomes 0 and the bracket text is
			// skipped.
			if ((i>0)&&(j>0))
				strVer = str1.substring(i,j);
			
			
			if ((length>0)&&(k>0))
			{
				String strVerTime = str1.substring(k,length);
				
				globalVariable.clsConfig.UpdateVerTime = strVerTime;
			}
		}
		catch(MalformedURLException e)
		{
			Log.d("tony",""+e);
		}
		catch(IOException e)
		{
			Log.d("tony",""+e);
		}
		return strVer;
	}
	
	//=============================================================
	//---取得更新日期
	public String GetUpdateDate()
	{
		// Reads the third line of the version file with 1-second timeouts; the bracket text is the
		// date and the text after the comma sets IsBigUpdate.
		String strUpdateDate = "99999999";
		
		try
		{
			URL url = new URL(strURL_Ver);
			HttpURLConnection conn =(HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(1000);
            conn.setReadTimeout(1000);
            conn.connect();
            InputStream is = conn.getInputStream();
			BufferedReader in = new BufferedReader(new InputStreamReader(is));
			String str1 = ""; 
			
			// 做幾次,移動到更新日期的地方
			str1 = in.readLine();
			str1 = in.readLine();
			str1 = in.readLine();
			in.close();
			
			int length = str1.length();
			int k = str1.indexOf(",")+1;
			
			int i = str1.indexOf("[")+1;
			int j = str1.lastIndexOf("]");
					
			if ((i>0)&&(j>0))
			{
				strUpdateDate = str1.substring(i,j);
			}
			
			if ((length>0)&&(k>0))
			{
				String strIsBigUpdate = str1.substring(k,length);
				// "0" after the comma gives IsBigUpdate "N"; any other value gives "Y".
				if(strIsBigUpdate.equals("0"))
				{
					globalVariable.clsConfig.IsBigUpdate = "N";
					
					Log.d("tony",globalVariable.clsConfig.IsBigUpdate);
				}
				else
				{
					globalVariable.clsConfig.IsBigUpdate = "Y";
				}
			}
		}
		catch(MalformedURLException e)
		{
			Log.d("tony",""+e);
		}
		catch(IOException e)
		{
			Log.d("tony",""+e);
		}
		return strUpdateDate;
	}
	
	//=============================================================
	//---取得是否有會步驟更新
	public boolean CheckBigUpdate()
	{
		// True only when the bracket text on the fourth line is exactly "1".
		boolean bl = false;
		
		try
		{
			URL url = new URL(strURL_Ver);
			
			BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream()));
			String str1 = ""; 
			
			// 做幾次,移動到是否要強制更新
			str1 = in.readLine();
			str1 = in.readLine();
			str1 = in.readLine();
			str1 = in.readLine();
			in.close();
			
			int length = str1.length();
			
			int i = str1.indexOf("[")+1;
			int j = str1.lastIndexOf("]");
					
			if ((i>0)&&(j>0))
			{
				String str2 = str1.substring(i,j);
				if(str2.equals("1"))
					bl=true;
			}
		}
		catch(MalformedURLException e)
		{
			Log.d("tony",""+e);
		}
		catch(IOException e)
		{
			Log.d("tony",""+e);
		}
		return bl;
	}
	
	//=============================================================
	public boolean ChekNewVer()
	{
		boolean bl=false;
		
		float  fAppVer = 0;
		float  fServerVer = 0;
		long   lAppTime1 = 0;
		long   lServerTime = 0;
		
    	// Returns true when the server's number part is larger, or when the numbers aren't larger
    	// and the server's timestamp is later.
    	String sVer = GetServerVer();
    	int    i;
    	String strServerVer;
    	String strServerTime;

    	i = sVer.lastIndexOf(".");
    	// no usable server version (e.g. server unreachable)
    	if (i < 0)
    		return bl;
    	strServerVer  = sVer.substring(0,i);
    	strServerTime = sVer.substring(i+1,sVer.length());
    	
    	try
    	{
    		fAppVer = Float.parseFloat(strAppVer);
    		fServerVer = Float.parseFloat(strServerVer);
    	}
    	catch(NumberFormatException e)
    	{
    	}
    	// An all-zero server timestamp leaves both times at 0, so only the number comparison can
    	// report a new version.
    	if (!strServerTime.equals("000000000000"))
		{
    		lAppTime1  = Long.valueOf(strAppTime);
    		lServerTime = Long.valueOf(strServerTime);
		}
    	
    	// Float comparison: app "0.91" against server "0.92" gives true. On a parse failure the
    	// value stays 0.
    	if (fAppVer<fServerVer)
    	{
    		bl = true; 
    		globalVariable.clsConfig.UpdateVer = sVer;
    		// Records the server version and names the target file "BMSTB_<version>.apk", then
    		// removes the APK of the starting version.
    		strAppFile = "BMSTB_"+globalVariable.clsConfig.UpdateVer+".apk";
    		DeleteFile();
    	}
    	else
    	{
    		if (lAppTime1<lServerTime)
    		{
    			bl = true;
    			globalVariable.clsConfig.UpdateVer = sVer;
        		strAppFile = "BMSTB_"+globalVariable.clsConfig.UpdateVer+".apk";
        		DeleteFile();
    		}
    	}
		
		return bl;
	}
	//=============================================================
	public boolean CheckServerVer()
	{
		boolean bl=false;
		
		float  fAppVer = 0;
		float  fServerVer = 0;
		long   lAppTime1 = 0;
		long   lServerTime = 0;
		
    	// Like ChekNewVer but compares against clsConfig.NowVer, and falls back to UpdateVer when
    	// the server gives no version.
    	String sVer = GetServerVer();
    	int    i;
    	String strServerVer;
    	String strServerTime;

    	if (sVer.equals(""))
    	{
    		i = globalVariable.clsConfig.UpdateVer.lastIndexOf(".");
        	strServerVer  = globalVariable.clsConfig.UpdateVer.substring(0,i);
        	strServerTime = globalVariable.clsConfig.UpdateVer.substring(i+1,globalVariable.clsConfig.UpdateVer.length());
    	}
    	else
    	{
    		i = sVer.lastIndexOf(".");
    		strServerVer  = sVer.substring(0,i);
    		strServerTime = sVer.substring(i+1,sVer.length());
    	}
    	
    	int    k;

    	k = globalVariable.clsConfig.NowVer.lastIndexOf(".");
    	
    	try
    	{
    		fAppVer = Float.parseFloat(globalVariable.clsConfig.NowVer.substring(0,k));
    		fServerVer = Float.parseFloat(strServerVer);
    	}
    	catch(NumberFormatException e)
    	{
    	}
    	if (!strServerTime.equals("000000000000"))
		{
    		lAppTime1  = Long.valueOf(globalVariable.clsConfig.NowVer.substring(k+1,globalVariable.clsConfig.NowVer.length()));
    		lServerTime = Long.valueOf(strServerTime);
		}
    	
    	if (fAppVer<fServerVer)
    	{
    		bl = true; 
    	}
    	else
    	{
    		if (lAppTime1<lServerTime)
    		{
    			bl = true;
    		}
    	}
    	
    	// Looks at the timestamp from index 8 on; for a 12-digit timestamp these are its last four
    	// characters.
    	String strAPKCheck = strServerTime.substring(8);
    	Log.d("apktest","strAPKCheck:"+strAPKCheck);
    	
    	// In this case the result is forced to false, the pending download is marked applied and
    	// saved, and the boot-report thread is started.
    	if (strAPKCheck.contains("18"))
    	{
    		if(bl)
    		{
    			bl = false;
    		}
    		
    		globalVariable.clsConfig.isDownLoad = "false";
			globalVariable.clsConfig.IsUpdate = "Y";
			globalVariable.clsConfig.SaveAppVerUpdateEmmc();
			
			mThread_UpdateVer = new Thread(runUpdateVer);
			mThread_UpdateVer.start();
    	}
		
		return bl;
	}
	
	public String GetOSUpdateServerVer()
	{
		String strVer = "";
		
		try
		{
			URL url = new URL("http://update.example/AutoUpdata/OSUpdateML.txt");
			HttpURLConnection conn =(HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(1000);
            conn.setReadTimeout(1000);
            conn.connect();
            InputStream is = conn.getInputStream();
			BufferedReader in = new BufferedReader(new InputStreamReader(is));			
			String str1 = in.readLine();
			in.close();
			int length = str1.length();				
			int i = str1.indexOf("[")+1;
			int j = str1.lastIndexOf("]");
					
			if ((i>0)&&(j>0))
				strVer = str1.substring(i,j);
		
		}
		catch(Exception e)
		{
			Log.d("tony",""+e);
		}
		return strVer;
	}
	
	public boolean CheckOSUpdateVer()
	{
		boolean bl=false;
		
		
		float  fServerVer = 0;
		float  fOSVer = 0;
		
    	// When the server returns nothing, the locally stored OS update version is used instead.
    	String sVer = GetOSUpdateServerVer();
    	Log.d("tony","OSUpdate server version:"+sVer);
    	if(sVer.equals(""))
    	{
    		sVer = globalVariable.strOSUpdateVer;
    	}
    	
    	try
    	{
    		fServerVer = Float.parseFloat(sVer);
    		
    	}
    	catch(NumberFormatException e)
    	{
    	}
    	
    	try
    	{
    		// Drops the first character of the local OS version before parsing it; parse failures
    		// leave 0.
    		fOSVer = Float.parseFloat(globalVariable.strOSVer.substring(1));
    	}
    	catch(Exception e)
    	{
    	}
    		
    	// An update is reported only when the server value is strictly greater.
    	if (fOSVer<fServerVer)
    	{
    		bl = true;
    	}
    	
    	Log.d("tony","CheckOSUpdateVer bl:"+bl);
    	
		return bl;
	}
	
	//=============================================================
	public void DeleteFile()
	{
	
	// Uses OldAppVer, so the file removed is the APK named after the version read at construction.
	String AppFile = "BMSTB_"+OldAppVer+".apk"; 
	File file = new File(strAppPath+"/"+AppFile);
	
	if (file.exists() )
		file.delete();
	}
	
	//=============================================================
	//---取得下載APK路徑
	public String GetDownloadPath()
	{
		String strVer = "";
		
		try
		{
			URL url = new URL(strURL_Ver);
			
			BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream()));
			String str1 = ""; 
			
			// 做幾次,移動到APK下載的地方
			str1 = in.readLine();
			// The second line holds the bracketed APK download URL; "" is returned on failure.
			str1 = in.readLine();
			in.close();
			
			int i = str1.indexOf("[")+1;
			int j = str1.lastIndexOf("]");
					
			if ((i>0)&&(j>0))
			{
				strVer = str1.substring(i,j);
			}
		}
		catch(MalformedURLException e)
		{
		}
		catch(IOException e)
		{
		}
		return strVer;
	}
	//=============================================================
	public  boolean Download()
	{
		boolean bl = false;
		String  DownloadFile;
		DownloadFile = GetDownloadPath();
		
		try {
			
			URL url = new URL(DownloadFile);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.connect();
			// Content length is -1 when the server doesn't send it.
			int length = conn.getContentLength();
			InputStream is = conn.getInputStream();
			try {
			// Creates the BMS directory when it is missing; mkdir creates only the last path
			// level.
			File file = new File(strAppPath);
			if (!file.exists())
			{
				file.mkdir();
			}
			
			Log.d("tony","App File:"+strAppFile);

			File ApkFile = new File(strAppPath+"/"+strAppFile);
	
			// Overwrites any existing file with the same name.
			FileOutputStream fos = new FileOutputStream(ApkFile);
			try {
			int count = 0;
			byte[] buf = new byte[1024];
	
			do
			{
				int numread = is.read(buf);
				if (numread <= 0)
				{
					Log.d("tony","numread:"+numread);
					// Success is recorded only if the length was unknown or every announced byte
					// was written; a short transfer leaves isDownLoad unchanged and returns false.
					if (length < 0 || count == length)
					{
						globalVariable.clsConfig.isDownLoad = "true";
						globalVariable.clsConfig.SaveAppVerUpdateEmmc();
						bl = true;
					}
					break;
				}
				count = count + numread;
				fos.write(buf, 0, numread);
			} while (true);
			} finally {
				fos.close();
			}
			} finally {
				is.close();
			}
		} 
		catch (MalformedURLException e)
		{
			e.printStackTrace();
			Log.d("tony",""+e);
		}
		catch (IOException e)
		{
			e.printStackTrace();
			Log.d("tony",""+e);
		}
		return bl;
	}
}
