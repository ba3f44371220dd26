package com.pelledor.OBD2Data;

import android.util.Log;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * ELM-style J1939 adapter. Commands are queued as text (OBD2Data sends each with CR LF); a PGN is
 * requested as six hex digits, e.g. 65262 as "00FEEE". The ASCII reply is gathered in totaldata up
 * to the '>' prompt. The last 8 hex bytes of its data line are decoded per SAE J1939-71.
 */
public class j1939 {
    public boolean dataflag = false;
    public boolean WriteDataFlag = false;
    public byte[] totaldata = new byte[128];
    public Queue<String> queue = new ConcurrentLinkedQueue<String>();

    private float EngineSpeed = 0, FanSpeed = 0, TripDistance = 0, TotalDistance = 0;
    private float EngineCoolantTemperature = 0, EngineOilTemperature = 0, VehicleSpeed = 0;
    private float EngineFuelRate = 0, AmbientAirTemperature = 0, TransmissionOilTemperature = 0;
    private String ParkingBrakeSwitch = "NA", BrakeSwitch = "NA", ClutchSwitch = "NA";

    /**
     * Appends n bytes of buf at total and returns the new total. The first chunk after a command
     * (WriteDataFlag cleared) starts at 0. dataflag is set once the '>' prompt has come.
     */
    public int conbineByteArrays(byte[] buf, int n, int total) {
        if (!WriteDataFlag) {
            total = 0;
            WriteDataFlag = true;
        }
        for (int i = 0; i < n && total < totaldata.length; i++) {
            totaldata[total++] = buf[i];
            if (buf[i] == (byte) '>') {
                dataflag = true;
            }
        }
        return total;
    }

    public void initnalOBD() {
        sendData("AT D");
        sendData("AT L0");
        sendData("AT E0");
        sendData("AT SP A");
        sendData("AT JE");
        sendData("AT H1");
    }

    public boolean inputData(String pgn) {
        try {
            int p = Integer.parseInt(pgn);
            if (p < 0 || p > 0x3FFFF) {
                return false;
            }
            return queue.offer(String.format("%06X", p));
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public void sendData(String str) {
        queue.offer(str);
    }

    /**
     * Decodes the reply to the request tx. Returns the reply's text without the prompt, e.g. "OK",
     * "NO DATA" or the data line.
     */
    public String processPGNData(String ascii, String tx) {
        String shown = "";
        for (String line : ascii.replace(">", "").split("[\r\n]+")) {
            String s = line.replace(" ", "").trim();
            if (s.isEmpty() || s.equalsIgnoreCase(tx.replace(" ", ""))) {
                continue;
            }
            shown = shown.isEmpty() ? line.trim() : shown + " " + line.trim();
            if (tx.matches("[0-9A-Fa-f]{6}") && s.matches("[0-9A-Fa-f]{16,}")) {
                int[] d = new int[8];
                for (int i = 0; i < 8; i++) {
                    d[i] = Integer.parseInt(s.substring(s.length() - 16 + i * 2, s.length() - 14 + i * 2), 16);
                }
                decode(Integer.parseInt(tx, 16), d);
            }
        }
        Log.d("obd2", "j1939 " + tx + " => " + shown);
        return shown;
    }

    /** d[0] is byte 1 of the PGN's data. A raw value above its valid range (not available) is skipped. */
    private void decode(int pgn, int[] d) {
        switch (pgn) {
            case 61444: // EEC1: SPN 190 engine speed, bytes 4-5, 0.125 rpm/bit
                EngineSpeed = spn(d, 3, 2, 0.125f, 0, EngineSpeed);
                break;
            case 65213: // Fan drive: SPN 1639 fan speed, bytes 3-4, 0.125 rpm/bit
                FanSpeed = spn(d, 2, 2, 0.125f, 0, FanSpeed);
                break;
            case 65248: // VD: SPN 244 trip distance, bytes 1-4, SPN 245 total distance, bytes 5-8, 0.125 km/bit
                TripDistance = spn(d, 0, 4, 0.125f, 0, TripDistance);
                TotalDistance = spn(d, 4, 4, 0.125f, 0, TotalDistance);
                break;
            case 65262: // ET1: SPN 110 coolant, byte 1, 1 C/bit -40; SPN 175 oil, bytes 3-4, 0.03125 C/bit -273
                EngineCoolantTemperature = spn(d, 0, 1, 1, -40, EngineCoolantTemperature);
                EngineOilTemperature = spn(d, 2, 2, 0.03125f, -273, EngineOilTemperature);
                break;
            case 65265: // CCVS: SPN 70 parking brake, byte 1 bits 3-4; SPN 84 speed, bytes 2-3, 1/256 km/h per bit;
                        // SPN 597 brake, byte 4 bits 5-6; SPN 598 clutch, byte 4 bits 7-8
                ParkingBrakeSwitch = state(d[0] >> 2);
                VehicleSpeed = spn(d, 1, 2, 1 / 256f, 0, VehicleSpeed);
                BrakeSwitch = state(d[3] >> 4);
                ClutchSwitch = state(d[3] >> 6);
                break;
            case 65269: // AMB: SPN 171 ambient air, bytes 4-5, 0.03125 C/bit -273
                AmbientAirTemperature = spn(d, 3, 2, 0.03125f, -273, AmbientAirTemperature);
                break;
            case 65272: // TRF1: SPN 177 transmission oil, bytes 5-6, 0.03125 C/bit -273
                TransmissionOilTemperature = spn(d, 4, 2, 0.03125f, -273, TransmissionOilTemperature);
                break;
            case 65266: // LFE: SPN 183 engine fuel rate, bytes 1-2, 0.05 L/h per bit
                EngineFuelRate = spn(d, 0, 2, 0.05f, 0, EngineFuelRate);
                break;
            default:
                break;
        }
    }

    /** Little-endian n-byte value at d[i]; valid up to 0xFA, 0xFAFF or 0xFAFFFFFF. */
    private float spn(int[] d, int i, int n, float res, float off, float old) {
        long raw = 0;
        for (int k = n - 1; k >= 0; k--) {
            raw = raw * 256 + d[i + k];
        }
        if (raw > (0xFBL << (8 * (n - 1))) - 1) {
            return old;
        }
        return raw * res + off;
    }

    /** Two-bit switch state: 00 off, 01 on, 10 error, 11 not available. */
    private String state(int bits) {
        switch (bits & 0x03) {
            case 0:
                return "OFF";
            case 1:
                return "ON";
            case 2:
                return "Error";
            default:
                return "NA";
        }
    }

    public float getEngineSpeed() {
        return EngineSpeed;
    }

    public float getFanSpeed() {
        return FanSpeed;
    }

    public float getTripDistance() {
        return TripDistance;
    }

    public float getTotalDistance() {
        return TotalDistance;
    }

    public float getEngineCoolantTemperature() {
        return EngineCoolantTemperature;
    }

    public float getEngineOilTemperature() {
        return EngineOilTemperature;
    }

    public String getParkingBrakeSwitch() {
        return ParkingBrakeSwitch;
    }

    public float getVehicleSpeed() {
        return VehicleSpeed;
    }

    public String getBrakeSwitch() {
        return BrakeSwitch;
    }

    public String getClutchSwitch() {
        return ClutchSwitch;
    }

    public float getEngineFuelRate() {
        return EngineFuelRate;
    }

    public float getAmbientAirTemperature() {
        return AmbientAirTemperature;
    }

    public float getTransmissionOilTemperature() {
        return TransmissionOilTemperature;
    }
}
