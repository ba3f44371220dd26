/*
 * Sample screen that creates a BSB with itself as the callback target. It parses five hex strings
 * into bytes, overwrites 111.txt in the directory returned by an Environment method called through
 * reflection, then logs the bytes as text.
 */
package com.pelledor.lib.bsb;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;

public class MainActivity extends Activity implements bsbcallback{
    BSB bsb;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        bsb=new BSB(MainActivity.this);
        String[] data={"EF","AF","DF","30","37"};
        byte[] buf=new byte[data.length];
        for (int i = 0; i < data.length; i++)
        {
            // Each pair parses as an int and is narrowed to a byte, e.g. "EF" gives 239, then
            // (byte)-17.
            buf[i] = (byte)(Integer.parseInt(data[i], 16) & 0xFF);


        }
        //write to file
        try
        {
            // Reflection and file errors all land in the catch below and are only printed.
            File picfile = new File((File) Environment.class.getMethod("getLocalStorageDirectory").invoke(null),"111.txt");

            Log.d("applog",""+Environment.class.getMethod("getLocalStorageDirectory").invoke(null));
            if (!picfile.exists()) {
                picfile.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(picfile,false);
            fos.write(buf);
            fos.close();

        } catch(Exception e)
        {
            e.printStackTrace();
        }
        Log.d("applog",""+new String(buf));
    }

    @Override
    public void bsbcallback(byte[] data) {

    }
}
