package com.gallevo.bms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * ClassTempSave, the store-and-forward of the web services' records: a record whose upload
 * failed is kept (in memory and in its *.txt file) and sent by the timed saves that InitActivity
 * starts (initTempSave); the files left by the last run are set aside for replay (LoadTempData).
 */
@RunWith(RobolectricTestRunner.class)
public class ClassTempSaveTest {
	private BackgroundSupport s;

	@Before
	public void setUp() throws Exception {
		s = new BackgroundSupport();
	}

	@After
	public void tearDown() throws Exception {
		if (s != null)
			s.close();
	}

	@Test
	public void failedUploadIsKeptThenSentWhenTheServerAnswers() throws Exception {
		GlobalVariable g = s.boot();
		g.isConnecting = 5;	// the link is down (failures counted): the FCWS state upload is kept
		g.clsFcws.WriteFcwsToWeb();
		String saved = BackgroundSupport.awaitFile("FCWSDataSave.txt", t -> true, 5000);
		assertTrue(saved, saved.startsWith("KKA-1234,"));
		assertEquals(1, g.clsTS.listOfFCWS.size());

		s.http();
		new Thread(() -> g.clsTS.initTempSave()).start();	// as InitActivity's step 6
		String sent = s.awaitRequests("MDT_FCWS.asmx/InsertFCWS", 1, 15000).get(0);
		assertTrue(sent, sent.contains("bus_no=KKA-1234"));
		assertTrue(sent, sent.contains("DevFail=false"));
	}

	@Test
	public void recordsLeftByTheLastRunAreSetAsideForReplay() throws Exception {
		BackgroundSupport.write("FCWSDataSave.txt", "KKA-1234,10001,0,2026-12-16 08:00:00,false");
		BackgroundSupport.write("MileageData.txt", "KKA-1234,2026-12-16 08:00:00,10001,0.50",
				"KKA-1234,2026-12-16 08:05:00,10001,0.50");
		BackgroundSupport.write("AlarmEndDataCopy.txt", "older,line");
		BackgroundSupport.write("AlarmEndData.txt", "KKA-1234,10001,1,2026-12-16 08:00:00,88,2026-12-16 08:01:00,20,24.1,120.6,0,80");
		GlobalVariable g = s.boot();
		g.clsTS.LoadTempData();
		for (String f : new String[] { "FCWSDataSave.txt", "MileageData.txt", "AlarmEndData.txt" })
			BackgroundSupport.awaitFile(f, String::isEmpty, 5000);
		assertEquals("KKA-1234,10001,0,2026-12-16 08:00:00,false\r\n", BackgroundSupport.read("FCWSDataCopy.txt"));
		assertEquals("KKA-1234,2026-12-16 08:00:00,10001,0.50\r\nKKA-1234,2026-12-16 08:05:00,10001,0.50\r\n",
				BackgroundSupport.read("MileageDataCopy.txt"));
		List<String> alarm = List.of(BackgroundSupport.read("AlarmEndDataCopy.txt").split("\r\n"));
		assertEquals(List.of("older,line", "KKA-1234,10001,1,2026-12-16 08:00:00,88,2026-12-16 08:01:00,20,24.1,120.6,0,80"), alarm);
	}
}
