/*
 * Starts the home screen and checks startup. The app must already hold 8 regions, a type list
 * headed by 综合, and a save path in PrisaLinShenQi. The home screen shows twelve labelled buttons
 * and a "connecting" progress dialog. The contact details are read from the database, and the
 * licence check clears app.bActived. The second test checks the activation gate on the home
 * buttons and the nInx extra that each button passes to Main2Activity.
 */
package com.prisalin.shenqi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class StartTest extends AppTest {

    @Test
    public void startShowsTheHomeScreenAndRunsTheChecks() throws Exception {
        // Seeds the contact row that startup reads into app.sTel and app.sQQ.
        sql("INSERT INTO contact (tel,qq) values ('13800000000','10001')");
        assertEquals(8, app.QuYu_Province_List.size());
        assertEquals("华东", app.QuYu_Province_List.get(0).sname);
        assertEquals("综合", app.QuYu_Type_List.get(0).sname);
        assertTrue(app.sSavePath.endsWith("/PrisaLinShenQi/"));

        MyApp.bFirst = true;
        MainActivity home = start(MainActivity.class, new Intent(app, MainActivity.class));
        assertEquals(Arrays.asList("最新群", "分类群", "地区群", "发布群", "个人中心", "关于",
                "大群", "转让群", "收购群", "群联盟", "群推广", "群商城"), words(home.findViewById(R.id.Windows1)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("正在连接服务器", shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage());

        // bActived is set true on purpose. Finishing the check requires both the phone number from
        // the contact row and bActived turned back to false, with sEncode left empty.
        app.bActived = true;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        waitFor(() -> app.sTel.equals("13800000000") && !app.bActived);
        assertEquals("10001", app.sQQ);
        assertEquals("", app.sEncode);
    }

    @Test
    public void onlyButtonsOneAndSixPassTheActivationGate() throws Exception {
        // bActived is not set, so button 2 shows 请先激活本软件 and stays on the home screen.
        MainActivity home = start(MainActivity.class, new Intent(app, MainActivity.class));
        home.findViewById(R.id.imageButton2).performClick();
        assertNull(shadowOf(home).getNextStartedActivity());
        assertFalse(home.isFinishing());
        assertEquals("请先激活本软件", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        // Button 6 passes the gate even so. It starts Main2Activity with nInx 6 and finishes the
        // home screen.
        home.findViewById(R.id.imageButton6).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(Main2Activity.class.getName(), intent.getComponent().getClassName());
        assertEquals(6, intent.getIntExtra("nInx", -1));
        assertTrue(home.isFinishing());

        home = start(MainActivity.class, new Intent(app, MainActivity.class));
        // After activation, button 12 also goes through and passes nInx 12.
        app.bActived = true;
        home.findViewById(R.id.imageButton12).performClick();
        assertEquals(12, shadowOf(home).getNextStartedActivity().getIntExtra("nInx", -1));
    }
}
