package com.ralvonia.mobile.mark_mobile_app;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvonia.mobile.mark_mobile_app.Activities.Mainpage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start, not a test: starts the fleet API stand-in, signs in as an account of its data file
 * (-Dclient_table, -Ducsi_num) and prints what the Alerts page shows.
 * Run with: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        Mainpage page = AppHost.open(System.getProperty("client_table", "tbl_northfleet"), System.getProperty("ucsi_num", "U1001"));
        AppHost.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        System.out.println("== " + page.getSupportActionBar().getTitle());
        ListView list = page.findViewById(R.id.vehicle_track_list_lv);
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            System.out.println(text(row, R.id.alarm_plate_num) + " | " + text(row, R.id.alarm_date) + " " + text(row, R.id.alarm_time)
                    + " | " + text(row, R.id.alarm_location) + " | " + text(row, R.id.alarm_message));
        }
        TextView empty = page.findViewById(R.id.txt_empty);
        if (empty.getVisibility() == View.VISIBLE) {
            System.out.println(empty.getText());
        }
    }

    private static CharSequence text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText();
    }
}
