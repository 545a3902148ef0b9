/*
 * Covers the personal centre, open(5). Its second button lists the groups posted under this
 * device's ID (app.sDeviceID), newest first, with the review mark shown only on unreviewed rows.
 * Its first button lists this device's transfer and wanted posts, and a confirmed long press on
 * one deletes it. Rows owned by other IDs are seeded to show that they stay out. The list and
 * navigation helpers come from BrowseTest and the click helper from PublishTest.
 */
package com.prisalin.shenqi;

import static com.prisalin.shenqi.BrowseTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import java.io.File;
import java.sql.Connection;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class PersonalTest extends AppTest {

    @Test
    public void personalCenterListsThisDevicesPostsAndMarksUnreviewedOnes() throws Exception {
        group("mine reviewed", "综合", "华东", 0, 1, app.sDeviceID);
        group("mine waiting", "综合", "华东", 0, 0, app.sDeviceID);
        group("not mine", "综合", "华东", 0, 1, "someone");
        offer("myoffer", 1, 0, app.sDeviceID);
        app.bActived = true;
        // Seeds only one unreviewed group, so the review mark is expected on row 0 ("mine
        // waiting") alone.
        Main2Activity activity = open(5);
        PublishTest.click(activity, R.id.preson_Btn2);
        assertEquals(List.of("mine waiting", "mine reviewed"), rows(activity, 2));
        assertEquals(View.VISIBLE, row(activity, 0).findViewById(R.id.ShenHe_View).getVisibility());
        assertEquals(View.INVISIBLE, row(activity, 1).findViewById(R.id.ShenHe_View).getVisibility());
        // The bulk save button shown on the browse lists is hidden in the personal lists.
        assertEquals(View.GONE, activity.findViewById(R.id.btn_save).getVisibility());
        tap(activity, 1);
        assertEquals("mine reviewed", text(activity, R.id.info_Title));
        // Back from the detail page returns to the list. Once rows() has confirmed it reloaded, a
        // second back reaches person_fragment_a.
        back(activity);
        rows(activity, 2);
        back(activity);
        assertTrue(shown(activity) instanceof person_fragment_a);

        PublishTest.click(activity, R.id.preson_Btn1);
        assertEquals(List.of("myoffer"), rows(activity, 1));
        tap(activity, 0);
        assertEquals("myoffer", text(activity, R.id.TextView1));
    }

    @Test
    public void confirmedLongPressesDeleteThePostsTheirPicturesAndTheirRows() throws Exception {
        // Keeps the id of the first offer and inserts a row in data with that same id. The final
        // check proves that deleting an offer removes only its data_a row.
        long id = offer("myoffer", 0, 1, app.sDeviceID);
        offer("second", 0, 1, app.sDeviceID);
        offer("third", 0, 1, app.sDeviceID);
        sql("INSERT INTO data (id,Title,UserID) values (?,'same id',?)", id, app.sDeviceID);
        upload("uuid-myoffer.png");
        app.bActived = true;
        Main2Activity activity = open(5);
        PublishTest.click(activity, R.id.preson_Btn1);
        rows(activity, 3);
        ListView listView = listView(activity);

        listView.getOnItemLongClickListener().onItemLongClick(listView, row(activity, 0), 0, 0);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button cancels. After half a second the list and the table must both still
        // hold three rows.
        confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Thread.sleep(500);
        assertEquals(3, titles(activity).size());
        assertEquals(3, column("SELECT id FROM data_a").size());

        // While the database is busy with the first delete, the next two wait their turn.
        try (Connection busy = db()) {
            // Holding row locks on all of data_a in an open transaction stalls the deletes in the
            // database. The list must still empty at once, so rows leave the screen before their
            // deletes finish. Closing the connection at the end of the try block ends the
            // transaction and lets the deletes through.
            busy.setAutoCommit(false);
            busy.createStatement().executeQuery("SELECT id FROM data_a FOR UPDATE");
            for (int i = 0; i < 3; i++) {
                // Always long-presses row 0, because each confirmed delete removes the current top
                // row from the list.
                listView.getOnItemLongClickListener().onItemLongClick(listView, row(activity, 0), 0, 0);
                ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(0, titles(activity).size());
        }
        // Once the lock is gone, all three offers must leave data_a, and the uploaded picture of
        // myoffer must be deleted.
        waitFor(() -> column("SELECT id FROM data_a").isEmpty() && !new File(UPLOADS + "uuid-myoffer.png").exists());
        assertEquals(List.of("same id"), column("SELECT Title FROM data"));
    }
}
