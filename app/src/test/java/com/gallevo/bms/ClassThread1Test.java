package com.gallevo.bms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.MultiioSerialPortManager;
import android.os.ParcelFileDescriptor;
import board.Start;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.nio.charset.StandardCharsets;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * ClassThread1's jobs other than the route stops: the speed source the platform reports carry
 * (DCR, CAN or GPS, picked once a second) and the DVR's status lines on COM1 (OpenDVR).
 */
@RunWith(RobolectricTestRunner.class)
public class ClassThread1Test {
	private BackgroundSupport s;
	private GlobalVariable g;

	@Before
	public void setUp() throws Exception {
		s = new BackgroundSupport();
		g = s.boot();
	}

	@After
	public void tearDown() throws Exception {
		if (g == null)
			return;
		Field f = ClassThread1.class.getDeclaredField("mPFd");
		f.setAccessible(true);
		g.mSerialPort.close((ParcelFileDescriptor) f.get(g.clsThread1));
		Field in = ClassThread1.class.getDeclaredField("mInputStream");
		in.setAccessible(true);
		in.set(g.clsThread1, null);	// its read loop ends
		s.close();
	}

	@Test
	public void reportedSpeedComesFromTheDcrThenTheCanThenTheGps() throws Exception {
		BackgroundSupport.rmc(g, "20.0");	// GPS 37 km/h
		BackgroundSupport.await(() -> g.tGPS.iIntSpeed == 37, 3000, "GPS speed");
		g.OpenCan = true;
		g.isCanOn = true;
		g.tGPS.iIntSpeed_Can = 50;
		BackgroundSupport.await(() -> g.tGPS.iIntSpeed == 50, 3000, "CAN speed");
		g.OpenDCR = true;
		g.isJasslinOn = true;
		g.tGPS.iIntSpeed_DCR = 42;
		BackgroundSupport.await(() -> g.tGPS.iIntSpeed == 42, 3000, "DCR speed");
		g.isJasslinOn = false;	// the DCR went quiet
		BackgroundSupport.await(() -> g.tGPS.iIntSpeed == 50, 3000, "back to CAN");
	}

	private static void send(SocketChannel dvr, String line) throws Exception {
		dvr.write(ByteBuffer.wrap(line.getBytes(StandardCharsets.US_ASCII)));
	}

	@Test
	public void dvrStatusLinesSetItsDiskRecordingAndChannels() throws Exception {
		g.OpenDVRPort();	// InitActivity's step 3 with OpenDVR
		SocketChannel dvr = MultiioSerialPortManager.device(0, 2000);
		send(dvr, "$DVRST,20261216083000,1,1,0F,00,0F,#\r\n");
		BackgroundSupport.await(() -> g.isDVROn, 3000, "DVR on");
		assertEquals("1", g.DVR_HD_Status);
		assertEquals("1", g.DVR_Channel_enable_4);
		assertEquals("0", g.DVR_Channel_enable_5);
		// a shorter line after it: the disk failed, only camera 1 left
		send(dvr, "$DVR,1,0,1,01,00,01,#\r\n");
		BackgroundSupport.await(() -> g.DVR_HD_Status.equals("0"), 3000, "disk failure");
		assertEquals("1", g.DVR_Channel_enable_1);
		assertEquals("0", g.DVR_Channel_enable_2);
		assertTrue(g.isDVROn);
	}
}
