/*
 * Test screen for the LED driver. One spinner picks a COM port name, another picks a device
 * number, and buttons open the port, close it and send the typed text. It implements callback, so
 * LED replies, whether "00" acknowledgements or decoded codes, are written to logcat.
 */
package com.pelledor.lib.routeled;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

public class MainActivity extends Activity implements callback{
    private Spinner spinner,spinner2;
    /**
     * The defaults are COM1 and device 0 until a spinner reports a selection.
     */
    private String spinnerCom = "COM1";
    private int spinnerFactory ;
    /**
     * Indexed by the ComPort spinner position, so that array resource must list the ports in this
     * order and have at most eight entries.
     */
    public static final String[] list = {"COM1", "COM2", "COM3","COM4","COM5", "COM6", "COM7", "COM8"};
    private EditText ed1;
    private TextView tv1;
    LED led;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A new LED is built on each onStart and replaces the shared serial controller; it is
        // built here on the main thread, whose Looper its handler needs.
        led = new LED(MainActivity.this);

        ed1 = (EditText) findViewById(R.id.ed1);
        spinner = (Spinner) findViewById(R.id.sp1);
        spinner2 = (Spinner) findViewById(R.id.sp2);
        listListenEvent2();
        listListenEvent();
    }

    public void btnsend(View view) {
        led.Send(ed1.getText().toString());
    }

    public void btnopen(View view) {
        // seldev runs first because it closes the port; openPort then reopens it at the selected
        // device's baud rate.
        led.seldev(spinnerFactory);
        led.openPort(spinnerCom);
    }

    public void btnclose(View view) {
        led.closePort();
    }
    @Override
    public void getdata(String data) {
        try {
            Log.d("morgan", "re "+data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void listListenEvent() {
        ArrayAdapter<CharSequence> comList = ArrayAdapter.createFromResource(
                this, R.array.ComPort,
                android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(comList);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                spinnerCom = list[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private void listListenEvent2() {
        ArrayAdapter<CharSequence> comList = ArrayAdapter.createFromResource(
                this, R.array.device,
                android.R.layout.simple_spinner_dropdown_item);
        spinner2.setAdapter(comList);
        spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // The position is used directly as the device number, so the device array must
                // list its entries in the order of the numbers that LED.Send handles, 0 to 7.
                spinnerFactory = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }
}
