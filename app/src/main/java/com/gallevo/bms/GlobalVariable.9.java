package com.gallevo.bms;

import android.app.Application;
import android.util.Log;
import com.pelledor.OBD2Data.OBD2DataIF;
import com.pelledor.lib.littleredmachine.LittleRedMachineIF;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.zip.GZIPOutputStream;
import org.apache.http.NameValuePair;

public class GlobalVariable extends Application implements LittleRedMachineIF,OBD2DataIF{
    public int isConnecting = 10;


    // Posts the gzip-compressed query; returns the body on 200, "" if it is missing, "repeat" on 500, null otherwise
    public String GetPTXWebService(String strWebService,List<NameValuePair> params)
    {

        String strUrl = "http://fleet-alpha.example:20187/"+strWebService;
        URL url;
        HttpURLConnection conn = null;
        InputStream is = null;
        String strResoult = "";
        try {
            url = new URL(strUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setReadTimeout(5000);
            conn.setConnectTimeout(5000);
            conn.setRequestMethod("POST");

            if (params != null) {
                conn.setRequestProperty("Content-Encoding", "gzip");
            }

            conn.setUseCaches(false);
            conn.setDoInput(true);
            conn.setDoOutput(true);

            if (params != null) {
                byte[] outputBytes = getQuery(params).getBytes();
                GZIPOutputStream os = new GZIPOutputStream(conn.getOutputStream());

                os.write(outputBytes);
                os.flush();
                os.close();

                conn.connect();
            } else {
                byte[] outputBytes = "".getBytes();
                GZIPOutputStream os = new GZIPOutputStream(conn.getOutputStream());
                os.write(outputBytes);
                os.flush();
                os.close();
                conn.connect();
            }

            final int response = conn.getResponseCode();
            Log.d("bms_log", strWebService + ":" + response);

            if (response == 200)
            {
                is = (InputStream) conn.getContent();
                if(is!=null) {
                    isConnecting=0;
                    strResoult = readStream(is, "UTF-8");
                }
                else return "";
            }
            else if(response == 500)
            {
                is = conn.getErrorStream();
                if(is!=null) {
                    String strError = "";
                    strError = readStream(is, "UTF-8");
                    Log.d("bms_log", "500 stream result:" + strError);
                }
                return "repeat";
            }
            else return null;
        } catch (Exception e) {
            Log.d("bms_log", strWebService+" Webservice error:" + e);
            isConnecting++;
            e.printStackTrace();
            return null;
        }
        finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        return strResoult;
    }

    public String GetGPSTCWebService(String strWebService,List<NameValuePair> params)
    {

        String strUrl = "http://fleet-beta.example:20180/"+strWebService;
        URL url;
        HttpURLConnection conn = null;
        InputStream is = null;
        String strResoult = "";
        try {
            url = new URL(strUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setReadTimeout(5000);
            conn.setConnectTimeout(5000);
            conn.setRequestMethod("POST");

            if (params != null) {
                conn.setRequestProperty("Content-Encoding", "gzip");
            }

            conn.setUseCaches(false);
            conn.setDoInput(true);
            conn.setDoOutput(true);

            if (params != null) {
                byte[] outputBytes = getQuery(params).getBytes();
                GZIPOutputStream os = new GZIPOutputStream(conn.getOutputStream());
                os.write(outputBytes);
                os.flush();
                os.close();
                conn.connect();
            } else {
                byte[] outputBytes = "".getBytes();
                GZIPOutputStream os = new GZIPOutputStream(conn.getOutputStream());
                os.write(outputBytes);
                os.flush();
                os.close();
                conn.connect();
            }

            final int response = conn.getResponseCode();
            Log.d("bms_log", strWebService + ":" + response);

            if (response == 200)
            {
                is = (InputStream) conn.getContent();
                if(is!=null) {
                    isConnecting=0;
                    strResoult = readStream(is, "UTF-8");
                }
                else return "";
            }
            else if(response == 500)
            {
                is = conn.getErrorStream();
                if(is!=null) {
                    String strError = "";
                    strError = readStream(is, "UTF-8");
                    Log.d("bms_log", "500 stream result:" + strError);
                }
                return "repeat";
            }
            else return null;
        } catch (Exception e) {
            Log.d("bms_log", strWebService+" Webservice error:" + e);
            isConnecting++;
            e.printStackTrace();
            return null;
        }
        finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        return strResoult;
    }


    // Same as GetGPSTCWebService, but posts the query uncompressed
    public String GetGPSTCWebService_New(String strWebService,List<NameValuePair> params)
    {

        String strUrl = "http://fleet-beta.example:20180/"+strWebService;
        URL url;
        HttpURLConnection conn = null;
        InputStream is = null;
        String strResoult = "";

        try {
            url = new URL(strUrl);

            conn = (HttpURLConnection) url.openConnection();
            conn.setReadTimeout(5000);
            conn.setConnectTimeout(5000);
            conn.setRequestMethod("POST");
            conn.setUseCaches(false);
            conn.setDoInput(true);
            conn.setDoOutput(true);

            if (params != null) {

                OutputStream os = conn.getOutputStream();

                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                String temp = getQuery(params);
                writer.write(temp);
                writer.flush();
                writer.close();
                os.close();

                conn.connect();
                Log.d("bms_log","No GZIP length:"+os.toString().length());
            } else {
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write("");
                writer.flush();
                writer.close();
                os.close();

                conn.connect();
            }

            final int response = conn.getResponseCode();
            Log.d("bms_log", strWebService + ":" + response);

            if (response == 200)
            {
                is = (InputStream) conn.getContent();
                if(is!=null) {
                    isConnecting=0;
                    strResoult = readStream(is, "UTF-8");
                }
                else return "";
            }
            else if(response == 500)
            {
                return "repeat";
            }
            else{
                return null;
            }
        } catch (Exception e) {
            Log.d("bms_log", strWebService+" Webservice error:" + e);
            isConnecting++;
            e.printStackTrace();
            return null;
        }
        finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        return strResoult;
    }

    // convert InputStream to String
    public String readStream(InputStream is,String str) {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();

        int i = 0;
        byte[] buffer = new byte[1024];
        String output = null;
        int length = 0;

        try {
            while((i = is.read(buffer)) != -1)
            {
                bo.write(buffer, 0, i);
                length+=i;
            }

            is.close();
            bo.close();
            output = new String(bo.toByteArray(),str);
        } catch (IOException e) {
            e.printStackTrace();
        }
        catch (Exception e) {
            return null;
        }

        return output;
    }

    private String getQuery(List<NameValuePair> params) {
        StringBuilder result = new StringBuilder();
        try {
            boolean first = true;
            for (NameValuePair pair : params) {
                if (first)
                    first = false;
                else
                    result.append("&");


                result.append(pair.getName());
                result.append("=");
                result.append(pair.getValue());
            }
            Log.d("bms_log", "result.toString:"+result.toString());

        }catch (Exception e){
            return "";
        }
        return result.toString();
    }

    public String GetMileageTCWebService(String strWebService,List<NameValuePair> params)
    {

        String strUrl = "http://fleet-beta.example:20180/"+strWebService;
        URL url;
        HttpURLConnection conn = null;
        InputStream is = null;
        String strResoult = "";
        try {
            url = new URL(strUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setReadTimeout(5000);
            conn.setConnectTimeout(5000);
            conn.setRequestMethod("POST");

            if (params != null) {
                conn.setRequestProperty("Content-Encoding", "gzip");
            }

            conn.setUseCaches(false);
            conn.setDoInput(true);
            conn.setDoOutput(true);

            if (params != null) {
                byte[] outputBytes = getQuery(params).getBytes();
                GZIPOutputStream os = new GZIPOutputStream(conn.getOutputStream());
                os.write(outputBytes);
                os.flush();
                os.close();
                conn.connect();
            } else {
                byte[] outputBytes = "".getBytes();
                GZIPOutputStream os = new GZIPOutputStream(conn.getOutputStream());
                os.write(outputBytes);
                os.flush();
                os.close();
                conn.connect();
            }

            final int response = conn.getResponseCode();
            Log.d("bms_log", strWebService + ":" + response);

            if (response == 200)
            {
                is = (InputStream) conn.getContent();
                if(is!=null) {
                    isConnecting=0;
                    strResoult = readStream(is, "UTF-8");
                }
                else return "";
            }
            else if(response == 500)
            {
                is = conn.getErrorStream();
                if(is!=null) {
                    String strError = "";
                    strError = readStream(is, "UTF-8");
                    Log.d("bms_log", "500 stream result:" + strError);
                }
                return "repeat";
            }
            else return null;
        } catch (Exception e) {
            Log.d("bms_log", strWebService+" Webservice error:" + e);
            isConnecting++;
            e.printStackTrace();
            return null;
        }
        finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        return strResoult;
    }


    public String GetLRMWebService(String strWebService,List<NameValuePair> params)
    {

        String strUrl = "http://fleet-beta.example:20180/"+strWebService;
        URL url;
        HttpURLConnection conn = null;
        InputStream is = null;
        String strResoult = "";
        try {
            url = new URL(strUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setReadTimeout(5000);
            conn.setConnectTimeout(5000);
            conn.setRequestMethod("POST");

            if (params != null) {
                conn.setRequestProperty("Content-Encoding", "gzip");
            }

            conn.setUseCaches(false);
            conn.setDoInput(true);
            conn.setDoOutput(true);

            if (params != null) {
                byte[] outputBytes = getQuery(params).getBytes();
                GZIPOutputStream os = new GZIPOutputStream(conn.getOutputStream());
                os.write(outputBytes);
                os.flush();
                os.close();
                conn.connect();
            } else {
                byte[] outputBytes = "".getBytes();
                GZIPOutputStream os = new GZIPOutputStream(conn.getOutputStream());
                os.write(outputBytes);
                os.flush();
                os.close();
                conn.connect();
            }

            final int response = conn.getResponseCode();
            Log.d("bms_log", strWebService + ":" + response);

            if (response == 200)
            {
                is = (InputStream) conn.getContent();
                if(is!=null) {
                    isConnecting=0;
                    strResoult = readStream(is, "UTF-8");
                }
                else return "";
            }
            else if(response == 500)
            {
                is = conn.getErrorStream();
                if(is!=null) {
                    String strError = "";
                    strError = readStream(is, "UTF-8");
                    Log.d("bms_log", "500 stream result:" + strError);
                }
                return "repeat";
            }
            else return null;
        } catch (Exception e) {
            Log.d("bms_log", strWebService+" Webservice error:" + e);
            isConnecting++;
            e.printStackTrace();
            return null;
        }
        finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        return strResoult;
    }

}
