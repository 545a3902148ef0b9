/*
 * Base class for the Robolectric tests. Before each test it empties the four data tables and the
 * upload folder. After each test it destroys every activity it started. It also provides JDBC
 * helpers that seed and read rows, row builders for data and data_a, a picture copier, activity
 * launchers and a polling wait that keeps the main looper running while the app's threads work.
 */
package com.prisalin.shenqi;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Runs the app under Robolectric against MariaDB and the stand-in server that servers.sh starts. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Folder the server serves pictures from. It must already exist, because listFiles returns
     * null for a missing folder.
     */
    static final String UPLOADS = "/tmp/shenqi-uploads/";

    MyApp app;
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void cleanDatabase() throws Exception {
        app = (MyApp) RuntimeEnvironment.getApplication();
        // Tables are emptied so each test starts from known contents regardless of order.
        for (String table : new String[] {"data", "data_a", "contact", "myuser"})
            sql("DELETE FROM " + table);
        for (File file : new File(UPLOADS).listFiles())
            file.delete();
    }

    /** Closes this test's activities: the app has one screen at a time. */
    @After
    public void closeActivities() {
        // Controllers are kept in start order, and each is driven through pause, stop and destroy.
        for (ActivityController<?> controller : controllers)
            controller.pause().stop().destroy();
        controllers.clear();
    }

    /**
     * Connects with MyApp's account, so the tests see the same rows the app reads and writes.
     */
    static Connection db() throws Exception {
        return DriverManager.getConnection("jdbc:mysql://db-server.example:3306/my_db?useUnicode=true&characterEncoding=UTF8",
                MyApp.CONNECTION_USER, MyApp.CONNECTION_PASS);
    }

    /** Runs an update; answers the new row's id for an insert. */
    static long sql(String sql, Object... parms) throws Exception {
        // RETURN_GENERATED_KEYS lets inserts report the new auto-increment id.
        try (Connection c = db(); PreparedStatement s = c.prepareStatement(sql, PreparedStatement.RETURN_GENERATED_KEYS)) {
            for (int i = 0; i < parms.length; i++)
                s.setObject(i + 1, parms[i]);
            s.executeUpdate();
            ResultSet keys = s.getGeneratedKeys();
            // An UPDATE or DELETE produces no key, so it returns -1.
            return keys.next() ? keys.getLong(1) : -1;
        }
    }

    /** The first column of each row. */
    static List<Object> column(String sql, Object... parms) throws Exception {
        List<Object> values = new ArrayList<>();
        try (Connection c = db(); PreparedStatement s = c.prepareStatement(sql)) {
            for (int i = 0; i < parms.length; i++)
                s.setObject(i + 1, parms[i]);
            ResultSet r = s.executeQuery();
            while (r.next())
                values.add(r.getObject(1));
        }
        return values;
    }

    /**
     * Derived columns follow the title. For example, group("A", ...) stores WeiXin wx-A,
     * Description about A and UUID uuid-A, so its pictures are uuid-A.png and uuid-A_wx.png.
     */
    static long group(String title, String type, String quyu1, int date, int active, String userId) throws Exception {
        return sql("INSERT INTO data (Title,Type,Quyu1,WeiXin,Description,UUID,UserID,`Date`,UpLoadDate,Active) "
                + "values (?,?,?,?,?,?,?,?,'2026-12-17',?)", title, type, quyu1, "wx-" + title, "about " + title,
                "uuid-" + title, userId, date, active);
    }

    static long offer(String title, int maintype, int active, String userId) throws Exception {
        return sql("INSERT INTO data_a (Title,WeiXin,UUID,Description,price,phone,UserID,uploadDate,maintype,Active) "
                + "values (?,?,?,?,'50元以内','123',?,'2026-12-17',?,?)", title, "wx-" + title, "uuid-" + title,
                "about " + title, userId, maintype, active);
    }

    /** Puts a picture on the stand-in server under name. */
    static void upload(String name) throws Exception {
        // Any name receives the same bytes, copied from the app's loading picture.
        try (FileOutputStream out = new FileOutputStream(UPLOADS + name)) {
            out.write(java.nio.file.Files.readAllBytes(new File("src/main/res/mipmap/loading.png").toPath()));
        }
    }

    <T extends android.app.Activity> T start(Class<T> activityClass, Intent intent) {
        // Registering the controller before setup ensures the After step also tears down an
        // activity whose setup threw.
        ActivityController<T> controller = Robolectric.buildActivity(activityClass, intent);
        controllers.add(controller);
        return controller.setup().get();
    }

    /** Main2Activity as the home screen's button nInx opens it. */
    Main2Activity open(int nInx) {
        // Previous activities are closed first, so only one screen is live at a time.
        closeActivities();
        MainActivity home = start(MainActivity.class, new Intent(app, MainActivity.class));
        // The button id is looked up by resource name. For example, nInx 6 resolves to
        // imageButton6.
        home.findViewById(home.getResources().getIdentifier("imageButton" + nInx, "id", app.getPackageName())).performClick();
        return start(Main2Activity.class, shadowOf(home).getNextStartedActivity());
    }

    /** Runs the main thread until the condition holds, while the app's threads work. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // A 15-second deadline after which the assertion fails the test.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Each pass runs posted main-thread work, such as results that background threads hand
            // back, before checking the condition and sleeping 20 ms.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call())
                return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** Lays the screen out again, as the next frame would. */
    static void layout(android.app.Activity activity) {
        View root = activity.getWindow().getDecorView();
        // EXACTLY specs at the current size keep the window's dimensions while views re-measure
        // their content.
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getWidth(), root.getHeight());
    }

    /** The texts of every TextView under view, buttons included. */
    static List<String> words(View view) {
        List<String> words = new ArrayList<>();
        // Only the TextView's own visibility is checked. A visible TextView inside a hidden parent
        // is still collected.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE)
            words.add(((TextView) view).getText().toString());
        // Depth-first, so words come out in child order, parent before children.
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                words.addAll(words(((ViewGroup) view).getChildAt(i)));
        return words;
    }
}
