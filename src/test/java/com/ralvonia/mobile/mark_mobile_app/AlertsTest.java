/*
 * Runs the app under Robolectric against FleetApiServer and checks the Alerts page. It expects the
 * account's five alarms listed once in data order, still five after Back reloads the page, and the
 * empty text when the request cannot connect, on the filtered alerts too.
 */
package com.ralvonia.mobile.mark_mobile_app;

import android.view.View;
import android.widget.ListView;

import com.ralvonia.mobile.mark_mobile_app.Activities.Mainpage;
import com.ralvonia.mobile.mark_mobile_app.Activities.Vehicle_Track_Main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AlertsTest {
    @Test
    public void alertsListTheAccountsAlarmsOnceEachLoad() throws Exception {
        Mainpage page = AppHost.open("tbl_northfleet", "U1001");
        AppHost.loaded();
        assertEquals("Alerts", page.getSupportActionBar().getTitle());
        ListView list = page.findViewById(R.id.vehicle_track_list_lv);
        assertEquals(Arrays.asList("Overspeeding 92 km/h", "Engine off", "Harsh braking", "Geofence exit", "Idle 20 min"),
                AppHost.column(list, R.id.alarm_message));
        assertEquals(Arrays.asList("ABC 1234", "XYZ 5678", "ABC 1234", "XYZ 5678", "ABC 1234"),
                AppHost.column(list, R.id.alarm_plate_num));

        // Back to Alerts from a vehicle's menu loads the page again.
        AppHost.chooseVehicle(page, "XYZ 5678");
        page.onBackPressed();
        AppHost.loaded();
        // Five again, not ten: reloading replaces the list rather than adding to it.
        assertEquals(5, AppHost.column((ListView) page.findViewById(R.id.vehicle_track_list_lv), R.id.alarm_message).size());
    }

    @Test
    public void failedRequestShowsEmptyTextOnBothAlertPages() throws Exception {
        // Set before launch rather than through open, which would point the app back at
        // FleetApiServer; nothing listens at this address.
        Vehicle_Track_Main.baseUrl = AppHost.closedAddress();
        Mainpage page = AppHost.launch("tbl_northfleet", "U1001");
        AppHost.loaded();
        assertEquals(View.VISIBLE, page.findViewById(R.id.txt_empty).getVisibility());

        AppHost.chooseVehicle(page, "ABC 1234");
        page.findViewById(R.id.btn_alerts).performClick();
        // The menu's button vanishing shows that the filtered alerts page has replaced the menu.
        AppHost.waitFor(() -> page.findViewById(R.id.btn_alerts) == null);
        AppHost.loaded();
        assertEquals("ABC 1234", page.getSupportActionBar().getTitle());
        assertEquals(View.VISIBLE, page.findViewById(R.id.txt_empty).getVisibility());
    }
}
