package com.gallevo.bms;

import android.app.Application;
import android.util.Log;
import com.pelledor.OBD2Data.OBD2DataIF;
import com.pelledor.lib.littleredmachine.LittleRedMachineIF;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.zip.GZIPOutputStream;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class GlobalVariable extends Application implements LittleRedMachineIF, OBD2DataIF {
	public int CheckInStatusCode = 0;
	public int OpenStatusCode = 0;
	public int CloseStatusCode = 0;
	public int isConnecting = 10;
	
	public String GetNewTCWebService(String strWebService, List<NameValuePair> jsonLst) 
	{
		String urlTT = "http://fleet-server.example:20180/"+strWebService;
		URL url = null;
		HttpURLConnection  con = null;
		InputStream resultStream = null;
		
		String strResult = "";
		
		try 
	    {
			url = new URL(urlTT);
			con = (HttpURLConnection) url.openConnection();
			con.setReadTimeout(5000);
			con.setConnectTimeout(5000);
			con.setRequestMethod("POST"); // 設置請求方式為"POST"，默認是GET
			// 如果傳送gzip前端必須解壓縮動作
			if (jsonLst != null)
			{
				con.setRequestProperty("Content-Encoding", "gzip"); 
			}	
	    	con.setUseCaches(false);
	    	con.setDoInput(true);
	    	con.setDoOutput(true);
			if (jsonLst != null)
			{	
				// 取得資料
	    		String queryJsonLst = getQuery(jsonLst);
	    		// 將post資料壓縮的GZiP
	    		byte[] gzipSend = queryJsonLst.getBytes();
				GZIPOutputStream gos = new GZIPOutputStream(con.getOutputStream());
				// 寫入壓縮資料
				gos.write(gzipSend);
				gos.flush();
				gos.close(); 
				con.connect();          
			}	
			else
			{   // 沒有參數時送出空的GZIP內容
				String queryJsonLst = "";
	    		// 將post資料壓縮的GZiP
	    		byte[] gzipSend = queryJsonLst.getBytes();
				GZIPOutputStream gos = new GZIPOutputStream(con.getOutputStream());
				// 寫入壓縮資料
				gos.write(gzipSend);
				gos.flush();
				gos.close(); 
				con.connect();				
			}	
			
			//使用ResponseCode判斷伺服器狀態
			int StatusCode = con.getResponseCode();
			Log.d("devlog", strWebService + ":" + StatusCode);
			// 200
			if (StatusCode == HttpURLConnection.HTTP_OK) 
			{
				// 是否有回資料
				if((resultStream = (InputStream)con.getContent()) != null) 
	    		{
	    			isConnecting = 0;
	    			strResult = readStream(resultStream, "UTF-8");
	    		} 
				else 
				{
					strResult = "";
				}
			} 
			// 500
			else if (StatusCode == 500)
			{
				resultStream = con.getErrorStream();
				if (resultStream != null) 
				{
					strResult = readStream(resultStream, "UTF-8");
					Log.d("devlog", "500 stream result:"+strResult);
				}
				return "repeat";
			} 
			// 401 404 other
			else 
			{
				return null;
			}
	    }
		catch (Exception e) 
		{ 	// 累計連線失敗次數,用以判斷網路連線狀態
			Log.d("devlog", strWebService + " Webservice error:" + e);
			isConnecting++;
			e.printStackTrace(); 
			return null;
		} 
		finally 
		{
			if (resultStream != null) {
				try { resultStream.close(); } 
				catch (IOException e) { e.printStackTrace(); }
			}
			if (con != null) con.disconnect();
		}
		return strResult;
	}
	
	public String GetCheckInWebService(String strWebService, List<NameValuePair> jsonLst) 
	{
		String urlTT = "http://fleet-server.example:20180/"+strWebService;
		URL url = null;
		HttpURLConnection  con = null;
		InputStream resultStream = null;
		
		String strResult = "";
		
		try 
	    {
			url = new URL(urlTT);
			con = (HttpURLConnection) url.openConnection();
			con.setReadTimeout(5000);
			con.setConnectTimeout(5000);
			con.setRequestMethod("POST"); // 設置請求方式為"POST"，默認是GET
			// 如果傳送gzip前端必須解壓縮動作
			if (jsonLst != null)
			{
				con.setRequestProperty("Content-Encoding", "gzip"); 
			}
	    	con.setUseCaches(false);
	    	con.setDoInput(true);
	    	con.setDoOutput(true);
			if (jsonLst != null)
			{
				// 取得資料
	    		String queryJsonLst = getQuery(jsonLst);
			  	// 將post資料壓縮的GZiP
	    		byte[] gzipSend = queryJsonLst.getBytes();
				GZIPOutputStream gos = new GZIPOutputStream(con.getOutputStream());
				// 寫入壓縮資料
				gos.write(gzipSend);
				gos.flush();
				gos.close(); 
				con.connect();
							
			}
			else
			{   // 沒有參數時送出空的GZIP內容
				String queryJsonLst = "";
	    		// 將post資料壓縮的GZiP
	    		byte[] gzipSend = queryJsonLst.getBytes();
				GZIPOutputStream gos = new GZIPOutputStream(con.getOutputStream());
				// 寫入壓縮資料
				gos.write(gzipSend);
				gos.flush();
				gos.close(); 
				con.connect();				
			}
			
			//使用ResponseCode判斷伺服器狀態
			int StatusCode = con.getResponseCode();
			Log.d("devlog", strWebService + ":" + StatusCode);
			
			CheckInStatusCode = con.getResponseCode(); // 記錄狀態碼
			
			// 200
			if (StatusCode == HttpURLConnection.HTTP_OK) 
			{
				// 是否有回資料
				if((resultStream = (InputStream)con.getContent()) != null) 
	    		{
	    			isConnecting = 0;
	    			strResult = readStream(resultStream, "UTF-8");
	    		} 
				else 
				{
					strResult = "";
				}
			} 
			// 500
			else if (StatusCode == 500)
			{
				resultStream = con.getErrorStream();
				if (resultStream != null) 
				{
					strResult = readStream(resultStream, "UTF-8");
					Log.d("devlog", "500 stream result:"+strResult);
				}
				return "repeat";
			} 
			// 401 404 other
			else 
			{
				return null;
			}
	    }
		catch (Exception e) 
		{ 	// 累計連線失敗次數,用以判斷網路連線狀態
			Log.d("devlog", strWebService + " Webservice error:" + e);
			isConnecting++;
			e.printStackTrace(); 
			return null;
		} 
		finally 
		{
			if (resultStream != null) {
				try { resultStream.close(); } 
				catch (IOException e) { e.printStackTrace(); }
			}
			if (con != null) con.disconnect();
		}
		return strResult;
	}
	
	public String GetOpenWebService(String strWebService, List<NameValuePair> jsonLst) 
	{
		String urlTT = "http://fleet-server.example:20180/"+strWebService;
		URL url = null;
		HttpURLConnection  con = null;
		InputStream resultStream = null;
		
		String strResult = "";
		
		try 
	    {
			url = new URL(urlTT);
			con = (HttpURLConnection) url.openConnection();
			con.setReadTimeout(5000);
			con.setConnectTimeout(5000);
			con.setRequestMethod("POST"); // 設置請求方式為"POST"，默認是GET
			// 如果傳送gzip前端必須解壓縮動作
			if (jsonLst != null)
			{
				con.setRequestProperty("Content-Encoding", "gzip"); 
			}	
			con.setUseCaches(false);
	    	con.setDoInput(true);
	    	con.setDoOutput(true);
			if (jsonLst != null)
			{
				// 取得資料
	    		String queryJsonLst = getQuery(jsonLst);
			  	// 將post資料壓縮的GZiP
	    		byte[] gzipSend = queryJsonLst.getBytes();
				GZIPOutputStream gos = new GZIPOutputStream(con.getOutputStream());
				// 寫入壓縮資料
				gos.write(gzipSend);
				gos.flush();
				gos.close(); 
				con.connect();
					
			}
			else
			{   // 沒有參數時送出空的GZIP內容
				String queryJsonLst = "";
	    		// 將post資料壓縮的GZiP
	    		byte[] gzipSend = queryJsonLst.getBytes();
				GZIPOutputStream gos = new GZIPOutputStream(con.getOutputStream());
				// 寫入壓縮資料
				gos.write(gzipSend);
				gos.flush();
				gos.close(); 
				con.connect();				
			}
			
			//使用ResponseCode判斷伺服器狀態
			int StatusCode = con.getResponseCode();
			Log.d("devlog", strWebService + ":" + StatusCode);
			
			OpenStatusCode = con.getResponseCode(); // 記錄狀態碼
						
			// 200
			if (StatusCode == HttpURLConnection.HTTP_OK) 
			{
				// 是否有回資料
				if((resultStream = (InputStream)con.getContent()) != null) 
	    		{
	    			isConnecting = 0;
	    			strResult = readStream(resultStream, "UTF-8");
	    		} 
				else 
				{
					strResult = "";
				}
			} 
			// 500
			else if (StatusCode == 500)
			{
				resultStream = con.getErrorStream();
				if (resultStream != null) 
				{
					strResult = readStream(resultStream, "UTF-8");
					Log.d("devlog", "500 stream result:"+strResult);
				}
				return "repeat";
			} 
			// 401 404 other
			else 
			{
				return null;
			}
	    }
		catch (Exception e) 
		{ 	// 累計連線失敗次數,用以判斷網路連線狀態
			Log.d("devlog", strWebService + " Webservice error:" + e);
			isConnecting++;
			e.printStackTrace(); 
			return null;
		} 
		finally 
		{
			if (resultStream != null) {
				try { resultStream.close(); } 
				catch (IOException e) { e.printStackTrace(); }
			}
			if (con != null) con.disconnect();
		}
		return strResult;
	}
	
	
	public String GetCloseWebService(String strWebService, List<NameValuePair> jsonLst) 
	{
		String urlTT = "http://fleet-server.example:20180/"+strWebService;
		URL url = null;
		HttpURLConnection  con = null;
		InputStream resultStream = null;
		
		String strResult = "";
		
		try 
	    {
			url = new URL(urlTT);
			con = (HttpURLConnection) url.openConnection();
			con.setReadTimeout(20000);
			con.setConnectTimeout(5000);
			con.setRequestMethod("POST"); // 設置請求方式為"POST"，默認是GET
			// 如果傳送gzip前端必須解壓縮動作
			if (jsonLst != null)
			{
				con.setRequestProperty("Content-Encoding", "gzip"); 
			}	
			con.setUseCaches(false);
	    	con.setDoInput(true);
	    	con.setDoOutput(true);
			if (jsonLst != null)
			{
				// 取得資料
	    		String queryJsonLst = getQuery(jsonLst);
			  	// 將post資料壓縮的GZiP
	    		byte[] gzipSend = queryJsonLst.getBytes();
				GZIPOutputStream gos = new GZIPOutputStream(con.getOutputStream());
				// 寫入壓縮資料
				gos.write(gzipSend);
				gos.flush();
				gos.close(); 
				con.connect();
							
			}
			else
			{   // 沒有參數時送出空的GZIP內容
				String queryJsonLst = "";
	    		// 將post資料壓縮的GZiP
	    		byte[] gzipSend = queryJsonLst.getBytes();
				GZIPOutputStream gos = new GZIPOutputStream(con.getOutputStream());
				// 寫入壓縮資料
				gos.write(gzipSend);
				gos.flush();
				gos.close(); 
				con.connect();				
			}
			
			//使用ResponseCode判斷伺服器狀態
			int StatusCode = con.getResponseCode();
			Log.d("devlog", strWebService + ":" + StatusCode);
			
			CloseStatusCode = con.getResponseCode(); // 記錄狀態碼
			
			// 200
			if (StatusCode == HttpURLConnection.HTTP_OK) 
			{
				// 是否有回資料
				if((resultStream = (InputStream)con.getContent()) != null) 
	    		{
	    			isConnecting = 0;
	    			strResult = readStream(resultStream, "UTF-8");
	    		} 
				else 
				{
					strResult = "";
				}
			} 
			// 500
			else if (StatusCode == 500)
			{
				resultStream = con.getErrorStream();
				if (resultStream != null) 
				{
					strResult = readStream(resultStream, "UTF-8");
					Log.d("devlog", "500 stream result:"+strResult);
				}
				return "repeat";
			} 
			// 401 404 other
			else 
			{
				return null;
			}
	    }
		
		catch (Exception e) 
		{ 	// 累計連線失敗次數,用以判斷網路連線狀態
			Log.d("devlog", strWebService + " Webservice error:" + e);
			isConnecting++;
			e.printStackTrace(); 
			return null;
		} 
		finally 
		{
			if (resultStream != null) {
				try { resultStream.close(); } 
				catch (IOException e) { e.printStackTrace(); }
			}
			if (con != null) con.disconnect();
		}
		return strResult;
	}
	
	public String GetBE168WebService(String strWebService, List<NameValuePair> latLng) 
	{
		String urlTT = "http://tracking-server.example:20181/"+strWebService;
		
	    HttpPost httpRequest = new HttpPost(urlTT);
	    
	    try 
	    {
	    	HttpParams httpParameters = new BasicHttpParams();
	    	HttpConnectionParams.setConnectionTimeout(httpParameters, 5000);  // 連線逾時5秒
	    	httpRequest.setEntity(new UrlEncodedFormEntity(latLng, HTTP.UTF_8));
	    	
	        //取得HttpResponse
	        HttpResponse httpResponse = new DefaultHttpClient(httpParameters).execute(httpRequest);
	        
	        //使用ResponseCode判斷伺服器狀態
	        int StatusCode = httpResponse.getStatusLine().getStatusCode();
			Log.d("devlog", strWebService + ":" + StatusCode);
	        
	        //若連接伺服器成功
	        if (StatusCode == HttpStatus.SC_OK) 
	        {
	        	//EntityUtils.toString(httpResponse.getEntity())取得字串
	            String strResult = EntityUtils.toString(httpResponse.getEntity());
	            isConnecting = 0;
	            return strResult;
	        } 
	        //若連接伺服器失敗
	        else 
	        {
	            return null;
	        }
	    }

	    catch (Exception e) 
	    { // 累計連線失敗次數,用以判斷網路連線狀態
			Log.d("devlog", strWebService + " Webservice error:" + e);
			isConnecting++;
			e.printStackTrace(); 
	        return null;
	    }  
	}
	
	public String GetMonitoringWebService(String strWebService)
	{
		String urlTT = "http://fleet-server.example:20180/"+strWebService;
		
	    HttpPost httpRequest = new HttpPost(urlTT);
	    
	    try 
	    {
	    	HttpParams httpParameters = new BasicHttpParams();
	    	HttpConnectionParams.setConnectionTimeout(httpParameters, 5000);
	    	HttpConnectionParams.setSoTimeout(httpParameters, 20000); // 回應逾時20秒
	        //取得HttpResponse
	        HttpResponse httpResponse = new DefaultHttpClient(httpParameters).execute(httpRequest);
	        //使用ResponseCode判斷伺服器狀態
	        int StatusCode = httpResponse.getStatusLine().getStatusCode();
			Log.d("devlog", strWebService + ":" + StatusCode);
	        //若連接伺服器成功
	        if (StatusCode == HttpStatus.SC_OK) 
	        {
	        	//EntityUtils.toString(httpResponse.getEntity())取得字串
	            String strResult = EntityUtils.toString(httpResponse.getEntity());
	            isConnecting = 0;
	            return strResult;
	        } 
	        //若連接伺服器失敗
	        else 
	        {
	            return null;
	        }
	    }
	    catch (Exception e) 
	    { // 累計連線失敗次數,用以判斷網路連線狀態
			Log.d("devlog", strWebService + " Webservice error:" + e);
			isConnecting++;
			e.printStackTrace(); 
	        return null;
	    }  
	}
	
	public String GetMonitoringWebService_New(String strWebService, List<NameValuePair> jsonLst) 
	{	
		String urlTT = "http://fleet-server.example:20180/"+strWebService;
		URL url = null;
		HttpURLConnection  con = null;
		InputStream resultStream = null;
		
		String strResult = "";
		
		try 
	    {
			url = new URL(urlTT);
			con = (HttpURLConnection) url.openConnection();
			con.setReadTimeout(5000);
			con.setConnectTimeout(5000);
			con.setRequestMethod("POST"); // 設置請求方式為"POST"，默認是GET
			con.setUseCaches(false);
	    	con.setDoInput(true);
	    	con.setDoOutput(true);
			if (jsonLst != null)
			{	
	    		OutputStream out = con.getOutputStream();
	    		// 以UTF-8寫出參數
				BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(out, "UTF-8"));
				writer.write(getQuery(jsonLst)); // 寫入資料
				writer.flush();
				writer.close();
				out.close(); // 關閉
				con.connect();
			}	
			else
			{   // 沒有參數時送出空字串
	    		OutputStream out = con.getOutputStream();
				BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(out, "UTF-8"));
				writer.write(""); // 寫入資料
				writer.flush();
				writer.close();
				out.close(); // 關閉
				con.connect();
			}	
			
			//使用ResponseCode判斷伺服器狀態
			int StatusCode = con.getResponseCode();
			Log.d("devlog", strWebService + ":" + StatusCode);
			// 200
			if (StatusCode == HttpURLConnection.HTTP_OK) 
			{
				// 是否有回資料
				if((resultStream = (InputStream)con.getContent()) != null) 
	    		{
	    			isConnecting = 0;
	    			strResult = readStream(resultStream, "UTF-8");
	    		} 
				else 
				{
					strResult = "";
				}
			} 
			// 500
			else if (StatusCode == 500)
			{
				return "repeat";
			} 
			// 401 404 other
			else 
			{
				return null;
			}
	    }
		catch (Exception e) 
		{ 	// 累計連線失敗次數,用以判斷網路連線狀態
			Log.d("devlog", strWebService + " Webservice error:" + e);
			isConnecting++;
			e.printStackTrace(); 
			return null;
		} 
		finally 
		{
			if (resultStream != null) {
				try { resultStream.close(); } 
				catch (IOException e) { e.printStackTrace(); }
			}
			if (con != null) con.disconnect();
		}
		return strResult;
	}
	
	public String GetGPSWebService(String strWebService, List<NameValuePair> latLng) 
	{
		String urlTT = "http://map-server.example/KML/"+strWebService;
		
	    HttpPost httpRequest = new HttpPost(urlTT);
	    
	    try 
	    {
	    	HttpParams httpParameters = new BasicHttpParams();
	    	HttpConnectionParams.setConnectionTimeout(httpParameters, 5000);  // 連線逾時5秒
	    	httpRequest.setEntity(new UrlEncodedFormEntity(latLng, HTTP.UTF_8));
	    	
	        //取得HttpResponse
	        HttpResponse httpResponse = new DefaultHttpClient(httpParameters).execute(httpRequest);
	        
	        //使用ResponseCode判斷伺服器狀態
	        int StatusCode = httpResponse.getStatusLine().getStatusCode();
			Log.d("devlog", strWebService + ":" + StatusCode);
	        
	        //若連接伺服器成功
	        if (StatusCode == HttpStatus.SC_OK) 
	        {
	        	//EntityUtils.toString(httpResponse.getEntity())取得字串
	            String strResult = EntityUtils.toString(httpResponse.getEntity());
	            isConnecting = 0;
	            return strResult;
	        } 
	        //若連接伺服器失敗
	        else
	        {
	        	// 500時要求重傳
	            if (StatusCode == 500)
	            {
	            	return "repeat";
	            }  	
	            return null;
	        }
	    }
	    catch (Exception e) 
	    { // 累計連線失敗次數,用以判斷網路連線狀態
			Log.d("devlog", strWebService + " Webservice error:" + e);
			isConnecting++;
			e.printStackTrace(); 
	        return null;
	    }  
	}

}
