/*
 * Feeds NMEA sentences to TceGpsCenter through BackgroundSupport.nmea and checks what it writes
 * into clsBusStatus and into its own platform fields. Updates land asynchronously, so each test
 * awaits a marker value before asserting. The last test checks that a no-fix RMC and a cut-off RMC
 * both leave the last good position in place.
 */
package com.gallevo.bms;

import static org.junit.Assert.assertEquals;

import board.Start;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * TceGpsCenter, the NMEA listener that InitBMS registers: RMC, GSA, GGA and GSV sentences into
 * the bus status (clsBusStatus.Gps_*) and the position block of the platform reports.
 */
@RunWith(RobolectricTestRunner.class)
public class TceGpsCenterTest {
	private BackgroundSupport s;
	private GlobalVariable g;

	@Before
	public void setUp() throws Exception {
		s = new BackgroundSupport();
		g = s.boot();
	}

	@After
	public void tearDown() throws Exception {
		// The null check only matters when the BackgroundSupport constructor threw, and it keeps
		// that failure from being hidden behind a NullPointerException.
		if (s != null)
			s.close();
	}

	@Test
	public void sentencesFillTheBusPositionSpeedAndFix() throws Exception {
		BackgroundSupport.nmea(g, "GPRMC,083015.00,A,2408.2200,N,12041.1600,E,20.0,123.4,161226,,,A");
		BackgroundSupport.nmea(g, "GPGSA,A,3,04,05,09,12,24,25,29,,,,,,1.8,1.0,1.5");
		BackgroundSupport.nmea(g, "GPGGA,083015.00,2408.2200,N,12041.1600,E,1,08,1.0,35.2,M,17.0,M,,");
		BackgroundSupport.nmea(g, "GPGSV,3,1,11,04,45,120,40,05,30,200,38,09,60,030,42,12,10,300,30");
		// Waits for one field from each sentence type (RMC minutes, GGA altitude, GSA PDOP and the
		// GSV count of 11), so the asserts below read settled values.
		BackgroundSupport.await(() -> g.tGPS.Lati_Fen == 8 && g.clsBusStatus.Gps_Altitude.equals("35.2")
				&& g.clsBusStatus.Gps_PDOP.equals("1.8") && g.tGPS.SatelliteNo == 11, 2000, "position");
		ClassBusStatus b = g.clsBusStatus;
		// 2408.2200 is 24 + 8.22/60 = 24.137, and 12041.1600 is 120 + 41.16/60 = 120.686, each
		// printed with seven decimals.
		assertEquals("24.1370000", b.Gps_Lat);
		assertEquals("120.6860000", b.Gps_Long);
		// Knots times 1.852: 20 gives 37.04, stored as 37.
		assertEquals(37, b.Gps_Speed);	// 20 knots
		assertEquals("123.4", b.Gps_TrackAngle);
		assertEquals("A", b.Gps_FixedStatus);
		assertEquals("3", b.Gps_FixedMode);
		// the platform block: degrees, whole minutes, minutes' fraction x 10000, time (UTC)
		TceGpsCenter t = g.tGPS;
		assertEquals(1, t.GpsStatus);
		assertEquals(24, (int) t.Lati_Du);
		// The minutes 08.2200 split into Lati_Fen 8 and Lati_Miao 2200, the four fraction digits
		// read as an integer.
		assertEquals(2200, t.Lati_Miao);
		assertEquals(120, (int) t.Long_Du);
		assertEquals(41, (int) t.Long_Fen);
		assertEquals(1600, t.Long_Miao);
		assertEquals(123, t.iDirection);
		assertEquals(26, (int) t.uYear);
		assertEquals(12, t.uMonth);
	}

	@Test
	public void thePlatformBlockCarriesTheSpeed() throws Exception {
		BackgroundSupport.rmc(g, "20.0");
		BackgroundSupport.await(() -> g.tGPS.iDirection == 90, 2000, "published fix");
		byte[] block = new byte[22];
		g.tGPS.ReadByteGPS(block, 0);
		// Speed is little-endian at bytes 14 and 15, so 37 arrives as 0x25 followed by 0.
		assertEquals(37, (block[14] & 0xFF) | (block[15] & 0xFF) << 8);	// 20 knots
	}

	@Test
	public void aLostFixKeepsTheLastPositionAndABrokenSentenceChangesNothing() throws Exception {
		BackgroundSupport.rmc(g, "20.0");
		BackgroundSupport.await(() -> g.clsBusStatus.Gps_Speed == 37, 2000, "fix");
		BackgroundSupport.nmea(g, "GPRMC,083016.00,V,2500.0000,N,12100.0000,E,0.0,0.0,161226,,,N");
		BackgroundSupport.await(() -> g.clsBusStatus.Gps_FixedStatus.equals("V") && g.tGPS.GpsStatus == 0, 2000, "no fix");
		// A sentence cut off after the latitude must change nothing, including the V status that
		// was just set.
		BackgroundSupport.nmea(g, "GPRMC,083017.00,A,2600.00");
		Start.run(300);
		assertEquals("24.1370000", g.clsBusStatus.Gps_Lat);
		assertEquals("120.6860000", g.clsBusStatus.Gps_Long);
		assertEquals(37, g.clsBusStatus.Gps_Speed);
		assertEquals("V", g.clsBusStatus.Gps_FixedStatus);
		assertEquals(24, (int) g.tGPS.Lati_Du);
	}
}
