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
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class GlobalVariable extends Application implements LittleRedMachineIF,OBD2DataIF
{
	public String DvrLineCategory="255";
	public int isConnecting=10;
	
	public String GetJasslinWebService(String strWebService, List<NameValuePair> params){
		// 输入流
		InputStream is = null;
		String result = null;
		HttpURLConnection connection = null;
		
		String path = "http://fleet.example:20180/"+strWebService;
		
		try {
			   
	            URL currentUrl = new URL(path);
	            connection = (HttpURLConnection) currentUrl
	                    .openConnection();
	            connection.setReadTimeout(20000);
	            connection.setConnectTimeout(5000);
	            connection.setRequestMethod("POST");
	            if(params != null)
	            	connection
	                    .setRequestProperty("Content-Encoding", "gzip");
	            connection.setUseCaches(false);
	            connection.setDoInput(true);
	            connection.setDoOutput(true);
	            if(params != null)
	            {
	            	 byte[] entityBytes = getQuery(params).getBytes();
		             GZIPOutputStream stream = new GZIPOutputStream(
	             		connection.getOutputStream()); 		
		        	 stream.write(entityBytes);
		        	 stream.flush();
		        	 stream.close();
		             connection.connect();
	            }
	            else
	            {
	            	byte[] entityBytes = "".getBytes();
		             GZIPOutputStream stream = new GZIPOutputStream(
	             		connection.getOutputStream()); 		
		        	 stream.write(entityBytes);
		        	 stream.flush();
		        	 stream.close();
		             connection.connect();	
	        	}
	            int statusCode = connection.getResponseCode();
	            Log.d("tony",  strWebService+":"+statusCode);
	            if (statusCode == HttpURLConnection.HTTP_OK) {
	            	is = (InputStream) connection.getContent();
	                if (is != null) {
						isConnecting=0;
						result = readStream(is, "UTF-8");
					} else {
						result = "";
					}
	            } else {
	            	if(statusCode == 500)
	            	{
	            		is = connection.getErrorStream();
		                if (is != null) {
							String strResult=readStream(is, "UTF-8");
							Log.d("tony",  "500 stream result:"+strResult);
						}
		                // server error: the caller repeats the request
		                return "repeat";
	            	}
	            }
	        } catch (Exception e) {
	        	Log.d("tony",  strWebService+" Webservice error:"+e);
	        	isConnecting++;
	            e.printStackTrace();
	        } finally {
	        	if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
	        	if (connection != null) {
					connection.disconnect();
				}
	        }
	    return result;    
	}
	public String GetNewWebService(String strWebService, List<NameValuePair> params){
		
		String path = "http://buslink.example/KML/"+strWebService;
		HttpPost httpRequest = new HttpPost(path);
	    String strResult = null;
	    try {
	        HttpParams httpParameters = new BasicHttpParams();
	        HttpConnectionParams.setConnectionTimeout(httpParameters, 5000);
	        httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
	        HttpClient httpClient = new DefaultHttpClient(httpParameters);
	        HttpResponse httpResponse = httpClient.execute(httpRequest);
	        int iStatusCode=httpResponse.getStatusLine().getStatusCode();
	        Log.d("tony",  strWebService+":"+iStatusCode);
	    
	        if(iStatusCode==200)
	        {
	        	 strResult = EntityUtils.toString(httpResponse.getEntity());
	        	 isConnecting=0;
	        	 return strResult;
	        }
	    } catch (Exception e) {
	    	Log.d("tony",  strWebService+" Webservice error:"+e);
        	isConnecting++;
	        e.printStackTrace();
	    }
	    return null;
	}
	public String GetLineWebService_Json_DVR(String Json){
		 InputStream is = null;
    	 String result=null;
    	 HttpURLConnection connection = null;
		 String path = "http://fleet.example:20184/api/LINE/Message";
		
		 try {
	            URL currentUrl = new URL(path);
	            connection = (HttpURLConnection) currentUrl
	                    .openConnection();
	            connection.setReadTimeout(5000);
	            connection.setConnectTimeout(5000);
	            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
	            connection.setRequestProperty("Accept", "application/json");
	            connection.setRequestMethod("POST");
	            connection.setUseCaches(false);
	            connection.setDoInput(true);
	            connection.setDoOutput(true);
	            JSONObject jsonObj=new JSONObject();
	            jsonObj.put("category",DvrLineCategory);
	            jsonObj.put("Message",Json);
	            OutputStream out = connection.getOutputStream();
	            byte[] input = jsonObj.toString().getBytes("utf-8");
	            out.write(input, 0, input.length);
            	out.close();
            	connection.connect();
         
	            Log.d("tony",  "No GZIP length:"+out.toString().length());
	            
	        
	            int statusCode = connection.getResponseCode();
	            Log.d("tony",  "GetLineWebService_Json:"+statusCode);
	            if (statusCode == 200) {
	            	is = (InputStream) connection.getContent();
	                if (is != null) {
						isConnecting=0;
						result = readStream(is, "UTF-8");
					} else {
						result = "";
					}
	            } else if (statusCode == 500) {
	            	return "repeat";
	            }
	            return result;
	        } catch (Exception e) {
	        	Log.d("tony",  "GetLineWebService_Json Webservice error:"+e);
	        	isConnecting++;
	            e.printStackTrace();
	        } finally {
	        	if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
	        	if (connection != null) {
					connection.disconnect();
				}
	        }
	    	return null;
	}
	public String GetLineWebService_Json(String Json){
		
		 InputStream is = null;
    	 String result=null;
    	 HttpURLConnection connection = null;
		 String path = "http://fleet.example:20184/api/LINE/Message";
		 try {
			   
	            URL currentUrl = new URL(path);
	            connection = (HttpURLConnection) currentUrl
	                    .openConnection();
	            connection.setReadTimeout(5000);
	            connection.setConnectTimeout(5000);
	            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
	            connection.setRequestProperty("Accept", "application/json");
	            connection.setRequestMethod("POST");
	            connection.setUseCaches(false);
	            connection.setDoInput(true);
	            connection.setDoOutput(true);
	            JSONObject jsonObj=new JSONObject();
	            jsonObj.put("category","1");
	            jsonObj.put("Message",Json);
	            OutputStream out = connection.getOutputStream();
	            byte[] input = jsonObj.toString().getBytes("utf-8");
	            out.write(input, 0, input.length);
            	out.close();
            	connection.connect();
         
	            Log.d("tony",  "No GZIP length:"+out.toString().length());
	            
	        
	            int statusCode = connection.getResponseCode();
	            Log.d("tony",  "GetLineWebService_Json:"+statusCode);
	            if (statusCode == 200) {
	            	is = (InputStream) connection.getContent();
	                if (is != null) {
						isConnecting=0;
						result = readStream(is, "UTF-8");
					} else {
						result = "";
					}
	            } else if (statusCode == 500) {
	            	return "repeat";
	            }
	            return result;
	        } catch (Exception e) {
	        	Log.d("tony",  "GetLineWebService_Json Webservice error:"+e);
	        	isConnecting++;
	            e.printStackTrace();
	        } finally {
	        	if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
	        	if (connection != null) {
					connection.disconnect();
				}
	        }
	    	return null;
	}
	public String GetCanWebService_Json(String Json){
		 InputStream is = null;
   	 	 String result=null;
   	 	HttpURLConnection connection = null;
		 String path = "http://fleet.example:20184/api/ElectricBus/Statuses";
		 try {
	            URL currentUrl = new URL(path);
	            connection = (HttpURLConnection) currentUrl
	                    .openConnection();
	            connection.setReadTimeout(5000);
	            connection.setConnectTimeout(5000);
	            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
	            connection.setRequestProperty("Accept", "application/json");
	            connection.setRequestMethod("POST");
	            connection.setUseCaches(false);
	            connection.setDoInput(true);
	            connection.setDoOutput(true);
	            OutputStream out = connection.getOutputStream();
	            BufferedWriter writer = new BufferedWriter(
     		           new OutputStreamWriter(out, "UTF-8"));
 	            writer.write(Json);
 	            writer.flush();
   		        writer.close();
   		        out.close();
	            connection.connect();	            
	            Log.d("tony",  "No GZIP length:"+out.toString().length());
	        
	            int statusCode = connection.getResponseCode();
	            Log.d("tony",  "GetCanWebService_Json:"+statusCode);
	            if (statusCode == 200) {
	            	is = (InputStream) connection.getContent();
	                if (is != null) {
						isConnecting=0;
						result = readStream(is, "UTF-8");
					} else {
						result = "";
					}
	            } else if (statusCode == 500) {
	            	return "repeat";
	            }
	            return result;
	        } catch (Exception e) {
	        	Log.d("tony",  "GetCanWebService_Json Webservice error:"+e);
	        	isConnecting++;
	            e.printStackTrace();
	        } finally {
	        	if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
	        	if (connection != null) {
					connection.disconnect();
				}
	        }
	    	return null;
	}
	public String GetCanWebService_New(String strWebService, List<NameValuePair> params){
		// 输入流
		InputStream is = null;
		String result = null;
		HttpURLConnection connection = null;
		String path = "http://telemetry.example:1111/"+strWebService;
		
		try {
			   
	            URL currentUrl = new URL(path);
	            connection = (HttpURLConnection) currentUrl
	                    .openConnection();
	            connection.setReadTimeout(5000);
	            connection.setConnectTimeout(5000);
	            connection.setRequestMethod("POST");
	            connection.setUseCaches(false);
	            connection.setDoInput(true);
	            connection.setDoOutput(true);
	            if(params != null)
	            {
	            	
 	            OutputStream out = connection.getOutputStream();
 	           BufferedWriter writer = new BufferedWriter(
     		new OutputStreamWriter(out, "UTF-8"));
 	           
			      	     writer.write(getQuery(params));
			      	     writer.flush();
			      	     writer.close();
			      	     out.close();
			      	     connection.connect();
		            Log.d("tony",  "No GZIP length:"+out.toString().length());
		            
	            }
	            else
	            {
	            	OutputStream out = connection.getOutputStream();
	 	           BufferedWriter writer = new BufferedWriter(
	     		new OutputStreamWriter(out, "UTF-8"));
	            	writer.write("");
	            	writer.flush();
	            	writer.close();
	            	out.close();
		            connection.connect();	
	        	}
	            int statusCode = connection.getResponseCode();
	            Log.d("tony",  strWebService+":"+statusCode);
	            if (statusCode == HttpURLConnection.HTTP_OK) {
	            	is = (InputStream) connection.getContent();
	                if (is != null) {
						isConnecting=0;
						result = readStream(is, "UTF-8");
					} else {
						result = "";
					}
	            } else if (statusCode == 500) {
	            	return "repeat";
	            }
	        } catch (Exception e) {
	        	Log.d("tony",  strWebService+" Webservice error:"+e);
	        	isConnecting++;
	            e.printStackTrace();
	        } finally {
	        	if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
	        	if (connection != null) {
					connection.disconnect();
				}
	        }
	    return result;    
	}
	public String GetCanWebService(String strWebService, List<NameValuePair> params){
		// 输入流
		InputStream is = null;
		String result = null;
		HttpURLConnection connection = null;
		
		String path = "http://fleet.example:20180/"+strWebService;
		
		try {
			   
	            URL currentUrl = new URL(path);
	            connection = (HttpURLConnection) currentUrl
	                    .openConnection();
	            connection.setReadTimeout(5000);
	            connection.setConnectTimeout(5000);
	            connection.setRequestMethod("POST");
	            if(params != null)
	            	connection
	                    .setRequestProperty("Content-Encoding", "gzip");
	            connection.setUseCaches(false);
	            connection.setDoInput(true);
	            connection.setDoOutput(true);
	            if(params != null)
	            {
	            	 byte[] entityBytes = getQuery(params).getBytes();
		             GZIPOutputStream stream = new GZIPOutputStream(
	             		connection.getOutputStream()); 		
		        	 stream.write(entityBytes);
		        	 stream.flush();
		        	 stream.close();
		             connection.connect();
	            }
	            else
	            {
	            	byte[] entityBytes = "".getBytes();
		             GZIPOutputStream stream = new GZIPOutputStream(
	             		connection.getOutputStream()); 		
		        	 stream.write(entityBytes);
		        	 stream.flush();
		        	 stream.close();
		             connection.connect();	
	        	}
	            int statusCode = connection.getResponseCode();
	            Log.d("tony",  strWebService+":"+statusCode);
	            if (statusCode == HttpURLConnection.HTTP_OK) {
	            	is = (InputStream) connection.getContent();
	                if (is != null) {
						isConnecting=0;
						result = readStream(is, "UTF-8");
					} else {
						result = "";
					}
	            } else {
	            	if(statusCode == 500)
	            	{
	            		is = connection.getErrorStream();
		                if (is != null) {
							String strResult=readStream(is, "UTF-8");
							Log.d("tony",  "500 stream result:"+strResult);
						}
		                // server error: the caller repeats the request
		                return "repeat";
	            	}
	            }
	        } catch (Exception e) {
	        	Log.d("tony",  strWebService+" Webservice error:"+e);
	        	isConnecting++;
	            e.printStackTrace();
	        } finally {
	        	if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
	        	if (connection != null) {
					connection.disconnect();
				}
	        }
	    return result;    
	}
	
}
