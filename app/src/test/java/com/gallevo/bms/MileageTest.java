package com.gallevo.bms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.location.Location;
import board.Start;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * GlobalVariable.StartMileageCalculate (InitActivity's step 5): the total kilometres from the
 * larger of TotalMileage.txt and the server's total (DeviceBoot.txt), one second of speed at a
 * time while the GPS fix is good, saved and sent every 0.5 km.
 */
@RunWith(RobolectricTestRunner.class)
public class MileageTest {
	private BackgroundSupport s;
	private GlobalVariable g;

	@Before
	public void setUp() throws Exception {
		s = new BackgroundSupport();	// DeviceBoot.txt: the server's total is 12345.6 km
	}

	@After
	public void tearDown() throws Exception {
		if (s != null)
			s.close();
	}

	/** A fix from the receiver with this accuracy, and the satellites' signal judged good. */
	private void fix(float metres) {
		Location l = new Location("gps");
		l.setLatitude(24.137);
		l.setLongitude(120.686);
		l.setAccuracy(metres);
		l.setTime(System.currentTimeMillis());
		shadowOf(g.lm).simulateLocation(l);
		g.isGPSStatusGood_SNR = true;	// what GpsStatusListener sets for 3+ satellites over 30 dB
	}

	@Test
	public void everyHalfKilometreIsSavedAndSent() throws Exception {
		BackgroundSupport.write("TotalMileage.txt", "12000.00");	// behind the server's total
		g = s.boot();
		s.http();
		fix(5);
		BackgroundSupport.rmc(g, "486.0");	// 900 km/h: 0.25 km a second
		BackgroundSupport.await(() -> g.clsBusStatus.Gps_Speed == 900, 2000, "GPS speed");
		g.StartMileageCalculate();
		String sent = s.awaitRequests("MDT_Bus.asmx/ResetMileage", 1, 5000).get(0);
		assertTrue(sent, sent.contains("bus_no=KKA-1234,"));
		assertTrue(sent, sent.contains("mileage=12346.10}"));
		assertEquals("12346.10", BackgroundSupport.read("TotalMileage.txt"));
		assertEquals(1234610, g.tPackage.mTceMonitor.Mileage);
	}

	@Test
	public void savedTotalAheadOfTheServerWinsAndAPoorFixAddsNothing() throws Exception {
		BackgroundSupport.write("TotalMileage.txt", "12000.00", "20000.00");	// the last line is the total
		g = s.boot();
		s.http();
		fix(50);	// 50 m: too coarse to count
		BackgroundSupport.rmc(g, "486.0");
		BackgroundSupport.await(() -> g.clsBusStatus.Gps_Speed == 900, 2000, "GPS speed");
		g.StartMileageCalculate();
		BackgroundSupport.await(() -> g.tPackage.mTceMonitor.Mileage == 2000000, 2000, "start total");
		Start.run(2500);
		assertEquals(0.0, g.TripDistance, 0);
		assertTrue(s.requests("Mileage").isEmpty());
	}
}
