/*
 * Shows the fields of data received from a serial device and lets the user pick the COM port and
 * factory setting. onCreate looks up the views and fills them with NULL placeholders. onStart
 * creates a Jasslin with this activity as its callback, starts a clock in the title and wires both
 * spinners. The START/STOP button opens or closes the port, using the values the spinners stored.
 * When data arrives through rawdatacalldack and Jasslin accepts it, the views are refreshed and a
 * timestamped line is added to the scrolling log. onStop closes the port and stops the clock.
 */
package com.example.jasslintest;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.Layout;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MainActivity extends Activity implements dcrcallback {
    /**
     * Created anew in each onStart with this activity as its callback, and closed in onStop. The
     * button and data callbacks assume it is not null.
     */
    private Jasslin jasslin = null;
    private TextView tErrortext, tTime, TVtitle, TVbusno, TVdatetime,
            TVdriverid, TVgps, TVpin, TVspeed, TVrpm;
    private TextView tView;
    private Button strbtn, bttest;
    private Spinner spinner, spinner2;
    /**
     * True while the port is open; btnStartClick reads it to decide whether to open or close the
     * port.
     */
    boolean btnFlag = false;
    /**
     * Set by the spinner listeners. spinnerFactory must hold a number by the time START is
     * pressed, because btnStartClick passes it to Integer.parseInt.
     */
    private  String spinnerCom = "COM1", spinnerFactory = "";
    /**
     * Indexed by spinner position, so the ComPort array resource must list its entries in this
     * order and have no more than eight of them.
     */
    public static final String[] list = {"COM1", "COM2", "COM3", "COM4", "COM5", "COM6", "COM7", "COM8"};
    /**
     * Indexed by position in the second spinner, so the JasslinFactory resource must have no more
     * than four entries, in this order.
     */
    public static final String[] Factorylist = {"1", "2", "3", "4"};
    String testdata = "24 2A 01 14 23 57 1D 32 12 51 1A 19 07 08 23 79 2C 33 0F 00 1E 8C DC 00 00 00 DD 56 00 04 CD 7E 92 1B FF 4E 0D 0A ";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        iniTxet();
        TVbusno.setText("Bus No = >  NULL");
        TVdatetime.setText("Date Time =>  NULL");
        TVdriverid.setText("Driver ID =>  NULL");
        TVgps.setText("GPS =>  NULL");
        TVpin.setText("PIN =>  NULL");
        TVspeed.setText("SPEED =>  NULL");
        TVrpm.setText("RPM =>  NULL");
    }

    @Override
    protected void onStart() {
        super.onStart();

        jasslin = new Jasslin(this);
        // The clock first ticks after one second and then reposts itself every 800 ms until onStop
        // removes it.
        handler.postDelayed(MainTime, 1000);
        listListenEvent();
        listListenEvent2();

        setdelay(1,115200);

    }

    @Override
    protected void onStop() {
        super.onStop();
        if (jasslin != null) {
            jasslin.closePort();
        }
        btnFlag = false;
        strbtn.setText("START");

        // Without this, the runnable would keep reposting itself and setting the title after the
        // activity has stopped.
        handler.removeCallbacks(MainTime);
    }

    Handler handler = new Handler();
    Runnable MainTime = new Runnable() {
        public void run() {
            SimpleDateFormat sdf = new SimpleDateFormat(
                    "HH  :  mm   :   ss");
            TVtitle.setText("Jasslin        " + sdf.format(new Date()));
            handler.postDelayed(this, 800);
        }
    };

    //當一個位元資料的時間
    public void setdelay(int length,int baudrate)
    {
        // Milliseconds to send length characters at 10 bits each. At 115200 baud, 1000 / 11520 is
        // about 0.087, which truncates to 0; adding 1 gives 1 ms, and that value is logged.
        int time = (int)((1000/(baudrate/10.0))*length)+1;
        Log.d("kevin","delay "+time);
    }

    public void iniTxet(){
        tView = (TextView) findViewById(R.id.textv);
        TVbusno = (TextView) findViewById(R.id.textView);
        TVdatetime = (TextView) findViewById(R.id.textView2);
        TVdriverid = (TextView) findViewById(R.id.textView3);
        TVgps = (TextView) findViewById(R.id.textView4);
        TVpin = (TextView) findViewById(R.id.textView5);
        TVspeed = (TextView) findViewById(R.id.textView6);
        TVrpm = (TextView) findViewById(R.id.textView7);
        strbtn = (Button) findViewById(R.id.button);
        tErrortext = (TextView) findViewById(R.id.textError);
        TVtitle = (TextView) findViewById(R.id.textTitle);
        bttest = (Button) findViewById(R.id.bttest);
        spinner = (Spinner) findViewById(R.id.spinner1);
        spinner2 = (Spinner) findViewById(R.id.spinner2);

    }

    public void testbt(View v){
        try {
            // Any exception from Settime is logged and reported to the user.
            jasslin.Settime("2020-08-21 16:23:01");
        } catch (Exception ex) {
            Log.e("MainActivity", "Settime failed", ex);
            Toast.makeText(this, "Setting the time failed", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * When the port is open, closes it and clears the log view. Otherwise it sets the DCR mode
     * from the selected factory number and then opens the selected COM port.
     */
    public void btnStartClick(View v) {
        if (btnFlag) {
            jasslin.closePort();
            strbtn.setText("START");
            btnFlag = false;
            tView.setText("");
        } else {

            Toast.makeText(this,spinnerCom,Toast.LENGTH_LONG).show();
            Log.d("tony","com:"+spinnerCom);
            jasslin.DCRModeSwitch(Integer.parseInt(spinnerFactory),false);

            jasslin.openPort(spinnerCom);
            strbtn.setText("STOP");
            btnFlag = true;

        }

    }

    @Override
    public void rawdatacalldack(byte[] data) {
        // The views and the log change only when inputJasslinData returns true for this chunk.
        // clearJasslinButtomOrignalData is called last, after showLog has read getJasslinData.
        if(jasslin.inputJasslinData(data)) {
            Log.d("kevin","cllback");
            TVbusno.setText("BusNo =>" + jasslin.getBusNo());
            TVgps.setText("GPS =>" + jasslin.getGPSLat() + "," + jasslin.getGPSLong());
            TVdriverid.setText("DriverID => " + jasslin.getDriverID());
            TVdatetime.setText("DateTime =>" + jasslin.getDateTime());
            TVpin.setText("Pin =>" + jasslin.getPin());
            TVspeed.setText("Speed =>" + jasslin.getSpeed());
            TVrpm.setText("RPM =>" + jasslin.getRPM());

            showLog();

            jasslin.clearJasslinButtomOrignalData();
        }
    }

    private void showLog(){
        final SimpleDateFormat sDateFormat = new SimpleDateFormat("HH:mm:ss");
        String currentDateandTime = sDateFormat.format(new java.util.Date());
        tView.append(currentDateandTime+" = > "+jasslin.getJasslinData()+", \n");
        final Layout layout = tView.getLayout();
        if(layout != null){
            // scrollDelta is how far the bottom of the last line lies below the visible area. For
            // example, a last-line bottom of 900, scrollY of 200 and height of 600 give 100, so
            // the view scrolls down 100 px. A value of zero or less resets the view to the top.
            int scrollDelta = layout.getLineBottom(tView.getLineCount() - 1)
                    - tView.getScrollY() - tView.getHeight();
            if(scrollDelta > 0)
                tView.scrollBy(0, scrollDelta);
            else tView.scrollTo(0,0);
        }

        // Limits the log by wiping it once it passes 10000 characters.
        if(tView.length() > 10000) tView.setText("");
    }

    private void listListenEvent() {
        ArrayAdapter<CharSequence> comList = ArrayAdapter.createFromResource(this, R.array.ComPort, android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(comList);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // position is used directly as an index, with no bounds check.
                spinnerCom = list[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void listListenEvent2() {
        ArrayAdapter<CharSequence> comList = ArrayAdapter.createFromResource(this, R.array.JasslinFactory, android.R.layout.simple_spinner_dropdown_item);
        spinner2.setAdapter(comList);
        spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Same position-to-array mapping as the port spinner, using Factorylist.
                spinnerFactory = Factorylist[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }


}
