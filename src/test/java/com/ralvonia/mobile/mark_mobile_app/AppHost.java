/*
 * Helpers that drive the app as a user would. open starts FleetApiServer once and points both
 * pages' static base URLs at it, then launch builds Mainpage with the sign-in extras. waitFor,
 * loaded and chooseVehicle step the main looper until the page reaches a state, and column reads
 * list rows. Call open or launch first: the others act on the page they return and on the
 * controller they keep.
 */
package com.ralvonia.mobile.mark_mobile_app;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvonia.mobile.mark_mobile_app.Activities.Mainpage;
import com.ralvonia.mobile.mark_mobile_app.Activities.Vehicle_Track_Main;
import com.ralvonia.mobile.mark_mobile_app.Fragments.Fragment_Snail_Trail;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import fleetapi.FleetApiServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part for the start and the tests: the fleet API stand-in, the address setting, the
 * sign-in's extras, and the main looper run until a reply has been handled.
 */
public class AppHost {
    /**
     * Kept for the whole run, so later calls to open reuse the same server and port.
     */
    private static String server;
    public static ActivityController<Mainpage> controller;

    /** Points the app at the fleet API stand-in and opens Mainpage signed in as that account. */
    public static Mainpage open(String clientTable, String ucsiNum) throws Exception {
        if (server == null) {
            server = FleetApiServer.start();
        }
        Vehicle_Track_Main.baseUrl = server + "test/";
        Fragment_Snail_Trail.baseUrl = server;
        return launch(clientTable, ucsiNum);
    }

    public static Mainpage launch(String clientTable, String ucsiNum) {
        Intent intent = new Intent(Intent.ACTION_MAIN)
                .putExtra("client_table", clientTable)
                .putExtra("ucsi_num", ucsiNum);
        // setup() runs create, start and resume, so the first page is attached when this returns.
        controller = Robolectric.buildActivity(Mainpage.class, intent).setup();
        return controller.get();
    }

    /** Runs the main looper until the condition holds, as the device would while replies arrive. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // Each pass runs the posted main-looper tasks and checks; the short real sleep lets
            // work on other threads move on.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                // Then advances the looper clock 100 ms so tasks posted with a short delay run
                // too.
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
                return;
            }
            SystemClock.sleep(20);
        }
        fail("timed out waiting for the app");
    }

    /** Waits until the page's progress dialog is gone: its reply has been handled. */
    public static void loaded() {
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Filter in the action bar, the plate typed into Dialog_Filter, OK: that vehicle's menu. */
    public static void chooseVehicle(Mainpage page, String plate) {
        waitFor(() -> page.findViewById(R.id.filter) != null);
        page.findViewById(R.id.filter).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(android.R.id.edit)).setText(plate);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> page.findViewById(R.id.btn_alerts) != null);
    }

    /** The text of one view of each row of the list, as the rows show it. */
    public static List<String> column(ListView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            // A fresh view for every index, with no recycled one, so rows off screen are read too;
            // with no adapter the result is empty.
            texts.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString());
        }
        return texts;
    }

    /** An address on this machine where nothing listens. */
    public static String closedAddress() throws Exception {
        // Port 0 picks a free port, and closing the socket at the end of the try leaves nothing
        // listening there.
        try (ServerSocket socket = new ServerSocket(0)) {
            return "http://127.0.0.1:" + socket.getLocalPort() + "/mobile_api/test/";
        }
    }
}
