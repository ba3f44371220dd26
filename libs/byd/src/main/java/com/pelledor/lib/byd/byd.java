/*
 * Decodes CAN frames with sixteen known identifiers into vehicle fields and exposes those fields
 * through getters. Each identifier owns one slot in countflag, and decode sets that slot to 0
 * whenever its frame arrives. re starts a background thread that raises every slot once a second
 * and puts a group's fields back to their sentinels once its frame stops arriving. As a result,
 * the fields are shared between the thread calling decode and that timeout thread. reset puts
 * every field back to its sentinel at once without touching the counters.
 */
package com.pelledor.lib.byd;

public class byd {

	/**
	 * Each field starts at a sentinel below anything decode can store. For example, current starts
	 * at -9999 while its lowest decoded value is -1000, and RPM starts at -20000 against a decoded
	 * minimum of -11000. reset and the timeout thread restore these same values.
	 */
	double Speed = -1;
	double Electriccurrent = -9999;
	double TotalMile = -1;
	double LowVoltage = -1;
	double HighVoltage= -1;

	int BreakSW = -1;
	int BatteryVoltage = -1;
	int BatterySOC = -1;
	int BatteryTemp = -1;
	int Leakage = -1;
	int Front = -1;
	int Middle = -1;
	int Back = -1;
	int Lowbeam = -1;
	int Highbeam = -1;
	int Left = -1;
	int Right = -1;
	int Reversing = -1;
	int acceSW = -1;
	int deceSW = -1;
	
	int LowBattery = -1;
	int HighBattery = -1;
	
	int LowTBattery = -1;
	int HighTBattery = -1;
	
	int BatteryHighT = -50;
	int BatteryLowT = -50;
	
	int Lcharge = -1;
	int Lconnect = -1;
	int Lerror = -1;
	
	int Rcharge = -1;
	int Rconnect = -1;
	int Rerror = -1;	
	
	int WaterT1 = -1;
	int WaterT2 = -1;	
	
	int ABS = -1;
	
	int RPM = -20000;
	
	int PACK1 = -50;
	int PACK2 = -50;
	
	String Gear = "";
	
	/**
	 * Slot i counts timeout passes since the frame filter[i] was last decoded, so both arrays must
	 * keep the same order and length.
	 */
	int[] countflag = new int[16];

	public int filter[] = { 0x18FEF100, 0x18FC08F4, 0x18FC0AF4, 0x18FC0BF4,
			0x18F30800, 0x18F00503, 0x18FC1A21, 0x18FC1921, 0x18F30500, 0x18F0010B, 
			0x18FC00F4,0x0CFAE621,0x18FED925,0x18F31100,0x18FC1721,0x18FC10F4};

	// Out-of-range readings keep the previous value
	public boolean decode(int id,int[] data) {
		// Returns true only for a listed identifier; any other id leaves every field unchanged.
		// data must hold every byte index read for that id, up to data[7].
		boolean rb = false;
		
		if (id == 0x18FEF100) {
			// Little-endian 16-bit raw value divided by 256 with integer division. For example,
			// data[1]=0x00 and data[2]=0x32 give 12800/256 = 50. The highest result is 255, so the
			// check rejects 251 to 255.
			int speed = ((data[2] & 0xFF) * 256 + (data[1] & 0xFF)) / 256;
			if (speed <= 250.996) Speed = speed;

			// Bits 4 and 5 of data[3], giving 0 to 3.
			BreakSW = ((data[3] >> 4) & 0x03);
			countflag[0] = 0;
			rb = true;
		} else if (id == 0x18FC08F4) {
			int voltage = (data[1] & 0xFF) * 256 + (data[0] & 0xFF);
			if (voltage <= 1000) BatteryVoltage = voltage;

			// Raw value times 0.1, with 1000 subtracted afterwards. Raw 10000 gives 1000.0 and
			// stores 0. The range check applies before the offset, so stored values lie between
			// -1000 and 1000.
			double current = ((data[3] & 0xFF) * 256
					+ (data[2] & 0xFF)) * 0.1;
			if (current <= 2000) Electriccurrent = current - 1000;

			int soc = (data[5] & 0xFF);
			if (soc <= 100) BatterySOC = soc;

			countflag[1] = 0;
			rb = true;
		} else if (id == 0x18FC0AF4) {
			int lowBattery = (data[1] & 0xFF) * 256
					+ (data[0] & 0xFF);
			if (lowBattery <= 1000) LowBattery = lowBattery;
			
			// Scaled by 0.01, so raw 330 gives 3.3; values above 5 are dropped.
			double lowVoltage = ((data[3] & 0xFF) * 256
					+ (data[2] & 0xFF)) * 0.01;
			if (lowVoltage <= 5) LowVoltage = lowVoltage;
			
			int highBattery = (data[5] & 0xFF) * 256
					+ (data[4] & 0xFF);
			if (highBattery <= 1000) HighBattery = highBattery;
			
			double highVoltage = ((data[7] & 0xFF) * 256
					+ (data[6] & 0xFF)) * 0.01;
			if (highVoltage <= 5) HighVoltage = highVoltage;
			
			countflag[2] = 0;
			rb = true;
		} else if (id == 0x18FC0BF4) {
			int lowTBattery = (data[1] & 0xFF) * 256
					+ (data[0] & 0xFF);
			if (lowTBattery <= 1000) LowTBattery = lowTBattery;
			
			int lowT = (data[2] & 0xFF);
			// Stored with an offset of -40, so raw 65 becomes 25, and raw values above 200 are
			// dropped, keeping the result between -40 and 160.
			if (lowT <= 200) BatteryLowT = lowT - 40;
			
			int highTBattery = (data[5] & 0xFF) * 256
					+ (data[4] & 0xFF);
			if (highTBattery <= 1000) HighTBattery = highTBattery;
			
			int highT = (data[6] & 0xFF);
			if (highT <= 200) BatteryHighT = highT - 40;
			
			countflag[3] = 0;
			rb = true;
		} else if (id == 0x18F30800) {

			// A 24-bit little-endian value from data[1] to data[3] times 0.1. For example, 0x10,
			// 0x27, 0x00 gives 10000 and then 1000.0.
			double mile = ((data[3] & 0xFF) * 65536
					+ (data[2] & 0xFF) * 256 + (data[1] & 0xFF)) * 0.1;
			if (mile <= 21055406) TotalMile = mile;
			
			countflag[4] = 0;
			rb = true;
		} else if (id == 0x18F00503) {

			// Bytes 124, 125 and 126 map to R, N and D, and any other byte gives X. The empty
			// string means no frame has arrived yet or the frame timed out.
			if ((data[3] & 0xFF) == 124)
				Gear = "R";
			else if ((data[3] & 0xFF) == 125)
				Gear = "N";
			else if ((data[3] & 0xFF) == 126)
				Gear = "D";
			else
				Gear = "X";
			countflag[5] = 0;
			rb = true;
		} else if (id == 0x18FC1A21) {

			// data[0] bits 2 to 5 and bits 6 to 7, plus the low nibble of data[1]; the right-side
			// frame at 0x18FC1921 uses the same layout.
			Lcharge = (data[0] >> 2) & 0x0F;
			Lconnect = (data[0] >> 6) & 0x03;
			Lerror = data[1] & 0x0F;
			
			countflag[6] = 0;
			rb = true;
		} else if (id == 0x18FC1921) {

			Rcharge = (data[0] >> 2) & 0x0F;
			Rconnect = (data[0] >> 6) & 0x03;
			Rerror = data[1] & 0x0F;
			
			countflag[7] = 0;
			rb = true;
		} else if (id == 0x18F30500) {

			WaterT1 = data[3] & 0x03;
			WaterT2 = (data[3] >> 2) & 0x03;
			countflag[8] = 0;
			rb = true;
		} else if (id == 0x18F0010B) {

			ABS = (data[5] >> 4) & 0x03;
			countflag[9] = 0;
			rb = true;
		} else if (id == 0x18FC00F4) {

			BatteryTemp = (data[0] >> 4) & 0x03;
			Leakage = (data[0] >> 6) & 0x03;
			countflag[10] = 0;
			rb = true;
		} else if (id == 0x0CFAE621) {

			Front = (data[0] >> 1) & 0x01;
			Middle = (data[0] >> 2) & 0x01;
			Back = (data[0] >> 3) & 0x01;
			countflag[11] = 0;
			rb = true;
		} else if (id == 0x18FED925) {

			// Lowbeam uses bits 0 to 1 and Reversing bits 4 to 5 of data[0]. Right and Left use
			// bits 2 to 3 and 4 to 5 of data[1], and Highbeam uses bits 6 to 7 of data[2].
			Lowbeam = (data[0]) & 0x03;
			Right = (data[1] >> 2) & 0x03;
			Reversing = (data[0] >> 4) & 0x03;
			Left = (data[1] >> 4) & 0x03;
			Highbeam = (data[2] >> 6) & 0x03;
			countflag[12] = 0;
			rb = true;
		} else if (id == 0x18F31100) {

			// Whole bytes, stored without any range check.
			acceSW = data[1] & 0xFF;
			deceSW = data[2] & 0xFF;
			countflag[13] = 0;
			rb = true;
		} else if (id == 0x18FC1721) {
			int rpm = (data[1] & 0xFF) * 256 + (data[0] & 0xFF);
			// Offset of -11000, so raw 11500 stores 500. Raw values above 22000 are dropped,
			// keeping RPM between -11000 and 11000.
			if (rpm <= 22000) RPM = rpm - 11000;
			countflag[14] = 0;
			rb = true;
		} else if (id == 0x18FC10F4) {
					int pack1 = (data[4] & 0xFF);
					if (pack1 <= 200) PACK1 = pack1 - 40;

					int pack2 = (data[5] & 0xFF);
					if (pack2 <= 200) PACK2 = pack2 - 40;

					countflag[15] = 0;

					rb = true;
				}

		return rb;
	}

	/**
	 * Restores every sentinel but leaves countflag unchanged, so the timeout schedule carries on
	 * from its current counts.
	 */
	public void reset() {

		Speed = -1;
		Electriccurrent = -9999;
		TotalMile = -1;
		BreakSW = -1;
		BatteryVoltage = -1;
		BatterySOC = -1;
		BatteryTemp = -1;
		Leakage = -1;
		Front = -1;
		Middle = -1;
		Back = -1;
		Lowbeam = -1;
		Highbeam = -1;
		Left = -1;
		Right = -1;
		Reversing = -1;
		acceSW = -1;
		deceSW = -1;
		
		Gear = "";

		LowBattery = -1;
		HighBattery = -1;
		
		LowTBattery = -1;
		HighTBattery = -1;
		
		BatteryHighT = -50;
		BatteryLowT = -50;
		
		Lcharge = -1;
		Lconnect = -1;
		Lerror = -1;
		
		Rcharge = -1;
		Rconnect = -1;
		Rerror = -1;	
		
		WaterT1 = -1;
		WaterT2 = -1;	
		
		ABS = -1;
		
		RPM = -20000;
		
		PACK1 = -50;
		PACK2 = -50;
		
		LowVoltage = -1;
		HighVoltage = -1;
	}

	public double getSpeed() {
		return Speed;
	}

	public double getElectriccurrent() {
		return Electriccurrent;
	}

	public double getTotalMile() {
		return TotalMile;
	}
	
	public int getBack() {
		return Back;
	}

	public int getAcceSW() {
		return acceSW;
	}

	public int getBreakSW() {
		return BreakSW;
	}

	public int getBatterySOC() {
		return BatterySOC;
	}

	public int getBatteryTemp() {
		return BatteryTemp;
	}

	public int getBatteryVoltage() {
		return BatteryVoltage;
	}

	public int getDeceSW() {
		return deceSW;
	}

	public int getFront() {
		return Front;
	}

	public String getGear() {
		return Gear;
	}

	public int getHighbeam() {
		return Highbeam;
	}

	public int getLeft() {
		return Left;
	}

	public int getLeakage() {
		return Leakage;
	}

	public int getLowbeam() {
		return Lowbeam;
	}

	public int getMiddle() {
		return Middle;
	}

	public int getReversing() {
		return Reversing;
	}

	public int getRight() {
		return Right;
	}

	public double getHighVoltage() {
		return HighVoltage;
	}

	public double getLowVoltage() {
		return LowVoltage;
	}

	public int getHighBattery() {
		return HighBattery;
	}

	public int getLowBattery() {
		return LowBattery;
	}

	public int getBatteryLowT() {
		return BatteryLowT;
	}

	public int getBatteryHighT() {
		return BatteryHighT;
	}

	public int getRPM() {
		return RPM;
	}

	public int getABS() {
		return ABS;
	}

	public int getHighTBattery() {
		return HighTBattery;
	}

	public int getLowTBattery() {
		return LowTBattery;
	}

	public int getLcharge() {
		return Lcharge;
	}

	public int getLconnect() {
		return Lconnect;
	}

	public int getLerror() {
		return Lerror;
	}

	public int getPACK1() {
		return PACK1;
	}

	public int getPACK2() {
		return PACK2;
	}

	public int getRcharge() {
		return Rcharge;
	}

	public int getRconnect() {
		return Rconnect;
	}

	public int getRerror() {
		return Rerror;
	}

	public int getWaterT1() {
		return WaterT1;
	}

	public int getWaterT2() {
		return WaterT2;
	}

	/**
	 * Each call starts another timeout thread. It loops until sleep is interrupted or some other
	 * exception ends it.
	 */
	public void re() {
		timeout t = new timeout();
		t.start();
	}

	// Resets each group of values once its frame has not been seen for three ticks
	private class timeout extends Thread {
		public void run() {
			super.run();
			while (true) {
				try {
					// The first pass runs as soon as the thread starts. A frame decoded just after
					// a pass goes from 0 to 1, 2 and then 3, so its group resets on the third pass
					// without it.
					for (int i = 0; i < countflag.length; i++) {
						countflag[i]++;
					}

					// Setting the slot back to 0 means a silent group is reset again only every
					// third pass, not on every pass.
					if (countflag[0] > 2) {
						Speed = -1;
						BreakSW = -1;
						countflag[0] = 0;
					}

					if (countflag[1] > 2) {
						BatteryVoltage = -1;
						Electriccurrent = -9999;
						BatterySOC = -1;
						countflag[1] = 0;
					}
					
					if (countflag[2] > 2) {
						LowBattery = -1;
						HighBattery = -1;
						LowVoltage = -1;
						HighVoltage = -1;
						countflag[2] = 0;
					}
					
					if (countflag[3] > 2) {
						LowTBattery = -1;
						HighTBattery = -1;
						BatteryHighT = -50;
						BatteryLowT = -50;
						countflag[3] = 0;
					}		
					
					if (countflag[4] > 2) {
						TotalMile = -1;
						countflag[4] = 0;
					}
					if (countflag[5] > 2) {
						Gear = "";
						countflag[5] = 0;
					}
					if (countflag[6] > 2) {
						Lcharge = -1;
						Lconnect = -1;
						Lerror = -1;
						countflag[6] = 0;
					}				
					if (countflag[7] > 2) {
						Rcharge = -1;
						Rconnect = -1;
						Rerror = -1;	
						countflag[7] = 0;
					}				
					if (countflag[8] > 2) {
						WaterT1 = -1;
						WaterT2 = -1;	
						countflag[8] = 0;
					}				
					if (countflag[9] > 2) {
						ABS = -1;
						countflag[9] = 0;
					}				
					if (countflag[10] > 2) {
						BatteryTemp = -1;
						Leakage = -1;
						countflag[10] = 0;
					}				
					if (countflag[11] > 2) {
						Front = -1;
						Middle = -1;
						Back = -1;
						countflag[11] = 0;
					}				
					if (countflag[12] > 2) {
						Lowbeam = -1;
						Highbeam = -1;
						Left = -1;
						Right = -1;
						Reversing = -1;
						countflag[12] = 0;
					}				
					if (countflag[13] > 2) {
						acceSW = -1;
						deceSW = -1;
						countflag[13] = 0;
					}
					if (countflag[14] > 2) {
						RPM = -20000;
						countflag[14] = 0;
					}
					if (countflag[15] > 2) {
						PACK1 = -50;
						PACK2 = -50;
						countflag[15] = 0;
					}
					
					// An InterruptedException here is caught below, printed, and breaks out of the
					// loop, which ends the thread.
					Thread.sleep(1000);
				} catch (Exception e) {
					e.printStackTrace();
					break;
				}
			}
		}
	}
}
