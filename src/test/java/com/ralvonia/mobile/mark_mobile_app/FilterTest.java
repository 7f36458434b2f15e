/*
 * Checks the plate filter end to end. The menu and the filtered alerts page both carry the plate
 * as their title, and the list holds only that plate's alarms. Back from a second menu reloads the
 * page without doubling rows.
 */
package com.ralvonia.mobile.mark_mobile_app;

import android.widget.ListView;

import com.ralvonia.mobile.mark_mobile_app.Activities.Mainpage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class FilterTest {
    @Test
    public void filterOpensTheVehicleAndListsItsAlarmsOnceEach() throws Exception {
        Mainpage page = AppHost.open("tbl_northfleet", "U1001");
        AppHost.loaded();
        AppHost.chooseVehicle(page, "ABC 1234");
        assertEquals("ABC 1234", page.getSupportActionBar().getTitle());
        page.findViewById(R.id.btn_alerts).performClick();
        AppHost.waitFor(() -> page.findViewById(R.id.btn_alerts) == null);
        AppHost.loaded();
        assertEquals("ABC 1234", page.getSupportActionBar().getTitle());
        ListView list = page.findViewById(R.id.vehicle_track_list_lv);
        // Of the five alarms AlertsTest lists, only the first, third and fifth carry ABC 1234, and
        // only these three remain.
        assertEquals(Arrays.asList("Overspeeding 92 km/h", "Harsh braking", "Idle 20 min"), AppHost.column(list, R.id.alarm_message));
        assertEquals(Arrays.asList("ABC 1234", "ABC 1234", "ABC 1234"), AppHost.column(list, R.id.alarm_plate_num));

        // Filter on this page too; Back returns here and loads it again.
        AppHost.chooseVehicle(page, "ABC 1234");
        page.onBackPressed();
        AppHost.loaded();
        // Still three, so reloading replaces the list.
        assertEquals(Arrays.asList("Overspeeding 92 km/h", "Harsh braking", "Idle 20 min"),
                AppHost.column((ListView) page.findViewById(R.id.vehicle_track_list_lv), R.id.alarm_message));
    }
}
