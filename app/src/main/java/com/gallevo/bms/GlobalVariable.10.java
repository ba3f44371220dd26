package com.gallevo.bms;

import android.app.Application;
import android.os.MultiioSerialPortManager;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import com.pelledor.OBD2Data.OBD2DataIF;
import com.pelledor.lib.littleredmachine.LittleRedMachineData;
import com.pelledor.lib.littleredmachine.LittleRedMachineIF;
import java.io.ByteArrayInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.zip.GZIPOutputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class GlobalVariable   extends Application implements 	LittleRedMachineIF, 
																								 OBD2DataIF 
{
	

	public int isConnecting = 10;
	
    
    public ParcelFileDescriptor mPFd0 ;
    public ParcelFileDescriptor PFD_FCWS ;
    public ParcelFileDescriptor PFD_TPMS ;  
    public MultiioSerialPortManager mSerialPort;
    
    
	public ClassConfig clsConfig ;	
	public ClassBusStatus clsBusStatus ;

	private SimpleDateFormat sdf_CheckRestup ;
	private SimpleDateFormat sdf_CheckRestupFile ;
	private Process sdMileageLog ;
	private Date dt_CheckRestup ;
	private Date dt_CheckRestupFile ;
	private String strDate_CheckRestup = "" ;
	private String strDate_CheckRestupFile = "" ;
	
	
	public void Tone(){
	}
	public void Tone_TPMS(){
	}


	@Override
    public void onDataCallback(byte[] btRev, String strReceive) {
    }


	@Override
    public void onBRDataReceived(LittleRedMachineData member) {
    }
	
	
    public String GetWebService(String webServiceAction, List<NameValuePair> rawParams) {

        String method = clsConfig.cfgEMMC.strWebService + webServiceAction ;
        HttpPost httpRequest = new HttpPost(method);					

        try{
        	HttpParams httpParameters = new BasicHttpParams() ;
        	HttpConnectionParams.setConnectionTimeout(httpParameters, 3000) ;
        	
            httpRequest.setEntity(new UrlEncodedFormEntity(rawParams, "UTF-8"));
            DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
            HttpResponse httpResponse = httpClient.execute(httpRequest);

            if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                String webResult = EntityUtils.toString(httpResponse.getEntity());
            	isConnecting = 0;
                return webResult;
            } else {
                return null;
            }
        }catch(Exception e){
        	Log.d("devlog","Webservice error:" + e ) ;
        	isConnecting++;
        	e.printStackTrace();
        	
        	return null;
        }
	}
    
    
// #########################################################################################################

    public String GetFuelWebService(String webServiceAction, List<NameValuePair> rawParams) {    	
    	String method = "http://fleet-api.example:20180/" + webServiceAction ;  
    	
    	InputStream inputStream = null;    
    	HttpURLConnection httpUrl = null;  
    	String strResult = null ;  	
    	
    	try {  
    	    URL url = new URL(method);  
    	    httpUrl = (HttpURLConnection) url.openConnection();  
    	    httpUrl.setReadTimeout(20000);  
    	    httpUrl.setConnectTimeout(5000);  

    	    httpUrl.setRequestMethod("POST"); 
    	    if (rawParams != null) {
    	    	httpUrl.setRequestProperty("Content-Encoding", "gzip");    	    	
    	    }
    	    httpUrl.setUseCaches(false);  
    	    httpUrl.setDoInput(true);  
    	    httpUrl.setDoOutput(true);  

    	    //設定連線狀態  
    	    if (rawParams != null) {
        	    byte[] gzipBytes = getQuery(rawParams).getBytes() ; 

        	    GZIPOutputStream gzipOutputStream = new GZIPOutputStream(httpUrl.getOutputStream());
        	    gzipOutputStream.write(gzipBytes);
        	    gzipOutputStream.flush();
        	    gzipOutputStream.close();
        	    
        	    httpUrl.connect() ;//連接,從httpUrl.openConnection()至此的配置必須要在connect之前完成  
    	    } else {
        	    byte[] gzipBytes = "".getBytes() ; 

        	    GZIPOutputStream gzipOutputStream = new GZIPOutputStream(httpUrl.getOutputStream());
        	    gzipOutputStream.write(gzipBytes);
        	    gzipOutputStream.flush();
        	    gzipOutputStream.close();
        	    
        	    httpUrl.connect() ;//連接,從httpUrl.openConnection()至此的配置必須要在connect之前完成  
    	    }
    	   
    	    //得到響應碼  
    	    int responseCode = httpUrl.getResponseCode();
    	    Log.d("devlog",webServiceAction + ":" + responseCode) ;
    	    if(responseCode == HttpURLConnection.HTTP_OK){ 
    	        inputStream = (InputStream) httpUrl.getContent();  
    	        if (inputStream == null) {
    	        	return "";
    	        }
    	        isConnecting = 0;
    	        
    	        strResult = readStream(inputStream, "UTF-8") ;

    	        return strResult;
    	        
    	    }else if(responseCode == 500){
    	    	inputStream = httpUrl.getErrorStream() ;
    	    	if (inputStream != null) {
        	    	strResult = readStream(inputStream, "UTF-8") ;
        	    	Log.d("devlog","500 stream result:" + strResult) ;
    	    	}
    	    	return "repeat" ;
    	    }

    	} catch (Exception e) {
        	Log.d("devlog",webServiceAction + " Webservice error:" + e ) ;
        	isConnecting++;
        	e.printStackTrace();
            return null;
    	} finally {
    		try {
    			if (inputStream != null) {
    	            inputStream.close();
    			}
    		} catch (IOException e) {
    			e.printStackTrace() ;
    		} 

    		if (httpUrl != null) {
                httpUrl.disconnect();
    		}
    	}
    	
        return null;    		
	} 
	public String GetOBDTCWebService(String webServiceAction, List<NameValuePair> rawParams) {    	
    	String method = "http://fleet-api.example:20180/" + webServiceAction ;   
    	
    	InputStream inputStream = null;    
    	HttpURLConnection httpUrl = null;  
    	String strResult = null ;  	
    	
    	try {  
    	    URL url = new URL(method);  
    	    httpUrl = (HttpURLConnection) url.openConnection();  
    	    httpUrl.setReadTimeout(5000);  
    	    httpUrl.setConnectTimeout(5000);  

    	    httpUrl.setRequestMethod("POST"); 
    	    if (rawParams != null) {
    	    	httpUrl.setRequestProperty("Content-Encoding", "gzip");    	    	
    	    }
    	    httpUrl.setUseCaches(false);  
    	    httpUrl.setDoInput(true);  
    	    httpUrl.setDoOutput(true);  

    	    //設定連線狀態  
    	    if (rawParams != null) {
        	    byte[] gzipBytes = getQuery(rawParams).getBytes() ; 

        	    GZIPOutputStream gzipOutputStream = new GZIPOutputStream(httpUrl.getOutputStream());
        	    gzipOutputStream.write(gzipBytes);
        	    gzipOutputStream.flush();
        	    gzipOutputStream.close();
        	    
        	    httpUrl.connect() ;//連接,從httpUrl.openConnection()至此的配置必須要在connect之前完成  
    	    } else {
        	    byte[] gzipBytes = "".getBytes() ; 

        	    GZIPOutputStream gzipOutputStream = new GZIPOutputStream(httpUrl.getOutputStream());
        	    gzipOutputStream.write(gzipBytes);
        	    gzipOutputStream.flush();
        	    gzipOutputStream.close();
        	    
        	    httpUrl.connect() ;//連接,從httpUrl.openConnection()至此的配置必須要在connect之前完成  
    	    }
    	   
    	    //得到響應碼  
    	    int responseCode = httpUrl.getResponseCode();
    	    Log.d("devlog",webServiceAction + ":" + responseCode) ;    	    
    	    if(responseCode == HttpURLConnection.HTTP_OK){ 
    	        inputStream = (InputStream) httpUrl.getContent();  
    	        if (inputStream == null) {
    	        	return "";
    	        }
    	        isConnecting = 0;
    	        
    	        strResult = readStream(inputStream, "UTF-8") ;

    	        return strResult;
    	    }else if(responseCode == 500){
    	    	inputStream = httpUrl.getErrorStream() ;
    	    	if (inputStream != null) {
        	    	strResult = readStream(inputStream, "UTF-8") ;
        	    	Log.d("devlog","500 stream result:" + strResult) ;
    	    	}
    	    	return "repeat" ;
    	    }

    	} catch (Exception e) {
        	Log.d("devlog",webServiceAction + " Webservice error:" + e ) ;
        	isConnecting++;
        	e.printStackTrace();
            return null;
    	} finally {
    		try {
    			if (inputStream != null) {
    	            inputStream.close();
    			}
    		} catch (IOException e) {
    			e.printStackTrace() ;
    		} 

    		if (httpUrl != null) {
                httpUrl.disconnect();
    		}
    	}
    	
        return null;    		
	} 
    public String GetOBDWebService(String webServiceAction, List<NameValuePair> rawParams) {    	
    	String method = "http://bus-portal.example/KML/" + webServiceAction ;    	
    	HttpPost httpRequest = new HttpPost(method);					

    	try{
    		HttpParams httpParameters = new BasicHttpParams() ;
    		HttpConnectionParams.setConnectionTimeout(httpParameters, 5000) ;

    		httpRequest.setEntity(new UrlEncodedFormEntity(rawParams, "UTF-8"));
    		DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
    		HttpResponse httpResponse = httpClient.execute(httpRequest);
    		int iStatusCode = httpResponse.getStatusLine().getStatusCode() ;
    		Log.d("devlog",webServiceAction + ":" + iStatusCode) ;
    		if(iStatusCode == HttpStatus.SC_OK) {
    			String webResult = EntityUtils.toString(httpResponse.getEntity());
    			isConnecting = 0;
    			return webResult;
    		} else if(iStatusCode == 500){
    			return "repeat";
    		}
    	}catch(Exception e){
        	Log.d("devlog",webServiceAction + " Webservice error:" + e ) ;
        	isConnecting++;
        	e.printStackTrace();
        	
        	return null;
    	}

    	return null;    	
    }  
    public String GetTPMSTCWebService(String webServiceAction, List<NameValuePair> rawParams) {    	
    	String method = "http://fleet-api.example:20180/" + webServiceAction ;    	

    	InputStream inputStream = null;    
    	HttpURLConnection httpUrl = null;  
    	String strResult = null ;  	
    	
    	try {  
    	    URL url = new URL(method);  
    	    httpUrl = (HttpURLConnection) url.openConnection();  
    	    httpUrl.setReadTimeout(5000);  
    	    httpUrl.setConnectTimeout(5000);  

    	    httpUrl.setRequestMethod("POST"); 
    	    if (rawParams != null) {
    	    	httpUrl.setRequestProperty("Content-Encoding", "gzip");    	    	
    	    }
    	    httpUrl.setUseCaches(false);  
    	    httpUrl.setDoInput(true);  
    	    httpUrl.setDoOutput(true);  

    	    //設定連線狀態  
    	    if (rawParams != null) {
        	    byte[] gzipBytes = getQuery(rawParams).getBytes() ; 

        	    GZIPOutputStream gzipOutputStream = new GZIPOutputStream(httpUrl.getOutputStream());
        	    gzipOutputStream.write(gzipBytes);
        	    gzipOutputStream.flush();
        	    gzipOutputStream.close();
        	    
        	    httpUrl.connect() ;//連接,從httpUrl.openConnection()至此的配置必須要在connect之前完成  
    	    } else {
        	    byte[] gzipBytes = "".getBytes() ; 

        	    GZIPOutputStream gzipOutputStream = new GZIPOutputStream(httpUrl.getOutputStream());
        	    gzipOutputStream.write(gzipBytes);
        	    gzipOutputStream.flush();
        	    gzipOutputStream.close();
        	    
        	    httpUrl.connect() ;//連接,從httpUrl.openConnection()至此的配置必須要在connect之前完成  
    	    }
    	   
    	    //得到響應碼  
    	    int responseCode = httpUrl.getResponseCode();
    	    Log.d("devlog",webServiceAction + ":" + responseCode) ;    	    
    	    if(responseCode == HttpURLConnection.HTTP_OK){ 
    	        inputStream = (InputStream) httpUrl.getContent();  
    	        if (inputStream == null) {
    	        	return "";
    	        }
    	        isConnecting = 0;
    	        strResult = readStream(inputStream, "UTF-8") ;
    	        return strResult;
    	    }else if(responseCode == 500){
    	    	inputStream = httpUrl.getErrorStream() ;
    	    	if (inputStream != null) {
        	    	strResult = readStream(inputStream, "UTF-8") ;
        	    	Log.d("devlog","500 stream result:" + strResult) ;
    	    	}
    	    	return "repeat" ;
    	    }
    	} catch (Exception e) {
        	Log.d("devlog",webServiceAction + " Webservice error:" + e ) ;
        	isConnecting++;
        	e.printStackTrace();
            return null;
    	} finally {
    		try {
    			if (inputStream != null) {
    	            inputStream.close();
    			}
    		} catch (IOException e) {
    			e.printStackTrace() ;
    		} 

    		if (httpUrl != null) {
                httpUrl.disconnect();
    		}
    	}
    	
        return null;    		
    }
	public String GetTPMSWebService(String webServiceAction, List<NameValuePair> rawParams) {    	
    	String method = "http://bus-portal.example/KML/" + webServiceAction ;    	
    	HttpPost httpRequest = new HttpPost(method);					

    	try{
    		HttpParams httpParameters = new BasicHttpParams() ;
    		HttpConnectionParams.setConnectionTimeout(httpParameters, 5000) ;

    		httpRequest.setEntity(new UrlEncodedFormEntity(rawParams, "UTF-8"));
    		DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
    		HttpResponse httpResponse = httpClient.execute(httpRequest);
    		int iStatusCode = httpResponse.getStatusLine().getStatusCode() ;
    		Log.d("devlog",webServiceAction + ":" + iStatusCode) ; 
    		if(iStatusCode == HttpStatus.SC_OK) {
    			String webResult = EntityUtils.toString(httpResponse.getEntity());
    			isConnecting = 0;
    			return webResult;
    		} else if(iStatusCode == 500){
    			return "repeat";
    		}
    	}catch(Exception e){
        	Log.d("devlog",webServiceAction + " Webservice error:" + e ) ;
        	isConnecting++;
        	e.printStackTrace();
        	
        	return null;
    	}

    	return null;    	
    } 
    public String GetNecWebService(String webServiceAction, List<NameValuePair> rawParams) {    	
    	String method = "http://203.0.113.120/KML/" + webServiceAction ;    	
    	HttpPost httpRequest = new HttpPost(method);					

    	try{
    		HttpParams httpParameters = new BasicHttpParams() ;
    		HttpConnectionParams.setConnectionTimeout(httpParameters, 5000) ;

    		httpRequest.setEntity(new UrlEncodedFormEntity(rawParams, "UTF-8"));
    		DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
    		HttpResponse httpResponse = httpClient.execute(httpRequest);
    		int iStatusCode = httpResponse.getStatusLine().getStatusCode() ;
    		Log.d("devlog",webServiceAction + ":" + iStatusCode) ; 
    		if(iStatusCode == HttpStatus.SC_OK) {
    			String webResult = EntityUtils.toString(httpResponse.getEntity());
    			isConnecting = 0;
    			return webResult;
    		}
    	}catch(Exception e){
        	Log.d("devlog",webServiceAction + " Webservice error:" + e ) ;
        	isConnecting++;
        	e.printStackTrace();
        	
        	return null;
    	}

    	return null;		
    }
    public String GetWebServiceFCWS(String webServiceAction, List<NameValuePair> rawParams) {
        String method = "http://telematics.example/KML/" + webServiceAction ;
        
        HttpPost httpRequest = new HttpPost(method);
        
        try{
            httpRequest.setEntity(new UrlEncodedFormEntity(rawParams, "UTF-8"));
            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpResponse httpResponse = httpClient.execute(httpRequest);

            if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                String webResult = EntityUtils.toString(httpResponse.getEntity());
            	isConnecting = 0;
                return webResult;
            } else {
            	return null;
            }
        }catch(Exception e){
        	Log.d("devlog","fcws http:" + e ) ;
        	isConnecting++;
        	e.printStackTrace();
        	
        	return null;
        }	
	}
    
    public Element GetXML(String strXML) {
		ByteArrayInputStream inputstream = null;		
		DocumentBuilderFactory factory = null;
		DocumentBuilder builder = null; 
		Element element = null ;
						
    	try {								
    		inputstream = new ByteArrayInputStream(strXML.getBytes("UTF-8"));
    	} catch (Exception e1) {
    		e1.printStackTrace();
    	}  
        
	    try {
	    	factory = DocumentBuilderFactory.newInstance();			    	
			builder = factory.newDocumentBuilder();
			
			Document document = builder.parse(inputstream) ;
			element = document.getDocumentElement() ;
		} catch (Exception e) {
			e.printStackTrace();
		}  	    
		
		return element ;  
    	
    }

    public void closePort() {
    	mSerialPort.close(mPFd0);
    	mSerialPort.close(PFD_FCWS);
    	mSerialPort.close(PFD_TPMS);
    }
   
	  
// ########################################################################################################

	private class SaveMileageLogThread extends Thread {
		String str_write ;
		
		SaveMileageLogThread(String str) {
			
			str_write = str ;
		}
		
		public void run() {
			sdf_CheckRestupFile = new SimpleDateFormat("yyyyMMdd") ;
			sdf_CheckRestupFile.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
			dt_CheckRestupFile = new Date() ;
			strDate_CheckRestupFile = sdf_CheckRestupFile.format(dt_CheckRestupFile.getTime()) ; 
			
			sdf_CheckRestup = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss") ;
			sdf_CheckRestup.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
			dt_CheckRestup = new Date() ;
			strDate_CheckRestup = sdf_CheckRestup.format(dt_CheckRestup.getTime()) ; 
			
			try {
				FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/CheckRestup/" + strDate_CheckRestupFile + ".txt", true) ;
				mFileWriter.write(strDate_CheckRestup + " " + str_write + "\r\n") ;
				mFileWriter.close();
				
				sdMileageLog = Runtime.getRuntime().exec("sync") ;
			} catch (IOException e) {
				e.printStackTrace() ;
				Log.d("devlog","SaveMileageLog error:" + e) ;
			}			
		};
	}
	private class SleepMainThread extends Thread {
		int second ;
		SleepMainThread(int s) {
			second = s ;
		}
		public void run() {
			try {
				sleep(second);
			} catch (InterruptedException e) {
			}
			
			Log.d("devlog","sleepMain") ;
		};
	}
	private class SleepThread extends Thread {
		int second ;
		SleepThread(int s) {
			second = s ;
		}
		public void run() {
			try {
				sleep(second);				
			} catch (InterruptedException e) {
			}
		};
	}
	private class SleepGPSThread extends Thread {
		int second ;
		SleepGPSThread(int s) {
			second = s ;
		}
		public void run() {
			try {
				sleep(second);				
			} catch (InterruptedException e) {
			}
		};
	}
	private class SleepOffThread extends Thread {
		int second ;
		SleepOffThread(int s) {
			second = s ;
		}
		public void run() {
			try {
				sleep(second);
				
			} catch (InterruptedException e) {
			}
		};
	}
	private class lfunGPGGAThread extends Thread {
		String strNmea ;		
		
		lfunGPGGAThread(String strNmeaGPGGA) {			
			strNmea = strNmeaGPGGA ;
		}			
		public void run() {			
			try{ 				
				String[] strNMEA ;
				
				Log.d("gpstest","Nmea GPGGA Start") ;
				strNMEA = strNmea.split(",");

	        	clsBusStatus.Gps_Altitude 	= strNMEA[9] ; // GPS 高度
				Log.d("gpstest","Nmea GPGGA End") ;
				
			} catch(Exception e) {			
				e.printStackTrace();
			}
		}
	}

}
