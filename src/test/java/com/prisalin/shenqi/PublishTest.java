/*
 * Tests the publish screen, open(4): button1 opens the group form, and button2 and button3 open
 * the transfer and wanted forms. The helpers click and drain the main looper, set field text, read
 * the latest alert, choose an item from a pop-up list, and answer the gallery pick. A gallery pick
 * is answered by registering the Gallery provider and returning a content URI whose path names a
 * local file. The tests check the order of the form checks, the inserted row and the uploaded
 * pictures, and the refusal of a second submission within an hour.
 */
package com.prisalin.shenqi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.File;
import java.time.LocalDate;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

public class PublishTest extends AppTest {

    /** The host's gallery: a picture's address names its file. */
    public static class Gallery extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[] {new File(uri.getPath().substring(1)).getAbsolutePath()});
            return cursor;
        }
        @Override public String getType(Uri uri) { return "image/png"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /**
     * Reads the message of the most recent alert dialog, so the caller must have caused one just
     * before.
     */
    static String alert() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** Picks item position of the pop-up that the button opened. */
    static void pick(Activity activity, int button, int position) {
        // The button must have opened a pop-up; the latest one is taken. Its mylistview is clicked
        // at position with a null view and the position reused as the id.
        click(activity, button);
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView list = (ListView) popup.getContentView().findViewById(R.id.mylistview);
        list.performItemClick(null, position, position);
    }

    /** Answers the gallery pick that the button asked for with a picture. */
    static void choosePicture(Main2Activity activity, int button) {
        choosePicture(activity, button, "src/main/res/mipmap/fail.png");
    }

    static void choosePicture(Main2Activity activity, int button, String file) {
        // The click must start an ACTION_PICK request for a result. The provider is registered
        // under the authority "gallery" before the result is delivered, so the app can resolve the
        // returned URI.
        click(activity, button);
        IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, request.intent.getAction());
        Robolectric.setupContentProvider(Gallery.class, "gallery");
        Uri picture = Uri.parse("content://gallery/" + file);
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(picture));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void publishingAGroupChecksTheFormUploadsAndInsertsAnUnreviewedRow() throws Exception {
        app.bActived = true;
        Main2Activity activity = open(4);
        // Checks the group form's fields one at a time. With nothing filled in, the first alert
        // names the title, then the WeChat ID, then the picture, each time after the previous
        // field is filled.
        click(activity, R.id.button1);

        click(activity, R.id.Btn_Upload);
        assertEquals("   请输入标题", alert());
        type(activity, R.id.Up_Title_View, "my group");
        click(activity, R.id.Btn_Upload);
        assertEquals("  请输入微信号", alert());
        type(activity, R.id.Up_Weixin_view, "wx-mine");
        click(activity, R.id.Btn_Upload);
        assertEquals("  请选择图片", alert());
        // An empty picture file passes the "choose a picture" check but fails submission. The form
        // keeps its title so the user can retry.
        new File("target/empty.png").createNewFile();
        choosePicture(activity, R.id.SelectPic_Btn, "target/empty.png");
        click(activity, R.id.Btn_Upload);
        assertEquals("  提交数据失败,请重新选择图片", alert());
        assertEquals("my group", BrowseTest.text(activity, R.id.Up_Title_View));

        type(activity, R.id.Up_Des_View, "all about it");
        // Position 0 of each pop-up gives 微商, 华南 and 广东. The city list is only picked after the
        // region, as the region fixes its entries.
        pick(activity, R.id.Up_type_Btn, 0);
        pick(activity, R.id.Btn_Provi, 0);
        pick(activity, R.id.Btn_City, 0);
        assertEquals("微商", BrowseTest.text(activity, R.id.Up_type_Btn));
        assertEquals("华南", BrowseTest.text(activity, R.id.Btn_Provi));
        assertEquals("广东", BrowseTest.text(activity, R.id.Btn_City));
        click(activity, R.id.SelectPic_Btn_DX);
        choosePicture(activity, R.id.SelectPic_Btn);
        choosePicture(activity, R.id.Up_Weixin_Btn_img);
        // A successful upload clears the title field. The inserted row is unreviewed (Active 0)
        // with Date 1 and this device as UserID, and both pictures land in UPLOADS as <uuid>.png
        // and <uuid>_wx.png.
        click(activity, R.id.Btn_Upload);

        assertEquals("", BrowseTest.text(activity, R.id.Up_Title_View));
        waitFor(() -> column("SELECT UUID FROM data").size() == 1);
        String uuid = (String) column("SELECT UUID FROM data").get(0);
        assertEquals(List.of("my group|微商|华南|广东|wx-mine|all about it|0|1|" + app.sDeviceID),
                column("SELECT CONCAT_WS('|',Title,Type,Quyu1,Quyu2,WeiXin,Description,Active,`Date`,UserID) FROM data"));
        waitFor(() -> new File(UPLOADS + uuid + ".png").exists() && new File(UPLOADS + uuid + "_wx.png").exists());

        // A second submission right after the first is refused by the one-hour limit, whatever the
        // title.
        type(activity, R.id.Up_Title_View, "again");
        click(activity, R.id.Btn_Upload);
        assertEquals("距离您上次提交数据还未超过1小时,请稍后再提交数据", alert());
    }

    @Test
    public void publishingTransferAndWantedInsertsPricedRows() throws Exception {
        app.bActived = true;
        Main2Activity activity = open(4);
        // The transfer form stores its row in data_a with maintype 0, Active 0 and today as
        // uploadDate. Pop-up position 1 sets the price to 50-100元.
        click(activity, R.id.button2);
        assertEquals("转让标题", BrowseTest.text(activity, R.id.textView1));
        type(activity, R.id.bz_Title_View, "selling");
        type(activity, R.id.bz_WX_Text, "wx-seller");
        type(activity, R.id.bz_XQ_Text, "a big group");
        type(activity, R.id.bz_PHONE_View, "13900000000");
        pick(activity, R.id.Btn_price, 1);
        assertEquals("50-100元", BrowseTest.text(activity, R.id.Btn_price));
        choosePicture(activity, R.id.SelectPic_Btn);
        click(activity, R.id.Btn_Upload);
        waitFor(() -> column("SELECT UUID FROM data_a").size() == 1);
        String uuid = (String) column("SELECT UUID FROM data_a").get(0);
        assertEquals(List.of("selling|wx-seller|a big group|50-100元|13900000000|0|0|" + LocalDate.now()),
                column("SELECT CONCAT_WS('|',Title,WeiXin,Description,price,phone,maintype,Active,uploadDate) FROM data_a"));
        waitFor(() -> new File(UPLOADS + uuid + ".png").exists());

        click(activity, R.id.Btn_Upload);
        assertEquals("距离您上次提交数据还未超过1小时,请稍后再提交数据", alert());

        // Resets the saved time tag so the one-hour limit no longer blocks. The wanted form then
        // submits with only a title and stores maintype 1.
        app.F_SaveTimeTag(0);
        BrowseTest.back(activity);
        click(activity, R.id.button3);
        assertEquals("收购标题", BrowseTest.text(activity, R.id.textView1));
        type(activity, R.id.bz_Title_View, "buying");
        click(activity, R.id.Btn_Upload);
        waitFor(() -> column("SELECT maintype FROM data_a WHERE Title='buying'").equals(List.of(1)));
    }
}
