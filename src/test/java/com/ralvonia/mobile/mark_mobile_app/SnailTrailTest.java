/*
 * Drives the snail-trail page from Alerts through the filter and the vehicle menu against
 * FleetApiServer, then reads back what was drawn from the map's readable markers, polylines and
 * camera fields. openSnailTrail must run first in each test, since it sets page and waits for the
 * first trail; pick then feeds dates through the real date and time dialogs. The cases cover the
 * two-hour default, Go's checks and ranges, failed replies, a row without coordinates, recreation,
 * row clicks and traffic.
 */
package com.ralvonia.mobile.mark_mobile_app;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.ralvonia.mobile.mark_mobile_app.Activities.Mainpage;
import com.ralvonia.mobile.mark_mobile_app.Activities.Vehicle_Track_Main;
import com.ralvonia.mobile.mark_mobile_app.Fragments.Fragment_Snail_Trail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SnailTrailTest {
    private static final long DAY = 24 * 60 * 60 * 1000L;
    private Mainpage page;

    /** Alerts, Filter, the plate, OK, Snail Trail: the map is ready and the last two hours are drawn. */
    private GoogleMap openSnailTrail(String plate) throws Exception {
        page = AppHost.open("tbl_northfleet", "U1001");
        AppHost.loaded();
        AppHost.chooseVehicle(page, plate);
        page.findViewById(R.id.btn_snail_trail).performClick();
        // Both must hold: a map with no polyline yet means the trail reply has not been drawn.
        AppHost.waitFor(() -> Fragment_Snail_Trail.mMapSnailTrail != null && Fragment_Snail_Trail.mMapSnailTrail.polylines.size() == 1);
        return Fragment_Snail_Trail.mMapSnailTrail;
    }

    private ListView rows() {
        return page.findViewById(R.id.snail_trail_list);
    }

    private static void assertAt(double latitude, double longitude, LatLng point) {
        assertEquals(latitude, point.latitude, 1e-9);
        assertEquals(longitude, point.longitude, 1e-9);
    }

    /** A picker's date dialog, then its time dialog, as a person would set them. */
    private void pick(int picker, long millis) {
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(millis);
        // The picker's click opens the date dialog; accepting it opens the time dialog, which the
        // wait below finds.
        page.findViewById(picker).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(at.get(Calendar.YEAR), at.get(Calendar.MONTH), at.get(Calendar.DAY_OF_MONTH));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.waitFor(() -> ShadowDialog.getLatestDialog() instanceof TimePickerDialog);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE));
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waiting until it closes makes each pick finish before the next click.
        AppHost.waitFor(() -> !time.isShowing());
    }

    @Test
    public void mapReadyDrawsTheLastTwoHours() throws Exception {
        GoogleMap map = openSnailTrail("ABC 1234");
        assertEquals(Arrays.asList("Daraga Church", "Albay Park", "Legazpi Boulevard", "Legazpi Port"), AppHost.column(rows(), R.id.txtsnailloc));
        // The first row is the oldest point, stamped by the server as now minus 110 minutes,
        // inside the two-hour window; this builds the same date.
        assertEquals(new SimpleDateFormat("MM/dd/yyyy").format(new Date(System.currentTimeMillis() - 110 * 60 * 1000)),
                AppHost.column(rows(), R.id.txtsnaildate).get(0));
        assertEquals(0xffffffff, ((ColorDrawable) rows().getAdapter().getView(0, null, rows()).getBackground()).getColor());
        assertEquals(0xffdbdbdb, ((ColorDrawable) rows().getAdapter().getView(1, null, rows()).getBackground()).getColor());

        // All four rows have coordinates, so the line has four points, and the green and red pins
        // sit on its first and last.
        assertEquals(4, map.polylines.get(0).points.size());
        assertAt(13.1480, 123.7130, map.polylines.get(0).points.get(0));
        assertAt(13.1530, 123.7560, map.polylines.get(0).points.get(3));
        assertEquals(2, map.markers.size());
        assertEquals(R.drawable.pin_green, map.markers.get(0).options.icon.resourceId);
        assertAt(13.1480, 123.7130, map.markers.get(0).options.position);
        assertEquals(R.drawable.pin_red, map.markers.get(1).options.icon.resourceId);
        assertAt(13.1530, 123.7560, map.markers.get(1).options.position);
        // Each corner takes extremes from different rows: southwest pairs 13.1390 from the second
        // row with 123.7130 from the first, and northeast pairs 13.1530 from the fourth with
        // 123.7570 from the third, as rowClickMovesTheCameraAndReplacesThePin shows.
        assertAt(13.1390, 123.7130, map.camera.bounds.southwest);
        assertAt(13.1530, 123.7570, map.camera.bounds.northeast);

        // The find button draws it again, once.
        page.findViewById(R.id.btnfind_snailtrail).performClick();
        // One polyline, four rows and two pins rather than double: redrawing clears what was
        // there.
        AppHost.waitFor(() -> map.polylines.size() == 1);
        assertEquals(4, rows().getAdapter().getCount());
        assertEquals(2, map.markers.size());
    }

    @Test
    public void goChecksTheChosenDates() throws Exception {
        // These fields are static; clearing them makes the first Go see a From date and no To
        // date.
        Fragment_Snail_Trail.dateFrom = null;
        Fragment_Snail_Trail.dateTo = null;
        openSnailTrail("ABC 1234");
        long now = System.currentTimeMillis();
        pick(R.id.date_from_picker, now - DAY);
        page.findViewById(R.id.btn_go).performClick();
        assertEquals("Please choose date and time to proceed", ShadowToast.getTextOfLatestToast());

        pick(R.id.date_to_picker, now - DAY);
        page.findViewById(R.id.btn_go).performClick();
        // To equals From: both picks use the same now minus a day, down to the minute.
        assertEquals("Invalid date", ShadowToast.getTextOfLatestToast());

        pick(R.id.date_to_picker, now - 2 * DAY);
        page.findViewById(R.id.btn_go).performClick();
        // To is now a day before From, and the dated find button stays hidden.
        assertEquals("Invalid Date!!", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, page.findViewById(R.id.btnfind_snailtrailwithdate).getVisibility());
    }

    @Test
    public void goLoadsTheChosenRange() throws Exception {
        GoogleMap map = openSnailTrail("ABC 1234");
        long now = System.currentTimeMillis();
        pick(R.id.date_from_picker, now - 3 * DAY);
        pick(R.id.date_to_picker, now - DAY);
        // Pickers set only hour and minute, so the field shows seconds as 00.
        assertEquals(new SimpleDateFormat("MM/dd/yyyy HH:mm:00").format(new Date(now - DAY)),
                ((TextView) page.findViewById(R.id.date_to_picker)).getText().toString());
        page.findViewById(R.id.btn_go).performClick();
        AppHost.loaded();
        // The range runs from three days back to one day back, two days in all and under the
        // server's 7-day limit; two of the vehicle's points fall in it.
        assertEquals(Arrays.asList("Ligao Town", "Guinobatan"), AppHost.column(rows(), R.id.txtsnailloc));
        // 2900 minutes lies between 1440 (one day) and 4320 (three days), so this oldest point is
        // in range.
        assertEquals(new SimpleDateFormat("MM/dd/yyyy").format(new Date(now - 2900 * 60 * 1000)), AppHost.column(rows(), R.id.txtsnaildate).get(0));
        assertEquals(2, map.polylines.get(0).points.size());
        assertEquals(R.drawable.pin_green, map.markers.get(0).options.icon.resourceId);
        assertEquals(R.drawable.pin_red, map.markers.get(1).options.icon.resourceId);
        // After a dated load, the plain find button is hidden and the dated one is shown.
        assertEquals(View.GONE, page.findViewById(R.id.btnfind_snailtrail).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.btnfind_snailtrailwithdate).getVisibility());

        // Its find button loads the same range again, once.
        page.findViewById(R.id.btnfind_snailtrailwithdate).performClick();
        // One polyline again: the dated find redraws instead of adding a second.
        AppHost.waitFor(() -> map.polylines.size() == 1);
        assertEquals(Arrays.asList("Ligao Town", "Guinobatan"), AppHost.column(rows(), R.id.txtsnailloc));
    }

    @Test
    public void failedRepliesLeaveThePageUsable() throws Exception {
        GoogleMap map = openSnailTrail("ABC 1234");
        // There is no snailtrail.php under test/: the reply is a 404 without a body.
        Fragment_Snail_Trail.baseUrl = Vehicle_Track_Main.baseUrl;
        page.findViewById(R.id.btnfind_snailtrail).performClick();
        long replied = System.currentTimeMillis() + 2000;
        // A reply that draws nothing gives no state to wait for, so two seconds of real time pass
        // while the looper runs.
        AppHost.waitFor(() -> System.currentTimeMillis() > replied);
        // The earlier trail is cleared and nothing is drawn in its place.
        assertEquals(0, map.polylines.size());

        // Nothing listens: Go's progress dialog closes.
        Fragment_Snail_Trail.baseUrl = AppHost.closedAddress();
        long now = System.currentTimeMillis();
        pick(R.id.date_from_picker, now - 3 * DAY);
        pick(R.id.date_to_picker, now - DAY);
        page.findViewById(R.id.btn_go).performClick();
        // loaded returns only once the progress dialog that Go opened has closed after the failed
        // connection.
        AppHost.loaded();
    }

    @Test
    public void pointWithoutCoordinatesIsListedButNotDrawn() throws Exception {
        GoogleMap map = openSnailTrail("XYZ 5678");
        assertEquals(Arrays.asList("Daraga Market", "Cagsawa Ruins", "Camalig"), AppHost.column(rows(), R.id.txtsnailloc));
        // Three rows but two points: the row without coordinates is left out of the line, and the
        // end pin is still red.
        assertEquals(2, map.polylines.get(0).points.size());
        assertEquals(R.drawable.pin_red, map.markers.get(1).options.icon.resourceId);
        // The second row is the one without coordinates.
        rows().performItemClick(rows().getAdapter().getView(1, null, rows()), 1, 1);
        assertEquals("No location shown", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pageIsRestoredWhenTheActivityIsRecreated() throws Exception {
        GoogleMap map = openSnailTrail("ABC 1234");
        page = AppHost.controller.recreate().get();
        // Recreation makes a new map; waiting for a different instance that has a trail shows the
        // page drew again, and four rows show the list was rebuilt.
        AppHost.waitFor(() -> Fragment_Snail_Trail.mMapSnailTrail != map && Fragment_Snail_Trail.mMapSnailTrail.polylines.size() == 1);
        assertEquals(4, rows().getAdapter().getCount());
    }

    @Test
    public void refusedRangeWarnsAndFallsBackToTwoHours() throws Exception {
        GoogleMap map = openSnailTrail("ABC 1234");
        long now = System.currentTimeMillis();
        // Ten days exceeds the server's 7-day limit, so it answers with an error object instead of
        // points.
        pick(R.id.date_from_picker, now - 10 * DAY);
        pick(R.id.date_to_picker, now);
        page.findViewById(R.id.btn_go).performClick();
        // The trail still drawn has the four points of the two-hour default.
        AppHost.waitFor(() -> map.polylines.size() == 1);
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(warning.isShowing());
        assertEquals("Warning!", shadowOf(warning).getTitle().toString());
        assertEquals(4, map.polylines.get(0).points.size());
        assertEquals(4, rows().getAdapter().getCount());
    }

    @Test
    public void rowClickMovesTheCameraAndReplacesThePin() throws Exception {
        GoogleMap map = openSnailTrail("ABC 1234");
        // A row click sets camera bounds whose corners are both that row's point and adds a third
        // marker with the logo pin.
        rows().performItemClick(rows().getAdapter().getView(1, null, rows()), 1, 1);
        assertAt(13.1390, 123.7340, map.camera.bounds.southwest);
        assertAt(13.1390, 123.7340, map.camera.bounds.northeast);
        Marker pin = map.markers.get(2);
        assertEquals(R.drawable.pin_logo, pin.options.icon.resourceId);

        // The next click replaces that marker rather than adding a fourth.
        rows().performItemClick(rows().getAdapter().getView(2, null, rows()), 2, 2);
        assertEquals(3, map.markers.size());
        assertFalse(map.markers.contains(pin));
        assertAt(13.1420, 123.7570, map.markers.get(2).options.position);
        assertAt(13.1420, 123.7570, map.camera.bounds.northeast);
    }

    @Test
    public void trafficButtonTurnsTrafficOnAndOff() throws Exception {
        GoogleMap map = openSnailTrail("ABC 1234");
        page.findViewById(R.id.btntraffic).performClick();
        assertTrue(map.isTrafficEnabled());
        page.findViewById(R.id.btntraffic).performClick();
        assertFalse(map.isTrafficEnabled());
    }
}
