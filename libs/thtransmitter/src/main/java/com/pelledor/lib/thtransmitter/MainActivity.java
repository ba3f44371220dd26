/*
 * Shows temperature and humidity from a serial sensor that is polled once a second. onCreate
 * builds a setting, opens COM1 and schedules MainTime, which sends a request and reposts itself
 * every 1000 ms. Each reply frame that parses comes back through THdata, which reads the formatted
 * values from setting. onDestroy stops the timer before it closes the port.
 */
package com.pelledor.lib.thtransmitter;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

public class MainActivity extends Activity implements  THcallback{
    setting  setting;
    Handler handler = new Handler();
    TextView textView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // setting casts this activity to THcallback, so the class has to keep implementing it.
        setting = new setting(this);
        setting.openPort("COM1");
        textView = (TextView) findViewById(R.id.tvresult);
        handler.postDelayed(MainTime, 1000);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(MainTime);
        setting.closePort();
        super.onDestroy();
    }

    public void send(View view){
        setting.send();
    }

    Runnable MainTime = new Runnable() {
        @Override
        public void run() {
            setting.send();
            handler.postDelayed(this,1000);
        }
    };

    @Override
    public void THdata(byte[] bytedata) {
         textView.setText("T: "+setting.getTemperature()+"C "+"H: "+ setting.getHumidity()+"%");
    }
}
