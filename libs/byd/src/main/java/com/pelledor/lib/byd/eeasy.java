/*
 * Decodes eight kinds of CAN frame into readings held in package-private fields, each starting at
 * a sentinel that marks it unknown. Each frame goes to decode, which matches its id, stores the
 * parsed values and zeroes that frame's slot in countflag. re starts a background thread that
 * increments every slot once a second and restores a frame's fields to their sentinels once its
 * slot passes 2, so readings expire when frames stop arriving. Getters return the latest values.
 */
package com.pelledor.lib.byd;

public class eeasy {
    double TotalMile = -1;
    double Speed = -1;
    double Electriccurrent = -9999;
    double BatteryVoltage = -1;
    int BreakSW = -1;
    int BatterySOC = -1;
    int Busstatus = -1;
    int deceSW = -1;
    int RPM = -30000;
    int motorT = -50;
    int BreakPower = -1;
    int MotorP = -1;
    int acceSW = -1;
    String Gear = "";
    // CAN frame ids handled by decode()
    public int[] filter = {0x18FEE017, 0x18FE4197, 0x0CFE6CEE, 0x18FE4097, 0x18FE4297, 0x18FE2097, 0x18FE1F97, 0x18FFFB97};
    /**
     * One staleness counter per frame id, ordered like the branches of decode; decode zeroes a
     * slot and the timeout thread counts it up.
     */
    int[] countflag = new int[8];

    /**
     * Returns false and changes nothing for an unhandled id. Multi-byte values are little-endian
     * with each byte masked by 0xff; where a range test exists, an out-of-range raw value keeps
     * the previous reading.
     */
    public boolean decode(int id, int[] data) {
        boolean f = true;
        if (id == 0x18FEE017) {
            // Bytes 4 to 7 form a 32-bit value, built with a long so the top byte cannot overflow
            // int; e.g. bytes 0x10,0,0,0 give 16 * 0.125 = 2.0.
            TotalMile = ((data[7] & 0xff) * 16777216L + (data[6] & 0xff) * 65536 + (data[5] & 0xff) * 256 + (data[4] & 0xff)) * 0.125 > 563870911 ? TotalMile : ((data[7] & 0xff) * 16777216L + (data[6] & 0xff) * 65536 + (data[5] & 0xff) * 256 + (data[4] & 0xff)) * 0.125;
            countflag[0] = 0;

        } else if (id == 0x18FE4197) {

            BatterySOC = (data[4] & 0xff) > 254 ? BatterySOC : (data[4] & 0xff);
            BatteryVoltage = ((data[1] & 0xff) * 256 + (data[0] & 0xff)) * 0.1 > 6553.4 ? BatteryVoltage : ((data[1] & 0xff) * 256 + (data[0] & 0xff)) * 0.1;
            // The 1000 offset makes accepted values span -1000 to 1000; e.g. raw 12000 gives 1200
            // - 1000 = 200.
            Electriccurrent = ((data[3] & 0xff) * 256 + (data[2] & 0xff)) * 0.1 > 2000 ? Electriccurrent : ((data[3] & 0xff) * 256 + (data[2] & 0xff)) * 0.1 - 1000;

            countflag[1] = 0;

        } else if (id == 0x0CFE6CEE) {

            // Integer division by 256 keeps whole units only; e.g. bytes 0x80, 0x19 give 6528 /
            // 256 = 25.
            Speed = ((data[7] & 0xff) * 256 + (data[6] & 0xff)) / 256 > 250 ? Speed : ((data[7] & 0xff) * 256 + (data[6] & 0xff)) / 256;

            countflag[2] = 0;

        } else if (id == 0x18FE4097) {
            Busstatus = (data[0] & 0xff);
            BreakSW = (data[3] >> 4) & 0x01;
            // Only the low nibble selects the gear; any nibble other than these three leaves Gear
            // unchanged.
            if (((data[3]) & 0x0f) == 0x0d) {
                Gear = "R";
            } else if (((data[3]) & 0x0f) == 0x00) {
                Gear = "N";
            } else if (((data[3]) & 0x0f) == 0x0e) {
                Gear = "D";
            }
            countflag[3] = 0;
        } else if (id == 0x18FE4297) {
            acceSW = (int) ((data[2] & 0xff) * 0.4);
            deceSW = (data[3] & 0xff);

            countflag[4] = 0;
        } else if (id == 0x18FE2097) {
            // No range test here: results span -20000 to 45535, so the -30000 sentinel never
            // matches a decoded value.
            RPM = ((data[1] & 0xff) * 256 + (data[0] & 0xff)) - 20000;

            countflag[5] = 0;
        } else if (id == 0x18FE1F97) {
            // Decoded range -40 to 215 stays clear of the -50 sentinel.
            motorT = (data[6] & 0xff) - 40;

            countflag[6] = 0;
        } else if (id == 0x18FFFB97) {
            BreakPower = (data[1] & 0xff);
            MotorP = (data[0] & 0xff);

            countflag[7] = 0;
        } else {
            f = false;
        }
        return f;
    }

    public void reset() {
        TotalMile = -1;
        Speed = -1;
        Electriccurrent = -9999;
        acceSW = -1;
        BatterySOC = -1;
        Busstatus = -1;
        BatteryVoltage = -1;
        deceSW = -1;
        RPM = -30000;
        motorT = -50;
        BreakPower = -1;
        MotorP = -1;
        Gear = "";
        BreakSW = -1;
    }

    public int getDeceSW() {
        return deceSW;
    }

    public double getBatteryVoltage() {
        return BatteryVoltage;
    }

    public int getBatterySOC() {
        return BatterySOC;
    }

    public double getElectriccurrent() {
        return Electriccurrent;
    }

    public double getSpeed() {
        return Speed;
    }

    public int getRPM() {
        return RPM;
    }

    public int getAcceSW() {
        return acceSW;
    }

    public double getTotalMile() {
        return TotalMile;
    }

    public int getBusstatus() {
        return Busstatus;
    }

    public int getMotorT() {
        return motorT;
    }

    public String getGear() {
        return Gear;
    }

    public int getBreakPower() {
        return BreakPower;
    }

    public int getMotorP() {
        return MotorP;
    }

    public int getBreakSW() {
        return BreakSW;
    }

    public void re() {
        timeout t = new timeout();
        t.start();
    }

    // Resets values whose frame has not been received for more than two seconds
    private class timeout extends Thread {
        public void run() {
            super.run();
            while (true) {
                try {
                    for (int i = 0; i < countflag.length; i++) {
                        countflag[i]++;
                    }
                    // A slot passes 2 only after three sweeps with no matching frame; zeroing it
                    // then means the reset repeats every three sweeps while the frame stays
                    // absent.
                    if (countflag[0] > 2) {
                        TotalMile = -1;
                        countflag[0] = 0;
                    }
                    if (countflag[1] > 2) {
                        BatterySOC = -1;
                        BatteryVoltage = -1;
                        Electriccurrent = -9999;
                        countflag[1] = 0;
                    }
                    if (countflag[2] > 2) {
                        Speed = -1;
                        countflag[2] = 0;
                    }
                    if (countflag[3] > 2) {
                        Busstatus = -1;
                        BreakSW = -1;
                        Gear = "";
                        countflag[3] = 0;
                    }
                    if (countflag[4] > 2) {
                        acceSW = -1;
                        deceSW = -1;
                        countflag[4] = 0;
                    }
                    if (countflag[5] > 2) {
                        RPM = -30000;
                        countflag[5] = 0;
                    }
                    if (countflag[6] > 2) {
                        motorT = -50;
                        countflag[6] = 0;
                    }
                    if (countflag[7] > 2) {
                        BreakPower = -1;
                        MotorP = -1;
                        countflag[7] = 0;
                    }
                    Thread.sleep(1000);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    // Any exception, including an interrupt during sleep, ends the loop and with
                    // it the thread.
                    break;
                }
            }
        }
    }
}
