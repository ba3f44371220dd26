/*
 * Decodes eight kinds of CAN frame into vehicle and battery readings, each field starting at a
 * sentinel that marks it unknown. decode matches the id, stores parsed values and zeroes that
 * frame's slot in countflag. re starts a thread that once a second increments every slot and
 * restores a frame's fields to their sentinels when its slot passes 2. decode is synchronized and
 * the thread sweeps inside a block on the same instance, so a sweep never interleaves with a
 * decode.
 */
package com.pelledor.lib.byd;

public class tronetek {
    /**
     * Staleness counter per frame id, slots ordered as the branches of decode.
     */
    int[] countflag = new int[8];
    // CAN frame ids handled by decode()
    public int[] filter = {0x0CF101A7,0x18F120F0,0x18F13DF3,0x18F141F3,0x18F13EF3,0x18FFC09E,0x18F43A17,0x18FEC117};
    int BreakSW = -1;
    int RPM = -20000;
    int Charging = -1;
    int BatteryHighT = -50;
    int BatteryLowT = -50;
    int Cold1 = -1;
    int Cold2 = -1;
    int ACC = -1;
    int ON = -1;
    int Alert = -1;
    int Handbrake = -1;
    int Rear = -1;
    int Front = -1;
    int Middle = -1;
    int Back = -1;
    double acceSW = -1;
    double Speed = -1;
    double BatteryVoltage = -1;
    double Electriccurrent = -9999;
    double BatterySOC = -1;
    double OutsideT = -100;
    double TotalMile = -1;
    double TripMile = -1;

    /**
     * Returns false for an unhandled id. Multi-byte values are little-endian; where a range test
     * exists, a raw value beyond it keeps the previous reading.
     */
    public synchronized boolean decode(int id, int[] data) {
        boolean f = true;
        if (id == 0x0CF101A7) {
            // BreakSW comes from bit 7 of byte 0; acceSW is byte 1 times 0.4, e.g. 250 gives
            // 100.0.
            BreakSW = (data[0] >> 7) & 0x01;
            acceSW = (data[1] & 0xff) * 0.4;
            // Integer division by 256 keeps whole units only; e.g. bytes 0x00, 0x32 give 12800 /
            // 256 = 50. Results above 200 keep the previous Speed.
            Speed = ((data[3] & 0xff) * 256 + data[2]) / 256 > 200 ? Speed : ((data[3] & 0xff) * 256 + data[2]) / 256;
            countflag[0] = 0;

        } else if (id == 0x18F120F0) {

            // Raw values up to 24000 are shifted down by 12000, giving -12000 to 12000, outside of
            // which the -20000 sentinel sits; e.g. raw 13500 gives 1500.
            RPM = ((data[3] & 0xff) * 256 + (data[2] & 0xff)) > 24000 ? RPM : ((data[3] & 0xff) * 256 + (data[2] & 0xff)) - 12000;
            countflag[1] = 0;

        } else if (id == 0x18F13DF3) {
            BatteryVoltage = ((data[1] & 0xff) * 256 + (data[0] & 0xff)) * 0.1 > 1000 ? BatteryVoltage : ((data[1] & 0xff) * 256 + (data[0] & 0xff)) * 0.1;
            // Accepted current spans -1000 to 1000 after the offset; e.g. raw 12000 gives 200.
            Electriccurrent = ((data[3] & 0xff) * 256 + (data[2] & 0xff)) * 0.1 > 2000 ? Electriccurrent : ((data[3] & 0xff) * 256 + (data[2] & 0xff)) * 0.1 - 1000;
            // Raw times 0.4 must not exceed 100, so raw values above 250 are rejected; e.g. raw
            // 200 gives 80.0.
            BatterySOC = ((data[5] & 0xff) * 256 + (data[4] & 0xff)) * 0.4 > 100 ? BatterySOC : ((data[5] & 0xff) * 256 + (data[4] & 0xff)) * 0.4;
            countflag[2] = 0;
        } else if (id == 0x18F141F3) {
            // Only these two byte values change Charging; any other value keeps the previous
            // state.
            if (data[4] == 0xAA) {
                Charging = 0;
            } else if (data[4] == 0x55) {
                Charging = 1;
            }
            countflag[3] = 0;
        } else if (id == 0x18F13EF3) {
            // Byte minus 40 spans -40 to 215, which keeps clear of the -50 sentinel.
            BatteryHighT = (data[4] & 0xff) - 40;
            BatteryLowT = (data[5] & 0xff) - 40;
            countflag[4] = 0;

        } else if (id == 0x18FFC09E) {
            Cold1 = (data[2] >> 7) & 0x01;
            Cold2 = (data[2] >> 5) & 0x01;
            // Half-unit steps offset by 30 span -30 to 97.5; e.g. byte 100 gives 20.0. The -100
            // sentinel lies outside.
            OutsideT = (data[4] & 0xff) * 0.5 - 30;

            countflag[5] = 0;
        } else if (id == 0x18F43A17) {
            // Byte 1 carries eight flags, bit 7 for ACC down to bit 0 for Back, each extracted as
            // 0 or 1.
            ACC = (data[1] >> 7) & 0x01;
            ON = (data[1] >> 6) & 0x01;
            Alert = (data[1] >> 5) & 0x01;
            Handbrake = (data[1] >> 4) & 0x01;
            Rear = (data[1] >> 3) & 0x01;
            Front = (data[1] >> 2) & 0x01;
            Middle = (data[1] >> 1) & 0x01;
            Back = (data[1]) & 0x01;
            countflag[6] = 0;
        } else if (id == 0x18FEC117) {
            // Each 32-bit counter is built with a long to avoid int overflow and scaled by 0.005;
            // e.g. raw 200 gives 1.0. Bytes 0 to 3 feed TotalMile, bytes 4 to 7 TripMile.
            TotalMile = ((data[3] & 0xff) * 16777216L + (data[2] & 0xff) * 65536 + (data[1] & 0xff) * 256 + (data[0] & 0xff)) * 0.005 > 21055406 ? TotalMile : ((data[3] & 0xff) * 16777216L + (data[2] & 0xff) * 65536 + (data[1] & 0xff) * 256 + (data[0] & 0xff)) * 0.005;
            TripMile = ((data[7] & 0xff) * 16777216L + (data[6] & 0xff) * 65536 + (data[5] & 0xff) * 256 + (data[4] & 0xff)) * 0.005 > 21055406 ? TripMile : ((data[7] & 0xff) * 16777216L + (data[6] & 0xff) * 65536 + (data[5] & 0xff) * 256 + (data[4] & 0xff)) * 0.005;
            countflag[7] = 0;
        } else {
            f = false;
        }
        return f;
    }

    public void reset() {
        BreakSW = -1;
        RPM = -20000;
        Charging = -1;
        BatteryHighT = -50;
        BatteryLowT = -50;
        Cold1 = -1;
        Cold2 = -1;
        ACC = -1;
        ON = -1;
        Alert = -1;
        Handbrake = -1;
        Rear = -1;
        Front = -1;
        Middle = -1;
        Back = -1;
        acceSW = -1;
        Speed = -1;
        BatteryVoltage = -1;
        Electriccurrent = -9999;
        BatterySOC = -1;
        OutsideT = -100;
        TotalMile = -1;
        TripMile = -1;
    }

    public int getRPM() {
        return RPM;
    }

    public int getMiddle() {
        return Middle;
    }

    public double getAcceSW() {
        return acceSW;
    }

    public double getSpeed() {
        return Speed;
    }

    public int getFront() {
        return Front;
    }

    public double getElectriccurrent() {
        return Electriccurrent;
    }

    public int getBreakSW() {
        return BreakSW;
    }

    public int getBack() {
        return Back;
    }

    public double getBatterySOC() {
        return BatterySOC;
    }

    public double getBatteryVoltage() {
        return BatteryVoltage;
    }

    public double getOutsideT() {
        return OutsideT;
    }

    public int getACC() {
        return ACC;
    }

    public int getAlert() {
        return Alert;
    }

    public int getBatteryHighT() {
        return BatteryHighT;
    }

    public int getBatteryLowT() {
        return BatteryLowT;
    }

    public int getCharging() {
        return Charging;
    }

    public int getCold1() {
        return Cold1;
    }

    public double getTotalMile() {
        return TotalMile;
    }

    public int getCold2() {
        return Cold2;
    }

    public double getTripMile() {
        return TripMile;
    }

    public int getHandbrake() {
        return Handbrake;
    }

    public int getON() {
        return ON;
    }

    public int getRear() {
        return Rear;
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
                    // The lock keeps decode from zeroing a slot between increment and check; it is
                    // released before sleeping, so decode is not blocked for the whole second.
                    synchronized (tronetek.this) {
                    for (int i = 0; i < countflag.length; i++) {
                        countflag[i]++;
                    }
                    // A slot passes 2 after three sweeps without its frame; zeroing it makes the
                    // reset repeat every three sweeps while the frame stays absent.
                    if (countflag[0] > 2) {
                        BreakSW = -1;
                        acceSW = -1;
                        Speed = -1;
                        countflag[0] = 0;
                    }
                    if (countflag[1] > 2) {
                        RPM = -20000;
                        countflag[1] = 0;
                    }
                    if (countflag[2] > 2) {
                        BatteryVoltage = -1;
                        Electriccurrent = -9999;
                        BatterySOC = -1;
                        countflag[2] = 0;
                    }
                    if (countflag[3] > 2) {
                        Charging = -1;
                        countflag[3] = 0;
                    }
                    if (countflag[4] > 2) {
                        BatteryHighT = -50;
                        BatteryLowT = -50;
                        countflag[4] = 0;
                    }
                    if (countflag[5] > 2) {
                        Cold1 = -1;
                        Cold2 = -1;
                        OutsideT = -100;
                        countflag[5] = 0;
                    }
                    if (countflag[6] > 2) {
                        ACC = -1;
                        ON = -1;
                        Alert= -1;
                        Handbrake= -1;
                        Rear= -1;
                        Front= -1;
                        Middle= -1;
                        Back= -1;
                        countflag[6] = 0;
                    }
                    if (countflag[7] > 2) {
                        TotalMile= -1;
                        TripMile= -1;
                        countflag[7] = 0;
                    }
                    }

                    Thread.sleep(1000);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    // Any exception, including an interrupt during sleep, ends the thread; expiry
                    // stops until re is called again.
                    break;
                }
            }
        }
    }
}
