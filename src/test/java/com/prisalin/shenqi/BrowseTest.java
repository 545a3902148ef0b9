/*
 * Exercises the browsing screens that Main2Activity shows for different open() indexes: the latest
 * list, the category and region grids, big groups, transfer and wanted lists, and their detail
 * pages. The static helpers always look up the fragment currently in R.id.main_fragemt, so they
 * keep working after taps or back presses swap the fragment. rows() is the synchronisation point:
 * it blocks until a background load has filled the list and both the refresh and load-more flags
 * are clear. Each test seeds database rows and uploaded pictures, sets app.bActived where paging
 * is wanted, opens the activity, and then drives it through taps, drags and back presses.
 * PersonalTest and RulesTest reuse these helpers.
 */
package com.prisalin.shenqi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

public class BrowseTest extends AppTest {

    /**
     * Re-reads the container on every call rather than caching the fragment, because a tap or a
     * back press replaces it.
     */
    static Fragment shown(Main2Activity activity) {
        return activity.getFragmentManager().findFragmentById(R.id.main_fragemt);
    }

    /**
     * Works only while a list fragment is shown. On a detail page, getView() has no swipe_target
     * view, and the cast or the call on null fails.
     */
    static ListView listView(Main2Activity activity) {
        return (ListView) shown(activity).getView().findViewById(R.id.swipe_target);
    }

    /**
     * Casts the shown fragment to list_Fragment without checking it. Callers must know a list is
     * shown. rows() checks with instanceof before it gets here.
     */
    static List<String> titles(Main2Activity activity) {
        List<String> titles = new ArrayList<>();
        for (MyList_Node node : ((list_Fragment) shown(activity)).F_GetNodes())
            titles.add(node.sTitle);
        return titles;
    }

    /** Waits until the shown list holds count rows. */
    static List<String> rows(Main2Activity activity, int count) throws Exception {
        // Both flags must be clear as well as the count matching. Otherwise a pull that has only
        // started would pass as soon as the old rows matched. For example, rows(activity, 12)
        // after a pull-up waits until the two extra rows are in and loading has ended.
        waitFor(() -> shown(activity) instanceof list_Fragment && titles(activity).size() == count
                && !((list_Fragment) shown(activity)).isRefreshing() && !((list_Fragment) shown(activity)).isLoadingMore());
        return titles(activity);
    }

    /**
     * Builds a fresh row view from the adapter with no convertView, so it works for positions that
     * are not laid out on screen. It is not the child the ListView itself shows.
     */
    static View row(Main2Activity activity, int position) {
        ListView listView = listView(activity);
        return listView.getAdapter().getView(position, null, listView);
    }

    /**
     * Calls the list's item-click listener directly, then drains the main looper so that posted
     * work, such as the fragment switch to a detail page, has run before the next assertion.
     */
    static void tap(Main2Activity activity, int position) {
        listView(activity).performItemClick(row(activity, position), position, 0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    static String text(Main2Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Presses the on-screen back button, not the hardware key. The first test sends the key
     * through onKeyDown separately.
     */
    static void back(Main2Activity activity) {
        activity.findViewById(R.id.back_button).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Sends one down event, ten evenly spaced moves and one up event, all at x = 100, with moves
     * 10 ms apart and the up at 200 ms. For drag(swipe, 400, 50) the moves land at 365, 330, … 50,
     * so the finger travels -350. In SwipeToLoadLayout that gives an offset of -175, and loading
     * more starts if 175 reaches the header's height.
     */
    static void drag(View view, float fromY, float toY) {
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int i = 1; i <= 10; i++)
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 10, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 200, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    @Test
    public void latestListsTheNewestReviewedRowsAndPagesWhenActivated() throws Exception {
        // The fifth argument 1 marks a row as reviewed. The extra row with 0 must never be listed.
        // The first page is the ten newest rows in descending order, which leaves out g2 and g1.
        for (int i = 1; i <= 12; i++)
            group("g" + i, "综合", "华东", 0, 1, "someone");
        group("unreviewed", "综合", "华东", 0, 0, "someone");
        app.bActived = true;
        Main2Activity activity = open(1);
        assertEquals(List.of("g12", "g11", "g10", "g9", "g8", "g7", "g6", "g5", "g4", "g3"), rows(activity, 10));
        assertEquals("最新群", text(activity, R.id.Main_Title));

        View swipe = shown(activity).getView().findViewById(R.id.swipeToLoadLayout);
        // Scrolls to the last row and lays out, so the list cannot scroll further down. That is
        // the condition for a pull-up to count as load-more rather than a list scroll.
        listView(activity).setSelection(9);
        layout(activity);
        // The pull-up loads the next page, which brings in g2 and g1. The list then holds 12 rows
        // with g1 last.
        drag(swipe, 400, 50);
        assertEquals("g1", rows(activity, 12).get(11));

        // g13 is added after the list was loaded. Returning to the top and pulling down refreshes
        // the list, which puts g13 first among 13 rows.
        group("g13", "综合", "华东", 0, 1, "someone");
        listView(activity).setSelection(0);
        layout(activity);
        drag(swipe, 50, 400);
        assertEquals("g13", rows(activity, 13).get(0));

        // The hardware back key leaves for MainActivity and finishes this activity instead of
        // popping a fragment.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutActivationTheListStopsAfterItsFirstLoad() throws Exception {
        for (int i = 1; i <= 12; i++)
            group("g" + i, "综合", "华东", 0, 1, "someone");
        // bActived is not set here. The same pull-down and pull-up as above must leave the list at
        // its first ten rows, still headed by g12 and without g13. The sleep gives any wrongly
        // started load time to show up before the check.
        Main2Activity activity = open(1);
        rows(activity, 10);
        group("g13", "综合", "华东", 0, 1, "someone");
        View swipe = shown(activity).getView().findViewById(R.id.swipeToLoadLayout);
        drag(swipe, 50, 400);
        listView(activity).setSelection(9);
        layout(activity);
        drag(swipe, 400, 50);
        Thread.sleep(500);
        assertEquals(10, rows(activity, 10).size());
        assertEquals("g12", titles(activity).get(0));
    }

    @Test
    public void groupDetailShowsStepsAndSavesBothPictures() throws Exception {
        // second is inserted later, so it heads the list and tap(…, 0) opens it. Both of its
        // pictures are uploaded, but first gets only its main picture, which matters when stepping
        // to it.
        group("first", "综合", "华东", 0, 1, "someone");
        group("second", "微商", "华南", 0, 1, "someone");
        upload("uuid-second.png");
        upload("uuid-second_wx.png");
        upload("uuid-first.png");
        Main2Activity activity = open(1);
        rows(activity, 2);
        tap(activity, 0);
        Fragment_info info = (Fragment_info) shown(activity);
        assertEquals("second", text(activity, R.id.info_Title));
        assertEquals("微信号: wx-second", text(activity, R.id.info_WeiXin));
        assertEquals("分类: 微商     地区: 华南 ", text(activity, R.id.info_QuYu));

        activity.findViewById(R.id.info_Save).performClick();
        // The expected file names follow the uuid-<title> naming that the uploads above use. Save
        // writes the main picture and the _wx picture into app.sSavePath.
        String saved = app.sSavePath + "uuid-second";
        assertTrue(new File(saved + ".png").exists());
        assertTrue(new File(saved + "_wx.png").exists());
        assertEquals("图片已经保存", ShadowToast.getTextOfLatestToast());

        // Next moves to the older row. Because first has no _wx picture, its second image view
        // ends up GONE. A second Next stays on first because it is the last row. Pre returns to
        // second.
        activity.findViewById(R.id.info_Next).performClick();
        assertEquals("first", text(activity, R.id.info_Title));
        waitFor(() -> info.imgview2.getVisibility() == View.GONE);
        activity.findViewById(R.id.info_Next).performClick();
        assertEquals("first", text(activity, R.id.info_Title));
        activity.findViewById(R.id.info_Pre).performClick();
        assertEquals("second", text(activity, R.id.info_Title));

        back(activity);
        // Back from the detail page shows the list again in the same order.
        assertEquals(List.of("second", "first"), rows(activity, 2));
    }

    @Test
    public void tickedRowsSaveTheirPictures() throws Exception {
        group("first", "综合", "华东", 0, 1, "someone");
        group("second", "综合", "华东", 0, 1, "someone");
        upload("uuid-first.png");
        upload("uuid-first_wx.png");
        Main2Activity activity = open(1);
        rows(activity, 2);
        // Ticks only row 1 (first), then taps the save button. The toast appears at once, but the
        // files can arrive later, hence waitFor. second's picture must not be saved.
        row(activity, 1).findViewById(R.id.checkBox).performClick();
        activity.findViewById(R.id.btn_save).performClick();
        assertEquals("图片已经保存", ShadowToast.getTextOfLatestToast());
        waitFor(() -> new File(app.sSavePath + "uuid-first.png").exists() && new File(app.sSavePath + "uuid-first_wx.png").exists());
        assertFalse(new File(app.sSavePath + "uuid-second.png").exists());
    }

    @Test
    public void categoryGridListsTheTappedCategory() throws Exception {
        group("wanted", "微商", "华东", 0, 1, "someone");
        group("other", "综合", "华东", 0, 1, "someone");
        app.bActived = true;
        // open(2) shows the 8-cell category grid. Tapping position 1 lists only the rows of type
        // 微商 and shows that type in the subtitle. Back returns to the grid and resets
        // app.nDispGridType to MyApp.DispGrid_TYPE.
        Main2Activity activity = open(2);
        GridView grid = (GridView) activity.findViewById(R.id.gridView);
        assertEquals(8, grid.getAdapter().getCount());
        grid.performItemClick(null, 1, 1);
        assertEquals(List.of("wanted"), rows(activity, 1));
        assertEquals("微商", text(activity, R.id.Sub_Title_View));

        back(activity);
        assertTrue(shown(activity) instanceof FenleiQun_Fragment);
        assertEquals(MyApp.DispGrid_TYPE, app.nDispGridType);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void regionGridListsTheTappedRegionAndBackReturnsThroughIt() throws Exception {
        group("south", "综合", "华南", 0, 1, "someone");
        group("east", "综合", "华东", 0, 1, "someone");
        app.bActived = true;
        Main2Activity activity = open(3);
        GridView grid = (GridView) activity.findViewById(R.id.gridView);
        assertEquals(8, grid.getAdapter().getCount());
        View cell = grid.getAdapter().getView(1, null, grid);
        assertEquals("华南", ((TextView) cell.findViewById(R.id.Item_TextView)).getText().toString());
        assertEquals("包括 广东 广西 海南", ((TextView) cell.findViewById(R.id.Sub_textView_A)).getText().toString());
        layout(activity);
        // Assumes two columns: the cell two places after cell i sits directly below it, so cell
        // i's bottom must not pass that cell's top.
        for (int i = 0; i + 2 < grid.getChildCount(); i++)
            assertTrue("cell " + i + " is covered by the row below", grid.getChildAt(i).getBottom() <= grid.getChildAt(i + 2).getTop());
        grid.performItemClick(cell, 1, 1);
        assertEquals(List.of("south"), rows(activity, 1));

        // The first back returns from the region list to the grid without starting an activity.
        // Only the second back goes home to MainActivity.
        back(activity);
        assertTrue(shown(activity) instanceof FenleiQun_Fragment);
        assertNull(shadowOf(activity).getNextStartedActivity());
        back(activity);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void bigGroupsAreTheRowsWithDateLowBitsOne() throws Exception {
        // 1 and 0x11 both end in the low bits 1, and 0 does not. The unreviewed big row is still
        // excluded. The expected order, "big too" before "big", is newest first.
        group("big", "综合", "华东", 1, 1, "someone");
        group("big too", "综合", "华东", 0x11, 1, "someone");
        group("small", "综合", "华东", 0, 1, "someone");
        group("big unreviewed", "综合", "华东", 1, 0, "someone");
        app.bActived = true;
        Main2Activity activity = open(7);
        assertEquals(List.of("big too", "big"), rows(activity, 2));
        TextView mark = (TextView) row(activity, 0).findViewById(R.id.ShenHe_View);
        assertEquals(View.VISIBLE, mark.getVisibility());
        assertEquals("大群", mark.getText().toString());
    }

    @Test
    public void transferAndWantedListPricedRowsAndStepThroughDetails() throws Exception {
        // The second argument picks the list: 0 appears under transfer (open(8)) and 1 under
        // wanted (open(9)). The row with 0 in the third argument is the unreviewed one and must
        // stay hidden.
        offer("sell a", 0, 1, "someone");
        offer("sell b", 0, 1, "someone");
        offer("sell hidden", 0, 0, "someone");
        offer("buy", 1, 1, "someone");
        upload("uuid-sell b.png");
        app.bActived = true;
        Main2Activity activity = open(8);
        assertEquals(List.of("sell b", "sell a"), rows(activity, 2));
        View row = row(activity, 0);
        assertEquals("转让价格", ((TextView) row.findViewById(R.id.Price_Viewa)).getText().toString());
        assertEquals("50元以内", ((TextView) row.findViewById(R.id.price_View)).getText().toString());
        assertEquals("群介绍:about sell b", ((TextView) row.findViewById(R.id.Shuoming_View)).getText().toString());

        // Opens info_2_Fragment for the top row, steps Next to the older row and Pre back. It
        // waits for the picture to be shown before pressing Save.
        tap(activity, 0);
        assertTrue(shown(activity) instanceof info_2_Fragment);
        assertEquals("sell b", text(activity, R.id.TextView1));
        assertEquals("50元以内", text(activity, R.id.TextView8));
        activity.findViewById(R.id.button2_Next).performClick();
        assertEquals("sell a", text(activity, R.id.TextView1));
        activity.findViewById(R.id.button_Pre).performClick();
        waitFor(() -> ((info_2_Fragment) shown(activity)).imgview.getDrawable() != null);
        activity.findViewById(R.id.button3_Save).performClick();
        assertTrue(new File(app.sSavePath + "uuid-sell b.png").exists());
        back(activity);
        // Advancing the clock 500 ms after back lets a later media-scan broadcast go out. The
        // newest broadcast must name the file just saved.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent scan = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(app.sSavePath + "uuid-sell b.png", scan.getData().getPath());
        assertEquals(List.of("sell b", "sell a"), rows(activity, 2));

        app.bActived = true; // the home screen's licence check has run meanwhile and refused
        // A second activity is opened for the wanted list. Its price caption reads 收购价格 instead of
        // 转让价格.
        Main2Activity wanted = open(9);
        assertEquals(List.of("buy"), rows(wanted, 1));
        assertEquals("收购价格", ((TextView) row(wanted, 0).findViewById(R.id.Price_Viewa)).getText().toString());
    }
}
