package com.gallevo.bms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * ClassRealTime's judges, started by InitActivity's step 5 (OpenJudge): speeding from the GPS
 * or the DCR speed against the limit, tyre alarms fed by the TPMS reader, and what each plays,
 * logs and reports.
 */
@RunWith(RobolectricTestRunner.class)
public class ClassRealTimeTest {
	private BackgroundSupport s;
	private GlobalVariable g;

	@Before
	public void setUp() throws Exception {
		s = new BackgroundSupport();
		g = s.boot();
		g.isConnecting = 0;	// the link is up
		g.iLimitSpeed = 60;
		g.OverSpeedSec = 2;	// seconds of history that must be back under the limit
	}

	@After
	public void tearDown() throws Exception {
		if (s != null)
			s.close();
	}

	private void gpsSpeed(String knots, int kmh) throws InterruptedException {
		BackgroundSupport.rmc(g, knots);
		BackgroundSupport.await(() -> g.clsBusStatus.Gps_Speed == kmh, 2000, "GPS speed " + kmh);
	}

	@Test
	public void speedingEpisodeIsLoggedThenReportedWhenItEnds() throws Exception {
		new java.io.File(BackgroundSupport.BMS + "Alarm").mkdirs();	// the card's log folder (the app makes none)
		s.http();
		gpsSpeed("64.8", 120);
		g.clsRT.OpenJudge();
		// 5 s average: 24, 48, 72 > 60
		BackgroundSupport.await(() -> !g.AlarmID_overspeeding.isEmpty(), 9000, "overspeed alarm");
		assertEquals("72", g.Value_overspeeding);
		gpsSpeed("0.0", 0);
		// 96, 72, 48, 24: closed once the last 2 s are under the limit
		String close = s.awaitRequests("MDT_Alarm.asmx/CloseAlarm_withoutID", 1, 10000).get(0);
		for (String f : new String[] { "bus_no=KKA-1234", "alarm_item=1", "alarm_value=72", "alarm_value_end=24",
				"latitude=24.1370000", "longitude=120.6860000", "speed_limit=60" })
			assertTrue(close, close.contains(f + ",") || close.contains(f + "}"));
		assertEquals("", g.AlarmID_overspeeding);
		SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd");
		day.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
		String log = BackgroundSupport.awaitFile("Alarm/" + day.format(new Date()) + ".txt",
				t -> t.contains("SendAlarmClose Success"), 2000);
		assertTrue(log, log.contains("OverSpeedAlarm Start 1 / EcoDriving_AV5:72 / iLimitSpeed:60"));
	}

	@Test
	public void dcrSpeedRulesAndACloseThatCannotBeSentIsKeptForResend() throws Exception {
		// the link is down (failures counted); the GPS says standing, the DCR (speed recorder) says 120
		g.isConnecting = 5;
		gpsSpeed("0.0", 0);
		g.InitJasslin(g);	// InitActivity's step 3 with OpenDCR; the DCR frames' callback sets these
		g.isJasslinOn = true;
		g.clsJasslin.iSpeed1 = 120;
		g.clsRT.OpenJudge();
		BackgroundSupport.await(() -> !g.AlarmID_overspeeding.isEmpty(), 9000, "overspeed alarm");
		g.clsJasslin.iSpeed1 = 0;
		BackgroundSupport.await(() -> g.clsTS.listOfAlarmEnd.size() == 1, 10000, "close kept");
		String[] f = BackgroundSupport.read("AlarmEndData.txt").trim().split(",");
		assertEquals(11, f.length);
		assertEquals("KKA-1234", f[0]);
		assertEquals("1", f[2]);
		assertEquals("72", f[4]);
		assertEquals("24", f[6]);
		assertEquals("24.1370000", f[7]);
		assertEquals("60", f[10]);
	}

	@Test
	public void tyrePressureAlarmPlaysItsSoundAndIsReported() throws Exception {
		s.http();
		g.isTPMSPressureAlert = true;
		g.clsRT.OpenJudge();
		// what ClassTpms hands over for five low readings of tyre 1 in a row
		for (int i = 0; i < 5; i++) {
			ClassTpmsData d = new ClassTpmsData();
			d.time = System.currentTimeMillis() + i * 100;
			d.data = "TPMSPressure1_95.0";
			d.xml = "95.0,110.0,110.0,110.0,110.0,110.0";
			d.position = "1";
			g.clsRT.AddTPMSPressure1Data(d);
		}
		g.iTPMSPressure1 = 5;
		String alarm = s.awaitRequests("MDT_Alarm.asmx/InsertAlarm", 1, 5000).get(0);
		assertTrue(alarm, alarm.contains("alarm_item=4,"));
		assertTrue(alarm, alarm.contains("alarm_value=1;95.0,110.0,110.0,110.0,110.0,110.0,"));
		ShadowMediaPlayer player = shadowOf(g.mpOverTPMSPressure);
		assertTrue(player.getState().toString(), player.getState() == ShadowMediaPlayer.State.STARTED
				|| player.getState() == ShadowMediaPlayer.State.PLAYBACK_COMPLETED);
		String record = s.awaitRequests("Record.asmx/RecordFCWS", 1, 3000).get(0);
		assertTrue(record, record.contains("Data=TPMS胎壓警告警示音"));
	}
}
