/*
 * Opens the app as the tests do and waits for the Alerts reply. It then prints the action bar
 * title and one line per alarm row, joining the plate, date, time, location and message columns,
 * plus the empty text when it is visible.
 */
package com.ralvonia.mobile.mark_mobile_app;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvonia.mobile.mark_mobile_app.Activities.Mainpage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The start, not a test: starts the fleet API stand-in, signs in as an account of its data file
 * (-Dclient_table, -Ducsi_num) and prints what the Alerts page shows.
 * Run with: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        // Falls back to the account the tests use when the properties are not set.
        Mainpage page = AppHost.open(System.getProperty("client_table", "tbl_northfleet"), System.getProperty("ucsi_num", "U1001"));
        AppHost.loaded();
        System.out.println("== " + page.getSupportActionBar().getTitle());
        ListView list = page.findViewById(R.id.vehicle_track_list_lv);
        List<String> plates = AppHost.column(list, R.id.alarm_plate_num), dates = AppHost.column(list, R.id.alarm_date),
                times = AppHost.column(list, R.id.alarm_time), locations = AppHost.column(list, R.id.alarm_location),
                messages = AppHost.column(list, R.id.alarm_message);
        // All five lists come from the same adapter, so they have the same length.
        for (int i = 0; i < plates.size(); i++) {
            System.out.println(plates.get(i) + " | " + dates.get(i) + " " + times.get(i) + " | " + locations.get(i) + " | " + messages.get(i));
        }
        TextView empty = page.findViewById(R.id.txt_empty);
        if (empty.getVisibility() == View.VISIBLE) {
            System.out.println(empty.getText());
        }
    }
}
