/*
 * End-to-end tests that drive the About screen and the three web screens against the database.
 * Each test seeds the contact table, starts activities through AppTest, and checks view texts,
 * started intents, database rows or the WebView's loaded address.
 */
package com.prisalin.shenqi;

import static com.prisalin.shenqi.BrowseTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.simple.eventbus.EventBus;

public class AboutTest extends AppTest {

    @Test
    public void aboutShowsTheContactOpensVideosAndAppliesForActivation() throws Exception {
        sql("INSERT INTO contact (tel,qq,video1,video2) values ('13800000000','10001','http://v.example/1','http://v.example/2')");
        MainActivity home = start(MainActivity.class, new Intent(app, MainActivity.class));
        // Lets the start-up work posted on the main looper run, so that the contact fetch begins.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // sTel is filled only once the background contact read has finished.
        waitFor(() -> app.sTel.length() > 0);
        home.findViewById(R.id.imageButton6).performClick();
        // Home button 6 is expected to open the About screen in Main2Activity.
        Main2Activity activity = start(Main2Activity.class, shadowOf(home).getNextStartedActivity());

        assertEquals("联系电话: 13800000000", text(activity, R.id.about_Tel));
        assertEquals("QQ: 10001", text(activity, R.id.about_QQ));
        assertEquals("设备ID: " + app.sDeviceID, text(activity, R.id.about_DeviceID));
        // The code label is expected to be empty for a device that has not been activated.
        assertEquals("激活码: ", text(activity, R.id.about_Encode));
        assertEquals("未激活", text(activity, R.id.about_State));
        activity.findViewById(R.id.about_Video2).performClick();
        Intent video = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals("http://v.example/2", video.getDataString());

        // The first apply is expected to insert one myuser row whose UserID is this device's ID.
        activity.findViewById(R.id.about_Apply).performClick();
        waitFor(() -> column("SELECT UserID FROM myuser").equals(List.of(app.sDeviceID)));
        // Puts a marker value in Act_code so the test can see whether the second apply rewrites
        // the existing row.
        sql("UPDATE myuser SET Act_code='old'");
        activity.findViewById(R.id.about_Apply).performClick();
        waitFor(() -> column("SELECT Act_code FROM myuser").equals(List.of("")));

        // The event only triggers the refresh. The label reads MyApp's flag, so the flag is set
        // first.
        app.bActived = true;
        EventBus.getDefault().post("", "onGetActived_OK");
        assertEquals("已激活", text(activity, R.id.about_State));
        back(activity);
        // Back from the About screen is expected to start MainActivity again.
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void webButtonsLoadTheirOwnAddress() throws Exception {
        sql("INSERT INTO contact (lianmeng,tuiguang,shangcheng) values ('http://w.example/1','http://w.example/2','http://w.example/3')");
        app.F_GetContact();
        waitFor(() -> app.surl3.length() > 0);
        app.bActived = true;
        // Buttons 10 to 12 map to the contact's lianmeng, tuiguang and shangcheng addresses. For
        // example, button 11 gives 11 - 9 = 2, the second address.
        for (int button = 10; button <= 12; button++) {
            Main2Activity activity = open(button);
            WebView page = (WebView) shown(activity).getView();
            // The shadow records the last address passed to loadUrl, so no page has to actually
            // load.
            assertEquals("http://w.example/" + (button - 9), shadowOf(page).getLastLoadedUrl());
        }
    }
}
