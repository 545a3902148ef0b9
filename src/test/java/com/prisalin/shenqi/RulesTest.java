/*
 * Checks how SelectRecord.findSimpleResult turns database rows into maps, and which alert the app
 * shows when a read fails.
 */
package com.prisalin.shenqi;

import static com.prisalin.shenqi.BrowseTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.sql.DriverManager;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class RulesTest extends AppTest {

    @Test
    public void findSimpleResultReadsIdAsLongColumnTenAsIntAndNullAsEmpty() throws Exception {
        group("row", "综合", "华东", 0x11, 1, "someone");
        sql("UPDATE data SET Description=NULL");
        offer("offer", 1, 1, "someone");
        SelectRecord select = new SelectRecord();
        // The query object gets its own connection here and releases it at the end. It does not go
        // through the app.
        select.connection = DriverManager.getConnection("jdbc:mysql://db.example:3306/my_db", "DB_USER", "DB_PASSWORD");
        // Each result row is a map keyed by column name. id comes back as a Long, Date as an int
        // (0x11 = 17), and a NULL Description as an empty string. The list passed as the second
        // argument fills the ? placeholders in order.
        Map<?, ?> row = (Map<?, ?>) select.findSimpleResult("select * from data", null).get(0);
        assertTrue(row.get("id") instanceof Long);
        assertEquals(0x11, row.get("Date"));
        assertEquals("", row.get("Description"));
        List<Object> offers = select.findSimpleResult("select * from data_a where maintype=?", List.of(1));
        assertEquals(1, ((Map<?, ?>) offers.get(0)).get("maintype"));
        select.releaseConnection();
    }

    @Test
    public void aFailedReadSaysSo() throws Exception {
        Main2Activity activity = open(1);
        // Waits for the screen's own first load to settle, with no rows, before issuing the
        // failing read.
        rows(activity, 0);
        app.F_NewDownLoad("select * from no_such_table", false, (list_Fragment) shown(activity));
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("读取数据失败,请检查网络连接是否正常",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
