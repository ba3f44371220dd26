package com.gallevo.bms;

import static com.gallevo.bms.ScreensRig.await;
import static com.gallevo.bms.ScreensRig.lines;
import static com.gallevo.bms.ScreensRig.type;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import board.Start;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The screens on a phone of 360 by 740 dp, drawn for real (native graphics): the walk from the
 * start by touch. On each screen every shown control of its layout has a size, lies on the screen
 * (or in reach of its scroll view) and no other view is drawn over a shown text or control; each
 * touch lands on the control it aims at. A picture of each screen goes to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class PhoneScreensTest {
    private final ScreensRig rig = new ScreensRig();

    @Before
    public void setUp() throws Exception {
        rig.up();
    }

    @After
    public void tearDown() throws Exception {
        rig.down();
    }

    @Test
    public void everyScreenFromTheStartFitsAPhoneAndTakesItsTouches() throws Exception {
        InitActivity init = rig.start(InitActivity.class);
        look(init, "init");
        TaskMainActivity main = rig.next(init, TaskMainActivity.class, 3000);
        look(main, "main");
        // the main screen's menu, and what a touch there shows
        rig.g.PlatformHintMsgTime_History_1 = "2026-12-17 08:00:00";
        rig.g.PlatformHintMsg_History_1 = "請於下一站停靠後回報車況，並確認乘客人數與票證機狀態是否正常";
        Object[][] menu = {{R.id.imgMenu1_2, AddFuelActivity.class, R.id.imgMenu4_2},
            {R.id.imgMenu1_3, DvrActivity.class, 0}, {R.id.imgMenu1_4, SetEDDActivity.class, 0},
            {R.id.imgMenu1_5, Config1Activity.class, R.id.imgMenu10_BE168},
            {R.id.img_Msg, HintMessageActivity.class, R.id.Message_Content_One}};
        for (Object[] m : menu)
            go(rig.start(TaskMainActivity.class), m);
        // the settings' own screens
        menu = new Object[][] {{R.id.imgMenu10_1, CheckDeviceActivity.class, R.id.CD_imgMenu_1},
            {R.id.imgMenu10_2, GPSActivity.class, 0}, {R.id.imgMenu10_3, TtiaFaultActivity.class, 0}};
        for (Object[] m : menu)
            go(rig.start(Config1Activity.class), m);
        // the task: its question, the route page, a run, the trip screen and its close
        main = rig.start(TaskMainActivity.class);
        tap(main, R.id.edTaskOrder);
        type(main, R.id.edTaskOrder, "T0042");
        tap(main, R.id.edSubRoute);
        type(main, R.id.edSubRoute, "300");
        tap(main, R.id.imgMenu2_1);
        look(main, "main-ask");
        tap(main, R.id.btnMsgYes_3);
        TaskSelPathActivity page = rig.next(main, TaskSelPathActivity.class, 2000);
        assertTrue("stops saved", await(() -> lines("300/F/StopIDSaveNew.txt").size() == 5
                && ((LinearLayout) page.findViewById(R.id.TaskSelPath_LinearLayout)).getChildCount() > 0, 8000));
        look(page, "route-page");
        tap(page, ((LinearLayout) page.findViewById(R.id.TaskSelPath_LinearLayout)).getChildAt(0));
        Start.run(1000);
        look(page, "route-page-run");
        tap(page, R.id.imgMenu2_3);
        TaskOpenActivity open = rig.next(page, TaskOpenActivity.class, 2000);
        Start.run(1000);
        look(open, "trip");
        tap(open, R.id.imgMenu3_5);
        TaskCloseActivity close = rig.next(open, TaskCloseActivity.class, 2000);
        look(close, "close");
        tap(close, R.id.imgMenu6_3);
        look(rig.next(close, TaskCloseUnusualActivity.class, 2000), "close-unusual");
        open = rig.start(TaskOpenActivity.class);
        tap(open, R.id.imgMenu3_1);
        look(rig.next(open, SetBusStatusActivity.class, 2000), "bus-status");
        go(rig.start(TaskSelPathActivity.class), new Object[] {R.id.imgMenu2_2, SetBusStatus1Activity.class, 0});
        // the SOS key
        main = rig.start(TaskMainActivity.class);
        main.onKeyDown(98, new KeyEvent(KeyEvent.ACTION_DOWN, 98));
        SosActivity sos = rig.next(main, SosActivity.class, 2000);
        look(sos, "sos");
        tap(sos, R.id.Button02);
        look(sos, "sos-sent");
    }

    /** A touch on m[0] of `from` opens a screen of class m[1]; then a touch on its m[2], if any. */
    private void go(Activity from, Object[] m) throws Exception {
        tap(from, (Integer) m[0]);
        @SuppressWarnings("unchecked")
        Activity a = rig.next(from, (Class<? extends Activity>) m[1], 2000);
        String name = a.getClass().getSimpleName();
        look(a, name);
        if ((Integer) m[2] != 0) {
            tap(a, (Integer) m[2]);
            Start.run(1500);
            look(a, name + "-then");
        }
    }

    /** Checks the screen as it shows now and keeps a picture of it. */
    private static void look(Activity a, String name) throws Exception {
        Start.run(300);
        View root = a.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        new File("target/screens").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screens/" + name + ".png")) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        List<View> shown = new ArrayList<>();
        shown(((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0), shown);
        List<String> faults = new ArrayList<>();
        for (int i = 0; i < shown.size(); i++) {
            View v = shown.get(i);
            Rect r = onScreen(v);
            if (v.getWidth() == 0 || v.getHeight() == 0)
                faults.add(name(v) + " is 0 px");
            else if (!reachable(v, r, root))
                faults.add(name(v) + " is off the screen at " + r);
            for (int j = i + 1; j < shown.size(); j++) {
                Rect x = seen(shown.get(j));
                if (x.intersect(seen(v)) && x.width() > 2 && x.height() > 2
                        && !(v instanceof ImageView && !v.isClickable()) && layer(v) == layer(shown.get(j)))
                    faults.add(name(shown.get(j)) + " lies over " + name(v) + " at " + x);
            }
        }
        if (!faults.isEmpty())
            fail(name + ": " + faults);
    }

    /** The shown texts, pictures and controls under v, in drawing order. */
    private static void shown(View v, List<View> out) {
        if (v.getVisibility() != View.VISIBLE)
            return;
        if (v instanceof ViewGroup && !(v instanceof Spinner)) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                shown(((ViewGroup) v).getChildAt(i), out);
        } else if (v.isClickable() || v instanceof EditText || v instanceof Spinner
                || v instanceof TextView && ((TextView) v).getText().length() > 0
                || v instanceof ImageView && ((ImageView) v).getDrawable() != null) {
            out.add(v);
        }
    }

    /** The part of a frame that v is in: the page, or one of the messages drawn over it. */
    private static View layer(View v) {
        while (v.getParent() instanceof View && v.getParent().getClass() != FrameLayout.class)
            v = (View) v.getParent();
        return v;
    }

    /** The part of v that its scroll views show. */
    private static Rect seen(View v) {
        Rect r = onScreen(v);
        for (View p = v; p.getParent() instanceof View; p = (View) p.getParent())
            if (p.getParent() instanceof ScrollView && !r.intersect(onScreen((View) p.getParent())))
                r.setEmpty();
        return r;
    }

    private static Rect onScreen(View v) {
        int[] p = new int[2];
        v.getLocationInWindow(p);
        return new Rect(p[0], p[1], p[0] + v.getWidth(), p[1] + v.getHeight());
    }

    /** Within the window, or within the width of its scroll view, which scrolls it into sight. */
    private static boolean reachable(View v, Rect r, View root) {
        for (View p = v; p.getParent() instanceof View; p = (View) p.getParent())
            if (p.getParent() instanceof ScrollView) {
                Rect s = onScreen((View) p.getParent());
                return r.left >= s.left && r.right <= s.right;
            }
        return r.left >= 0 && r.top >= 0 && r.right <= root.getWidth() && r.bottom <= root.getHeight();
    }

    private static void tap(Activity a, int id) throws Exception {
        View v = a.findViewById(id);
        assertTrue("no " + id, v != null);
        tap(a, v);
    }

    /** A finger on the middle of the view: it must be pressed by it, and then clicked. */
    private static void tap(Activity a, View v) throws Exception {
        if (!v.isShown() || v.getWidth() == 0 || v.getHeight() == 0)
            fail(name(v) + " is not shown to be touched");
        v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
        Start.run(100);
        Rect r = onScreen(v);
        View root = a.getWindow().getDecorView();
        if (r.centerX() < 0 || r.centerY() < 0 || r.centerX() >= root.getWidth() || r.centerY() >= root.getHeight())
            fail(name(v) + " is off the screen at " + r);
        View target = v;
        while (!target.isClickable() && target.getParent() instanceof View)
            target = (View) target.getParent();
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, r.centerX(), r.centerY(), 0));
        Start.run(200);
        if (!target.isPressed())
            fail("a touch on " + name(v) + " at " + r + " does not reach it");
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 250, MotionEvent.ACTION_UP, r.centerX(), r.centerY(), 0));
        Start.run(100);
    }

    private static String name(View v) {
        String s = v.getClass().getSimpleName();
        try {
            s += " " + v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException noId) {
            // a label or a row built in code
        }
        return v instanceof TextView ? s + " '" + ((TextView) v).getText() + "'" : s;
    }
}
