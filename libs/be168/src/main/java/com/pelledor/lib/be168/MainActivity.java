/*
 * Test screen for a BE168IF device. onStart builds the device with this activity as its
 * callbackIF, opens COM4, sets volume 70, starts a one-second timer and fills the stop spinner;
 * onStop removes the timer and closes the port. Button handlers pass fixed or spinner-chosen
 * arguments to the device's play, check and firmware calls. Text the device returns through
 * getback is shown in the log view.
 */
package com.pelledor.lib.be168;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MainActivity extends Activity implements callbackIF{

    private TextView logView;
    BE168IF device;



    /**
     * Indexed by spinner position in onItemSelected, so R.array.stopid must not list more than
     * these 18 entries, or selecting a later item throws ArrayIndexOutOfBoundsException.
     */
    private String[] stopid=new String[]{
            "299749","299750","299751","299752","299753","299754",
            "299755","299756","299757","299758","299759","299760",
            "299761","299762","299763","299764","300867","9028C1"};
    private String list="10,F,C,299749,846c9151505833925aa2ca1b67c7a564";
    private String list2="10,F,C,OP721101_0000,dcdbcebb85cebeac562d6c36f15f6705";
    private String list1="stbc.tar.tgz_v1.00.10_210104,6a7b5ef1d297e599eef166a8c81d9db8";


    private Spinner stopSpinner;

    /**
     * Set only by the spinner listener, and appended to "TXG" by the leave and end-stop buttons.
     */
    private String ID;

    private String lang;

    private String voice;

    private String type;

    private String route;

    private String start;
    private String stop;

    private String other;

    private String routename;

    private EditText editText;

    private String fwpath="/FWfile";
    private String mp3path="/soundfile";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        init();

    }

    private void init() {
        stopSpinner=findViewById(R.id.stopid);
        logView=findViewById(R.id.log);

    }

    @Override
    protected void onStart() {
        super.onStart();
        // A new device is built on each onStart and its port is closed in onStop, so each
        // start/stop pair opens and closes one port.
        device=new BE168IF(this);
        device.openPort("COM4");
        device.SetVol(70);
        // The first tick runs after 1000 ms; MainTime then reposts itself, and only onStop's
        // removeCallbacks ends the chain.
        handler.postDelayed(MainTime,1000);
        listListenEvent1();

    }

    @Override
    protected void onStop() {
        super.onStop();
        handler.removeCallbacks(MainTime);
        device.closePort();
    }

    @Override
    public void getback(String data) {
        Log.d("applog",data);
        // Shows only the latest callback text, because each call replaces the previous one.
        logView.setText(data);
    }

    @Override
    public void getrawdata(String data) {
        Log.d("applog",data);
    }

    public void btnsendopen(View v){
        device.PlayOpen("F","C","THB2088","THB299749","THB299757");
    }
    public void btnsendin(View v){
        device.PlayArrive("S","A","10");
    }
    public void btnsendout(View v){
        device.PlayLeave("F","A","TXG"+ID);
    }
    public void btnsendend(View v){
        device.PlayEndStop("F","A","TXG"+ID);
    }
    public void btnupdata(View v){
        // UpdataFW runs on its own thread so the main thread keeps handling input during the
        // update; each tap starts another thread.
        Thread one = new Thread() {
            @Override
            public void run() {
                device.UpdataFW(list1);
            }
        };
        one.start();

    }

    /**
     * Created while the activity is constructed on the main thread, so the no-argument constructor
     * binds it to the main looper, and MainTime runs there.
     */
    Handler handler=new Handler();

    Runnable MainTime=new Runnable() {
        @Override
        public void run() {
            SimpleDateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = new Date();//取本機當前時間
            // Reposting from inside run keeps a 1000 ms period until removeCallbacks in onStop.
            handler.postDelayed(MainTime,1000);
        }
    };

    public void btnoff(View v){
        SimpleDateFormat sdFormat1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date1 = new Date();//取本機當前時間
        String strDate1 = sdFormat1.format(date1);//顯示當前時間、格式
        // DeviceCheck receives the local time as 19 characters of text in yyyy-MM-dd HH:mm:ss
        // form.
        device.DeviceCheck(strDate1);
    }

    private void listListenEvent1() {
        //取得下拉式選單資源
        ArrayAdapter<CharSequence> comList = ArrayAdapter.createFromResource(
                this, R.array.stopid,
                android.R.layout.simple_spinner_dropdown_item);
        stopSpinner.setAdapter(comList);
        stopSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                // position indexes the adapter built from R.array.stopid and picks the code at the
                // same index in stopid; for example, position 16 gives "300867".
                ID=stopid[position];

            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {


            }
        });
    }

}
