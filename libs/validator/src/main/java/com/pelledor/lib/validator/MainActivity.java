/*
 * A demo screen that talks to a validator object over serial port COM3 and shows its decoded
 * replies. onCreate binds the views and opens the port, and each send method issues one fixed
 * request. rawdata receives raw bytes through the ticketcallback interface, shows them in hex and,
 * if decode succeeds, fills one TextView chosen by getDatatype. sendtest runs the same decode path
 * on a built-in hex string without using the port. longToByte and MainTime turn the current time
 * into four bytes for logging.
 */
package com.pelledor.lib.validator;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class MainActivity extends Activity implements ticketcallback {
    Button bt1, bt2, bt3, bt4, bt5, bt6;
    /**
     * tv3 shows each incoming frame in hex, and tv1, tv2 and tv4 hold the decoded fields for data
     * types 1, 2 and 3.
     */
    TextView tv1, tv2, tv3, tv4;
    /**
     * Created once in onCreate with this activity passed in, then shared by every send method,
     * rawdata and sendtest.
     */
    validator validator;
    /**
     * Constructed while the activity is built, so it is tied to the main thread's looper; MainTime
     * uses it to reschedule itself.
     */
    Handler handler = new Handler();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        bt1 = findViewById(R.id.ask);
        bt2 = findViewById(R.id.gps);
        bt3 = findViewById(R.id.test);
        bt4 = findViewById(R.id.open);
        bt5 = findViewById(R.id.close);
        bt6 = findViewById(R.id.id);


        tv1 = findViewById(R.id.asktxt);
        tv2 = findViewById(R.id.gpstxt);
        tv3 = findViewById(R.id.logtxt);
        tv4 = findViewById(R.id.op_cltxt);

        // Created only after all views are bound, so a rawdata call that follows opening the port
        // finds tv1 to tv4 already set.
        validator = new validator(this);
        validator.setdevice(2);
        validator.openPort("COM3");
    }

    /**
     * Every send method passes only fixed literal strings, so each press sends the same request;
     * none returns anything, and the screen changes only in rawdata or sendtest.
     */
    public void sendask(View view)
    {
         validator.Sendask("790", "2", "0", "0");
    }
    public void sendgps(View view)
    {
        validator.Sendgps("790", "1", "0", "0", "10", "A", "120.629294", "24.225261", "180", "50", "2020-07-28 14:55:50");
    }
    public void sendopen(View view)
    {
        validator.Sendopen("790", "2", "0", "0", "0");
    }
    public void sendclose(View view)
    {
        validator.Sendclose("790", "2", "0", "0", "0");
    }
    public void sendid(View view)
    {
        validator.Sendid("0", "2", "999901", "6", "ABCDEF");
    }

    /**
     * The hex dump goes to tv3 before decoding, so a frame that fails to decode is still shown.
     * Type 1 fills tv1 with the counts and the amount, type 2 fills tv2 with only the route and
     * stop fields, type 3 fills tv4 with the shift fields, and any other type changes nothing
     * beyond tv3.
     */
    @Override
    public void rawdata(byte[] data) {
        tv3.setText(validator.bytesHex(data));
        if(validator.decode(data))
        {
            if (validator.getDatatype() == 1) {
                Log.d("demo", "text");
                tv1.setText(
                        "SequenceNo: " + validator.getReSequenceNo() + "\n" +
                                "RouteID: " + validator.getReRouteID() + "\n" +
                                "RouteDirect: " + validator.getReRouteDirect() + "\n" +
                                "RouteBranch: " + validator.getReRouteBranch() + "\n" +

                                "Stop_serial_no: " + validator.getReStop_serial_no() + "\n" +
                                "Entry_Adult_Count: " + validator.getEntry_Adult_Count() + "\n" +
                                "Entry_Student_Count: " + validator.getEntry_Student_Count() + "\n" +
                                "Entry_Concession_Count: " + validator.getEntry_Concession_Count() + "\n" +
                                "Exit_Adult_Count: " + validator.getExit_Adult_Count() + "\n" +
                                "Exit_Student_Count: " + validator.getExit_Student_Count() + "\n" +
                                "Exit_Concession_Count: " + validator.getExit_Concession_Count() + "\n" +
                                "Bus_Transfer_count: " + validator.getBus_Transfer_count() + "\n" +
                                "MRT_Transfer_count: " + validator.getMRT_Transfer_count() + "\n" +
                                "Total_txn_amount: " + validator.getTotal_txn_amount() + "\n"
                );
            } else if (validator.getDatatype() == 2) {
                tv2.setText(
                        "SequenceNo: " + validator.getReSequenceNo() + "\n" +
                                "RouteID: " + validator.getReRouteID() + "\n" +
                                "RouteDirect: " + validator.getReRouteDirect() + "\n" +
                                "RouteBranch: " + validator.getReRouteBranch() + "\n" +
                                "Stop_serial_no: " + validator.getReStop_serial_no() + "\n"
                );
            } else if (validator.getDatatype() == 3) {
                tv4.setText(
                        "SequenceNo: " + validator.getReSequenceNo() + "\n" +
                                "RouteID: " + validator.getReRouteID() + "\n" +
                                "RouteDirect: " + validator.getReRouteDirect() + "\n" +
                                "RouteBranch: " + validator.getReRouteBranch() + "\n" +
                                "Stop_serial_no: " + validator.getReStop_serial_no() + "\n" +
                                "Shift_Status: " + validator.getShift_Status() + "\n" +
                                "Driver_Num: " + validator.getDriver_Num() + "\n" +
                                "Shift_Result: " + validator.getShift_Result() + "\n" +
                                "Shift_ErrorCode: " + validator.getShift_ErrorCode() + "\n"
                );

            }
        }

    }

    /**
     * Logs the current second three ways: as a number, as a GMT+8 formatted string and as its
     * four-byte hex form. It then posts itself again after 18*50 = 900 ms, so once posted it
     * repeats until it is removed from handler.
     */
    Runnable MainTime = new Runnable() {
        public void run() {
            // Dividing by 1000 drops the milliseconds, so the Date built from unixTime*1000 is the
            // same second with no millisecond part, and the four bytes encode whole seconds.
            long unixTime = System.currentTimeMillis() / 1000L;
            Date date = new Date(unixTime * 1000L);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss z");
            sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
            String formattedDate = sdf.format(date);

            byte[] time2 = longToByte(unixTime);
            Log.d("demo", unixTime+";"+formattedDate+";"+validator.bytesHex(time2));

            handler.postDelayed(this,18*50);
        }
    };

    /**
     * Big-endian encoding of the low 32 bits: 0x12345678 gives {0x12, 0x34, 0x56, 0x78}. Higher
     * bits are dropped, so 0x100000001 gives {0x00, 0x00, 0x00, 0x01}.
     */
    public static byte[] longToByte(long value) {
        byte[] data = new byte[4];
        data[3] = (byte) ((value) & 0xff);
        data[2] = (byte) ((value >>> 8) & 0xff);
        data[1] = (byte) ((value >>> 16) & 0xff);
        data[0] = (byte) ((value >>> 24) & 0xff);
        return data;
    }

    String testdata = "02,81,07,98,01,00,00,23,00,00,00,00,00,00,01,00,01,00,00,01,00,00,5A,00,00,00,00,00,00,00,00,00,00,00,00,00,00,00,00,00,00,00,00,00,65,03";
    /**
     * Parses testdata into bytes and runs the same display path as rawdata, except that only data
     * types 1 and 2 update a view here. Any exception from parsing or decoding is caught and
     * dropped without a message, so a bad token leaves the screen unchanged.
     */
    public void sendtest(View view)
    {
        try {
            String[] s = testdata.split(",");
            Log.d("demo", "send " + testdata);
            byte[] Big5 = new byte[s.length];
            for (int i = 0; i < s.length; i++) {
                // Masking with 0xFF and casting keeps the low byte, so the token 81 becomes the
                // byte value -127.
                Big5[i] = (byte) (Integer.parseInt(s[i], 16) & 0xFF);
            }
            tv3.setText(validator.bytesHex(Big5));
            if (validator.decode(Big5)) {
                if (validator.getDatatype() == 1) {
                    Log.d("demo", "text");
                    tv1.setText(
                            "SequenceNo: " + validator.getReSequenceNo() + "\n" +
                                    "RouteID: " + validator.getReRouteID() + "\n" +
                                    "RouteDirect: " + validator.getReRouteDirect() + "\n" +
                                    "RouteBranch: " + validator.getReRouteBranch() + "\n" +
                                    "Stop_serial_no: " + validator.getReStop_serial_no() + "\n" +
                                    "Entry_Adult_Count: " + validator.getEntry_Adult_Count() + "\n" +
                                    "Entry_Student_Count: " + validator.getEntry_Student_Count() + "\n" +
                                    "Entry_Concession_Count: " + validator.getEntry_Concession_Count() + "\n" +
                                    "Exit_Adult_Count: " + validator.getExit_Adult_Count() + "\n" +
                                    "Exit_Student_Count: " + validator.getExit_Student_Count() + "\n" +
                                    "Exit_Concession_Count: " + validator.getExit_Concession_Count() + "\n" +
                                    "Bus_Transfer_count: " + validator.getBus_Transfer_count() + "\n" +
                                    "MRT_Transfer_count: " + validator.getMRT_Transfer_count() + "\n" +
                                    "Total_txn_amount: " + validator.getTotal_txn_amount() + "\n");
                } else if (validator.getDatatype() == 2) {
                    tv2.setText(
                            "SequenceNo: " + validator.getReSequenceNo() + "\n" +
                                    "RouteID: " + validator.getReRouteID() + "\n" +
                                    "RouteDirect: " + validator.getReRouteDirect() + "\n" +
                                    "RouteBranch: " + validator.getReRouteBranch() + "\n" +
                                    "Stop_serial_no: " + validator.getReStop_serial_no() + "\n");
                }
            }
        }catch (Exception e)
        {

        }
    }
}
