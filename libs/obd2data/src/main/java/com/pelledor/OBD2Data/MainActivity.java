/*
 * Hosts a test screen where the user picks a port name, a baud rate and a device type from three
 * spinners, then opens or closes the port through one OBD2Data instance with a toggle button.
 * Fixed and typed commands go out through the same instance. Replies come back through
 * onDataCallback. It moves to the UI thread, turns the bytes into hex, runs processPGNData and
 * renders one of three text views, chosen by the device spinner. The spinner listeners fill
 * spinnerCom, spinnerBaud and spinnerFactory, which btnStartClick and the callback read later,
 * while resultStr collects sent commands and the latest processing result.
 */
package com.pelledor.OBD2Data;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

public class MainActivity extends Activity implements OBD2DataIF
{

    /**
     * The port listener indexes this array by spinner position, so its order must match the
     * R.array.ComPort entries; a position past its eight names would throw.
     */
    public static final String[] list = { "COM1", "COM2", "COM3", "COM4",
            "COM5", "COM6", "COM7", "COM8" };
    /**
     * Indexed by the position chosen in the R.array.ComBaud spinner, so that resource must list
     * these two rates in this order.
     */
    public static final int[] baudlist = { 9600, 38400 };
    /**
     * Device type codes indexed by the R.array.device spinner position; btnStartClick parses the
     * chosen code as an int for setDevice, and onDataCallback compares it as text to pick the
     * view.
     */
    public static final String[] Factorylist = { "0", "1", "2" };
    private Spinner spinner, spinner2, spinner3;
    private Button btn;
    private String spinnerCom = list[0];
    /**
     * Stays 38400 until the baud spinner reports a selection.
     */
    private int spinnerBaud = baudlist[1];
    private String spinnerFactory = "";
    /**
     * True while the port is open; btnStartClick flips it together with the button label.
     */
    boolean btnFlag = false;
    TextView textViewResult, textViewResult1, textViewResult2;
    EditText editText;
    /**
     * Created in onCreate with this activity as its OBD2DataIF, so its replies arrive through
     * onDataCallback.
     */
    OBD2Data obd2Data;
    Handler handler = new Handler();

    /**
     * Hex of the last received bytes and the last txdata, both overwritten on the UI thread by
     * every callback.
     */
    private String rx = "";
    private String tx = "";
    /**
     * Shown only by Showdata. It is replaced by each processPGNData result and extended by
     * sendCmdToTextView, so a typed command stays visible only until the next reply.
     */
    String resultStr = "";


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_obd);

        // Views must be looked up before the spinner setup below, which uses spinner, spinner2 and
        // spinner3.
        initTextView();

        obd2Data = new OBD2Data(this);
        obd2Data.asciitoint("20gg".getBytes());

        // Set up the spinner listeners
        listListenEvent();
        listListenEvent2();
        listListenEvent3();

    }

    @Override
    public void onResume()
    {
        super.onResume();

    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    /**
     * initial TextView layout
     */
    public void initTextView()
    {
        textViewResult = (TextView) findViewById(R.id.textResult);
        textViewResult1 = (TextView) findViewById(R.id.textResult1);
        textViewResult2 = (TextView) findViewById(R.id.textResult2);
        editText = (EditText) findViewById(R.id.edtInput);
        // Scrolling lets the long multi-line readouts be moved through inside fixed-size views.
        textViewResult.setMovementMethod(ScrollingMovementMethod.getInstance());
        textViewResult2.setMovementMethod(ScrollingMovementMethod
                .getInstance());
        textViewResult1.setMovementMethod(ScrollingMovementMethod
                .getInstance());

        spinner = (Spinner) findViewById(R.id.spinner1);
        spinner2 = (Spinner) findViewById(R.id.spinner2);
        spinner3 = (Spinner) findViewById(R.id.sel);
        btn = (Button) findViewById(R.id.btn);
    }

    /**
     * callback that get the data from com-port
     */
    @Override
    public void onDataCallback(final byte[] rxdata, final String txdata)
    {
        // runOnUiThread runs the block at once when already on the UI thread, otherwise it posts
        // it there; the views and the shared string fields are changed only inside it.
        MainActivity.this.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Converts the whole received array, starting at offset 0.
                rx = obd2Data.bytesHex(rxdata, 0, rxdata.length);
                Log.d("kevin", "onDataCallback" + rx);
                tx = txdata;

                // try catch Illegal value

                try
                {
                    // A NumberFormatException is swallowed so the screen still refreshes;
                    // resultStr then keeps its earlier value.
                    resultStr =obd2Data.processPGNData(rxdata, txdata);
                }
                catch (NumberFormatException e)
                {

                }

                // Only the view tied to the selected device type is updated, and the other two
                // keep their last text; a code other than 0, 1 or 2 updates none.
                if (spinnerFactory.equals("0"))
                {
                    textViewResult.setText(Showdata(rx,txdata));
                }
                else if (spinnerFactory.equals("1"))
                {
                    textViewResult1.setText(Showdata1(rx,txdata));
                } else if (spinnerFactory.equals("2"))
                {
                    textViewResult2.setText(Showdata2(rx,txdata));
                }


            }
        });
    }

    /**
     * Builds the device-0 readout from the getters, followed by the sent text, resultStr and the
     * received hex; every value is read at call time, after processPGNData has run.
     */
    public String Showdata(String Rxdata, String TxData)
    {
        String str = "EngineSpeed = " + obd2Data.getEngineSpeed() + "\nFanSpeed = "
                + obd2Data.getFanSpeed() + "\nTripDistance = "
                + obd2Data.getTripDistance() + "\nTotalDistance = "
                + obd2Data.getTotalDistance() + "\nEngineCoolantTemperature = "
                + obd2Data.getEngineCoolantTemperature() + "\nEngineOilTemperature = "
                + obd2Data.getEngineOilTemperature() + "\nParkingBrakeSwitch = "
                + obd2Data.getParkingBrakeSwitch() + "\nVehicleSpeed = "
                + obd2Data.getVehicleSpeed() + "\nBrakeSwitch = "
                + obd2Data.getBrakeSwitch() + "\nClutchSwitch = "
                + obd2Data.getClutchSwitch() + "\nEngineFuelRate = "
                + obd2Data.getEngineFuelRate() + "\nAmbientAirTemperature = "
                + obd2Data.getAmbientAirTemperature() + "\nTransmissionOilTemperature = "
                + obd2Data.getTransmissionOilTemperature() + "\nSend"
                + TxData + "\n" + resultStr + "\nReceive = " + Rxdata + "\n";
        return str;
    }

    /**
     * Device-1 readout; TxData is printed under the rxbuff label, and resultStr is not included.
     */
    public String Showdata1(String Rxdata, String TxData)
    {
        String str = "Speed: " + obd2Data.getVehicleSpeed()
                + "\nRPM: " + obd2Data.getEngineSpeed()
                + "\nEngine load: " + obd2Data.getEngineload()
                + "\nBattery Voltage: " + obd2Data.getBatteryVoltage()
                + "\nEngine Temperature: " + obd2Data.getEngineTemperature()
                + "\nThrottle position: " + obd2Data.getThrottleposition()
                + "\nEmergency Braking: " + obd2Data.getEmergencyBrake()
                + "\nBrake: " + obd2Data.getBrakeSwitch()
                + "\nClutch: " + obd2Data.getClutchSwitch()
                + "\nCruise Control: " + obd2Data.getCruise()
                + "\nDTC: " + obd2Data.getdtc()
                + "\nMAF: " + obd2Data.getMAF()
                + "\nDistance: " + obd2Data.getTotalDistance()
                + "\nAverage Fuel Economy: " + obd2Data.getFU()
                + "\nReceive = " + Rxdata
                + "\nrxbuff= " + TxData
                + "\n";
        return str;
    }

    /**
     * Device-2 readout with the same tail as Showdata1; its IntakeairT line reads
     * getAmbientAirTemperature.
     */
    public String Showdata2(String Rxdata, String TxData)
    {
        String str = "Fuel Pressure: " + obd2Data.getFP()
                + "\nRPM: " + obd2Data.getEngineSpeed()
                + "\nSpeed: " + obd2Data.getVehicleSpeed()
                + "\nEngine load: " + obd2Data.getEngineload()
                + "\nEnginecoolantT: " + obd2Data.getEngineCoolantTemperature()
                + "\nIntakeairT: " + obd2Data.getAmbientAirTemperature()
                + "\nThrottleposition: " + obd2Data.getThrottleposition()
                + "\nBatteryVoltage: " + obd2Data.getBatteryVoltage()
                + "\nMIL: " + obd2Data.getMIL()
                + "\nEmergencyBrake: " + obd2Data.getEmergencyBrake()
                + "\nAcceleration: " + obd2Data.getAcceleration()
                + "\nEmergencyBrake12: " + obd2Data.getEmergencyBrake12()
                + "\nPTO: " + obd2Data.getPTO()
                + "\nBRAKE: " + obd2Data.getBrakeSwitch()
                + "\nCLUTCH: " + obd2Data.getClutchSwitch()
                + "\nACC: " + obd2Data.getACC()
                + "\nDistanceSinceECUreset: " + obd2Data.getTotalDistance()
                + "\nReceive = " + Rxdata
                + "\nrxbuff= " + TxData
                + "\n";
        return str;
    }

    /**
     * Appends a cmd line to resultStr and returns the whole accumulated text; onSendClick ignores
     * the return value.
     */
    public String sendCmdToTextView(String data)
    {
        resultStr = resultStr + "cmd  :  " + data + "\n";
        return resultStr;
    }

    // Listen for ComPort list selection
    private void listListenEvent()
    {
        // The dropdown shows the entries of R.array.ComPort, but the stored value comes from list
        // at the same position.
        ArrayAdapter<CharSequence> comList = ArrayAdapter
                .createFromResource(MainActivity.this, R.array.ComPort,
                        android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(comList);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id)
            {
                // Example: picking the third entry stores list[2], which is COM3.
                spinnerCom = list[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
                // Leaving the selection empty keeps the previously stored value.
                return;
            }
        });
    }

    private void listListenEvent2()
    {
        ArrayAdapter<CharSequence> comList2 = ArrayAdapter
                .createFromResource(MainActivity.this, R.array.ComBaud,
                        android.R.layout.simple_spinner_dropdown_item);
        spinner2.setAdapter(comList2);
        spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id)
            {
                // Position 0 gives 9600 and position 1 gives 38400.
                spinnerBaud = baudlist[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
                return;
            }
        });
    }

    private void listListenEvent3()
    {
        ArrayAdapter<CharSequence> comList = ArrayAdapter
                .createFromResource(MainActivity.this, R.array.device,
                        android.R.layout.simple_spinner_dropdown_item);
        spinner3.setAdapter(comList);
        spinner3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id)
            {
                // Affects the display choice in onDataCallback at once, but reaches setDevice only
                // on the next START.
                spinnerFactory = Factorylist[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
                return;
            }
        });
    }

	public void btnStartClick(View v)
    {
        // Closing: the port is closed first, then the label and flag are reset so the next press
        // opens it again.
        if (btnFlag) // Close
        {
            Toast.makeText(this, spinnerCom + "  close", Toast.LENGTH_SHORT)
                    .show();
            obd2Data.closePort();
            btn.setText("START");
            btnFlag = false;
        }
        else
        // Open
        {
            Toast.makeText(this, spinnerCom + "  open", Toast.LENGTH_SHORT)
                    .show();
            // setDevice runs before openPort; Integer.parseInt throws if spinnerFactory is not
            // numeric.
            obd2Data.setDevice(Integer.parseInt(spinnerFactory));
            // The port name and baud come from the latest spinner choices; the label turns to STOP
            // without checking any result from openPort.
            obd2Data.openPort(spinnerCom,spinnerBaud);

            btn.setText("STOP");
            btnFlag = true;
        }
    }


    /**
     * Each BtnToSendClick handler passes one fixed numeric string to inputData; any reply comes
     * back through onDataCallback.
     */
    public void BtnToSendClick1(View v)
    {

        obd2Data.inputData("61444");
    }

    public void BtnToSendClick2(View v)
    {
        obd2Data.inputData("65213");

    }

    public void BtnToSendClick3(View v)
    {

        obd2Data.inputData("65248");
    }

    public void BtnToSendClick4(View v)
    {

        obd2Data.inputData("65262");
    }

    public void BtnToSendClick5(View v)
    {

        obd2Data.inputData("65265");
    }

    public void BtnToSendClick6(View v)
    {

        obd2Data.inputData("65269");
    }

    public void BtnToSendClick7(View v)
    {

        obd2Data.inputData("65272");
    }

    public void BtnToSendClick8(View v)
    {

        obd2Data.inputData("65266");
    }


    /**
     * Runs the same initnalOBD sequence as BtnIniClick.
     */
    public void BtnClickAT_1(View v)
    {
        obd2Data.initnalOBD();

    }

    public void BtnClickAT_2(View v)
    {
        // Each BtnClickAT handler sends one fixed AT command text, as it stands, through sendData.
        obd2Data.sendData("AT D");
    }

    public void BtnClickAT_3(View v)
    {
        obd2Data.sendData("AT L0");
    }

    public void BtnClickAT_4(View v)
    {
        obd2Data.sendData("AT E0");
    }

    public void BtnClickAT_5(View v)
    {
        obd2Data.sendData("AT SP A");
    }

    public void BtnClickAT_6(View v)
    {
        obd2Data.sendData("AT JE");
    }

    public void BtnClickAT_7(View v)
    {
        obd2Data.sendData("AT H1");
    }

    public void BtnIniClick(View v)
    {
        obd2Data.initnalOBD();

    }

    /**
     * Clears only the device-0 view and resultStr; textViewResult1 and textViewResult2 keep their
     * content.
     */
    public void BtnClear(View v)
    {
        textViewResult.setText("");
        resultStr = "";
    }

    /**
     * The command is recorded in resultStr before it is sent; the next reply's processPGNData
     * result replaces it unless that parse fails.
     */
    public void onSendClick(View v)
    {
        sendCmdToTextView(editText.getText().toString());
        obd2Data.sendData(editText.getText().toString());
    }


}
