package com.gallevo.bms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import java.io.File;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;

/**
 * UpdateService, started by InitActivity's last step: the version file named by ConfigEMMC.txt
 * (clsConfig.cfgEMMC.strAutoUpdata), the download of a newer APK to /mnt/sdcard/BMS and the
 * DeviceBoot_20210115 report that follows it.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateServiceTest {
	private BackgroundSupport s;
	private ServiceController<UpdateService> service;

	@Before
	public void setUp() throws Exception {
		s = new BackgroundSupport();
		// the board's app holds the phone permission (IMSI in the report)
		Shadows.shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
	}

	@After
	public void tearDown() throws Exception {
		if (service != null)
			s.running.add(service.get());
		if (s != null)
			s.close();
	}

	private void start() {
		s.boot();
		service = Robolectric.buildService(UpdateService.class).create().startCommand(0, 1);
	}

	@Test
	public void newerVersionIsDownloadedThenReported() throws Exception {
		// this app is 0.90; the server's version file (stubs' fleet data) offers 0.91.201709200919
		BackgroundSupport.write("AppVer.txt", "0.90.201701010000", "2017/01/01 00:00:00");
		s.http();
		start();
		String report = s.awaitRequests("MDT_Init.asmx/DeviceBoot_20210115", 1, 15000).get(0);
		assertTrue(report, report.contains("bus_no=KKA-1234"));
		assertTrue(report, report.contains("soft_version=0.90,"));
		assertTrue(report, report.contains("next_version=0.91,"));
		File apk = new File(BackgroundSupport.BMS + "BMSTB_0.91.201709200919.apk");
		assertEquals("stand-in of BMSTB_0.91.201709200919.apk\n", BackgroundSupport.read(apk.getName()));
		// kept for the next start: the new version, downloaded, not yet installed
		String[] saved = BackgroundSupport.read("AppVerUpdate.txt").split("\r\n");
		assertEquals("0.91.201709200919", saved[0]);
		assertEquals("true", saved[3]);
		assertEquals("N", saved[5]);
	}

	@Test
	public void missingWatchdogAppIsFetchedOnce() throws Exception {
		s.http();
		start();
		s.awaitRequests("Download CheckAPPRun Success", 1, 5000);
		assertEquals("stand-in of CheckAppRunMLNew20190827.apk\n", BackgroundSupport.read("CheckAppRunMLNew20190827.apk"));
		assertEquals("true", BackgroundSupport.read("CheckAppRun.txt"));
		assertEquals(1, s.requests("CheckAppRunMLNew20190827.apk {}").size());
	}

	@Test
	public void sameVersionOnServerDownloadsAndReportsNothing() throws Exception {
		BackgroundSupport.write("AppVer.txt", "0.91.201709200919", "2017/09/20 09:19:00");
		s.http();
		start();
		s.awaitRequests("AutoUpdata/BMSTB.txt", 1, 8000);
		board.Start.run(1000);
		assertTrue(s.requests("BMSTB_0.91.201709200919.apk {}").isEmpty());
		assertTrue(s.requests("DeviceBoot_20210115").isEmpty());
		assertFalse(new File(BackgroundSupport.BMS + "BMSTB_0.91.201709200919.apk").exists());
	}

	@Test
	public void newerVersionAfterOneDownloadedIsReportedEvenFromOneDigitShorter() throws Exception {
		// 0.99 downloaded at an earlier start, not installed; the server now offers 1.0
		BackgroundSupport.write("AppVerUpdate.txt", "0.99.201709200919", "2017/09/20 09:19", "20170920", "true", "N", "N");
		s.http(BackgroundSupport.fleetData("version|[1.0.201801010000],2018/01/01 00:00,0",
				"version|[http://updates.example/AutoUpdata/APKML/BMSTB_1.0.201801010000.apk]", "version|[20180101],0", "version|[0]"));
		start();
		s.awaitRequests("MDT_Init.asmx/DeviceBoot_20210115", 1, 10000);
		String[] saved = BackgroundSupport.read("AppVerUpdate.txt").split("\r\n");
		assertEquals("1.0.201801010000", saved[0]);
		assertEquals("false", saved[3]);	// the next pass downloads it
	}
}
