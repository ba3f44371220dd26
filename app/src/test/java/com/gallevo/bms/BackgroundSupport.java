package com.gallevo.bms;

import static org.junit.Assert.fail;

import android.app.BoardServices;
import board.Start;
import fleet.FleetHttp;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.BindException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.function.BooleanSupplier;
import org.robolectric.RuntimeEnvironment;

/**
 * Shared by the tests of the app's background parts (update service, saved records, alarm
 * judges, mileage, NMEA): the run's settings in /mnt/sdcard/BMS (whatever was there before is put
 * back afterwards), the web services' stand-in, the app's boot (InitBMS and the DeviceBoot.txt
 * reader, InitActivity's first step), and the stop of the threads the boot and the jobs start.
 */
final class BackgroundSupport {
	static final String BMS = "/mnt/sdcard/BMS/";
	static final int[] HTTP_PORTS = { 80, 1111, 20180, 20181, 20184, 20187 };

	private final Map<File, byte[]> before = new HashMap<>();
	final List<Object> running = new ArrayList<>();
	FleetHttp http;
	GlobalVariable g;

	/** Keeps what /mnt/sdcard/BMS holds now and writes the run's settings (stubs/bms). */
	BackgroundSupport() throws IOException {
		new File(BMS).mkdirs();
		snapshot(new File(BMS));
		for (File f : new File("../stubs/bms").listFiles())
			Files.copy(f.toPath(), new File(BMS + f.getName()).toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
	}

	static void write(String name, String... lines) throws IOException {
		File f = new File(BMS + name);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), (String.join("\r\n", lines) + "\r\n").getBytes(StandardCharsets.UTF_8));
	}

	static String read(String name) throws IOException {
		File f = new File(BMS + name);
		return f.exists() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8) : null;
	}

	/** The app's boot as InitActivity's first step: InitBMS, then the settings of DeviceBoot.txt. */
	GlobalVariable boot() {
		BoardServices.register();
		g = (GlobalVariable) RuntimeEnvironment.getApplication();
		g.InitBMS(g);
		g.LoadDeviceBoot();
		running.add(g.clsThread1);
		running.add(g.clsTPMS);
		running.add(g.tGPS);
		running.add(g.clsTS);
		running.add(g.clsRT);
		return g;
	}

	/**
	 * One NMEA sentence (body without '$' and checksum) to the listener the app registered on
	 * the LocationManager (TceGpsCenter, which InitBMS builds).
	 */
	static void nmea(GlobalVariable g, String body) {
		int cs = 0;
		for (char c : body.toCharArray())
			cs ^= c;
		g.tGPS.onNmeaReceived(System.currentTimeMillis(), String.format("$%s*%02X\r\n", body, cs));
	}

	/** A fixed RMC at 24.1370 N 120.6860 E (the first stop of route 300) with this speed in knots. */
	static void rmc(GlobalVariable g, String knots) {
		nmea(g, "GPRMC,083000.00,A,2408.2200,N,12041.1600,E," + knots + ",90.0,161226,,,A");
	}

	/** The web services' stand-in on the loopback (a port still held by a closing server is retried). */
	FleetHttp http() throws Exception {
		return http(null);
	}

	/** The stand-in with its data from this file (fleetData), or from the stubs' own when null. */
	FleetHttp http(File data) throws Exception {
		if (data != null)
			System.setProperty("fleet.data", data.getPath());
		try {
			return bind();
		} finally {
			System.clearProperty("fleet.data");
		}
	}

	/** The stubs' fleet data with the rows of the kinds given replaced by these rows. */
	static File fleetData(String... rows) throws IOException {
		List<String> kinds = new ArrayList<>();
		for (String r : rows)
			kinds.add(r.substring(0, r.indexOf('|') + 1));
		List<String> out = new ArrayList<>();
		for (String l : Files.readAllLines(new File("../stubs/src/main/resources/fleet/fleet-data.txt").toPath()))
			if (kinds.stream().noneMatch(l::startsWith))
				out.add(l);
		out.addAll(List.of(rows));
		File f = File.createTempFile("fleet-data", ".txt");
		f.deleteOnExit();
		Files.write(f.toPath(), out);
		return f;
	}

	private FleetHttp bind() throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			try {
				return http = new FleetHttp("127.0.0.1", HTTP_PORTS);
			} catch (BindException e) {
				if (System.currentTimeMillis() > end)
					throw e;
				Thread.sleep(200);
			}
		}
	}

	/** Requests that reached the stand-in with this text, one log line each. */
	List<String> requests(String text) {
		List<String> l = new ArrayList<>();
		if (http != null)
			for (String s : http.log())
				if (s.contains(text) && !s.contains("listening on"))
					l.add(s);
		return l;
	}

	/** Waits (main looper and app threads running) until the stand-in got n such requests. */
	List<String> awaitRequests(String text, int n, long ms) throws InterruptedException {
		await(() -> requests(text).size() >= n, ms, "request " + text);
		return requests(text);
	}

	/** Waits until the file in /mnt/sdcard/BMS exists and its text passes the check. */
	static String awaitFile(String name, java.util.function.Predicate<String> ok, long ms) throws Exception {
		await(() -> {
			try {
				String t = read(name);
				return t != null && ok.test(t);
			} catch (IOException e) {
				return false;
			}
		}, ms, name);
		return read(name);
	}

	static void await(BooleanSupplier done, long ms, String what) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				fail("not within " + ms + " ms: " + what);
			Start.run(100);
		}
	}

	/**
	 * Ends the loops of the app's objects (their isRunning* flags, their timers), closes the
	 * stand-in and puts /mnt/sdcard/BMS back as it was.
	 */
	void close() throws Exception {
		if (g != null)
			g.isRunningMileageCalculate = false;
		for (Object o : running)
			halt(o);
		if (http != null)
			http.close();
		Thread.sleep(300);	// log writers started by the last passes
		restore(new File(BMS));
	}

	static void halt(Object o) throws IllegalAccessException {
		if (o == null)
			return;
		for (Class<?> c = o.getClass(); c != Object.class; c = c.getSuperclass())
			for (Field f : c.getDeclaredFields()) {
				if (java.lang.reflect.Modifier.isStatic(f.getModifiers()))
					continue;
				f.setAccessible(true);
				if (f.getType() == boolean.class && f.getName().matches("is\\w*Running\\w*"))
					f.setBoolean(o, false);
				else if (f.getType() == Timer.class && f.get(o) != null)
					((Timer) f.get(o)).cancel();
			}
	}

	private void snapshot(File dir) throws IOException {
		File[] files = dir.listFiles();
		if (files == null)
			return;
		for (File f : files) {
			if (f.isDirectory())
				snapshot(f);
			try {
				before.put(f, f.isDirectory() ? null : Files.readAllBytes(f.toPath()));
			} catch (java.nio.file.NoSuchFileException e) {
				// gone meanwhile
			}
		}
	}

	private void restore(File dir) throws IOException {
		File[] files = dir.listFiles();
		if (files == null)
			return;
		for (File f : files) {
			if (f.isDirectory())
				restore(f);
			try {
				if (!before.containsKey(f))
					f.delete();
				else if (before.get(f) != null && f.isFile() && !java.util.Arrays.equals(before.get(f), Files.readAllBytes(f.toPath())))
					Files.write(f.toPath(), before.get(f));
			} catch (java.nio.file.NoSuchFileException e) {
				// gone meanwhile
			}
		}
		for (Map.Entry<File, byte[]> e : before.entrySet())
			if (e.getValue() != null && !e.getKey().exists())
				Files.write(e.getKey().toPath(), e.getValue());
	}
}
