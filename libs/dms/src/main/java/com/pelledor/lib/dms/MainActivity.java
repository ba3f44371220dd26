/*
 * Test screen for DMS. Two spinners choose a port name and a device mode, the start button toggles
 * between opening and closing the port, and the send button pushes fixed sample values to the
 * active device. It implements dmscalback, so DMS can cast it in its constructor and log each
 * reported frame. DMS is created in onStart, which also fires one sample broadcast.
 */
package com.pelledor.lib.dms;

import android.app.Activity;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

public class MainActivity extends Activity implements dmscalback{
    Button bt1, bt2;
    TextView tView;
    Spinner spinner, spinner1;
    DMS dms;
    /**
     * Three-byte sample sent once through bsbbroadcast each time onStart runs.
     */
    byte[] test ={0,1,2};
    /**
     * Indexed by the spinner position, so its order must match the ComPort array resource.
     */
    public final static String[] list = {"COM1", "COM2", "COM3","COM4", "COM5", "COM6","COM7", "COM8"};
    private String spinnerCom = "COM1";
    private int spinnerdevice = 0;
    /**
     * Flipped on each start press: true means the next press closes the port.
     */
    boolean btnFlag = false;
    private LocationManager lm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_main);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each onStart creates a new DMS, which replaces DMS's static port control and handler.
        dms = new DMS(this);
        spinner = (Spinner) findViewById(R.id.spinner1);
        spinner1 = (Spinner) findViewById(R.id.spinner2);
        tView = (TextView) findViewById(R.id.textv);
        bt1 = (Button) findViewById(R.id.button);
        bt2 = (Button) findViewById(R.id.button1);

        listListenEvent();
        listListenEvent1();
        dms.bsbbroadcast(test,3);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("jordan","dvr onResume");
    }

    /**
     * Calls setdevice before openPort, the order openPort depends on, with logging turned on.
     */
    public void btnStartClick(View v){
        if(btnFlag){
            dms.closePort();
            bt1.setText("START");
            btnFlag=false;
            tView.setText("");
        }else{
            Log.d("casey","com:"+spinnerCom);
            dms.setdevice(spinnerdevice,true);
            dms.openPort(spinnerCom);
            bt1.setText("STOP");
            btnFlag=true;
        }
    }


    public void btnSendClick(View v){
        // Fixed sample values; modes other than 0 and 2 ignore them.
        dms.send("2019-01-02 03:04:05","100","1000","01");
    }



    private void listListenEvent() {
        ArrayAdapter<CharSequence> comList;

        comList = ArrayAdapter.createFromResource(this, R.array.ComPort,
                android.R.layout.simple_spinner_dropdown_item);

        spinner.setAdapter(comList);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                spinnerCom = list[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void listListenEvent1() {
        ArrayAdapter<CharSequence> comList;

        comList = ArrayAdapter.createFromResource(this, R.array.device,
                android.R.layout.simple_spinner_dropdown_item);

        spinner1.setAdapter(comList);
        spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                // The position is used directly as deviceflag, so the device resource must list
                // modes 0, 1 and 2 in order.
                spinnerdevice = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Logs each new position as latitude;longitude; the status and provider callbacks take no
     * action beyond that.
     */
    private LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) { //Location 地理位置
            Log.i("jordan", location.getLatitude() + ";" + location.getLongitude());
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) { //,int status 状态,Bundle extras 额外信息(卫星)
            //status	OUT_OF_SERVICE 超出服务范围 0
            //TEMPORARILY_UNAVAILABLE 暂不可用 1
            //AVAILABLE 可用 2
            switch (status) {
                case LocationProvider.OUT_OF_SERVICE: //超出服务范围

                    break;
                case LocationProvider.TEMPORARILY_UNAVAILABLE: //暂不可用
                    break;
                case LocationProvider.AVAILABLE: //可用

                    break;
            }
        }

        @Override
        public void onProviderEnabled(String provider) {
            Location location = lm.getLastKnownLocation(provider);
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    @Override
    public void dmscallback(byte[] in) {
        Log.d("jordan","dmscall "+new String(in));
    }
}
