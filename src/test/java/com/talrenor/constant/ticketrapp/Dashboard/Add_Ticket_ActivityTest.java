/*
 * Exercises the add-ticket screen in both modes against WebApiStub, which setUp starts and
 * tearDown stops around every test. fill types the four text fields and presses Add, so each call
 * is one submit attempt; error reads the inline error on a field. The tests walk the form's
 * validation order, an offline ticket going into the local database and the dashboard list, an
 * online ticket sent to the server and counted in the hardware list, and a server refusal that
 * keeps the form.
 */
package com.talrenor.constant.ticketrapp.Dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.talrenor.constant.ticketrapp.Dashboard.Offline.DashboardActivity;
import com.talrenor.constant.ticketrapp.Dashboard.Online.DashboardActivityO;
import com.talrenor.constant.ticketrapp.R;
import com.talrenor.constant.ticketrapp.SQLite.DBHelper;
import com.talrenor.constant.ticketrapp.SharedPreference.SPHelper;
import com.talrenor.constant.ticketrapp.TestSupport;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import webapi.WebApiStub;

@RunWith(RobolectricTestRunner.class)
public class Add_Ticket_ActivityTest {

    private WebApiStub stub;

    @Before
    public void setUp() throws Exception {
        stub = TestSupport.startStub();
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    private static void fill(Add_Ticket_Activity activity, String title, String subject, String description, String instAddress) {
        ((EditText) activity.findViewById(R.id.edt_title)).setText(title);
        ((EditText) activity.findViewById(R.id.edt_subject)).setText(subject);
        ((EditText) activity.findViewById(R.id.edt_description)).setText(description);
        ((EditText) activity.findViewById(R.id.edt_instAddress)).setText(instAddress);
        activity.findViewById(R.id.btn_add).performClick();
    }

    /**
     * Returns null when the field shows no error, so a field the checks never reached reads null.
     */
    private static String error(Add_Ticket_Activity activity, int id) {
        CharSequence error = ((EditText) activity.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    @Test
    public void checksRunInOrderThenAskForHardware() {
        // Empties the hardware table first so that, once every text field is valid, no hardware
        // can be picked.
        new DBHelper(RuntimeEnvironment.getApplication()).getWritableDatabase().execSQL("DELETE FROM hardware");
        Add_Ticket_Activity activity = Robolectric.buildActivity(Add_Ticket_Activity.class).setup().get();

        // A title of one space is rejected, so the title is checked after trimming; the subject
        // has no error yet because the checks stop at the first failure.
        fill(activity, " ", "", "", "");
        assertEquals("Enter Title", error(activity, R.id.edt_title));
        assertNull(error(activity, R.id.edt_subject));
        fill(activity, "Printer jam", "", "", "");
        assertEquals("Enter Subject", error(activity, R.id.edt_subject));
        fill(activity, "Printer jam", "Jam", "", "");
        assertEquals("Enter Description", error(activity, R.id.edt_description));
        fill(activity, "Printer jam", "Jam", "Paper stuck", "");
        assertEquals("Enter Institute Address", error(activity, R.id.edt_instAddress));
        fill(activity, "Printer jam", "Jam", "Paper stuck", "Block A");
        // All four texts pass, so the last check, the hardware choice, fails with a toast instead
        // of a field error and the screen stays open.
        assertEquals("Please Select Hardware", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void offlineTicketIsStoredAndTheListShowsItFirst() {
        TestSupport.signedIn(RuntimeEnvironment.getApplication(), stub, false);
        ActivityController<DashboardActivity> dashboard = Robolectric.buildActivity(DashboardActivity.class).setup();
        dashboard.get().findViewById(R.id.fab_add_ticket).performClick();
        Intent intent = shadowOf(dashboard.get()).getNextStartedActivity();
        assertEquals(Add_Ticket_Activity.class.getName(), intent.getComponent().getClassName());

        // The dashboard is paused and stopped as if covered by the new screen; restarting it below
        // shows whether the list reloads on return.
        dashboard.pause().stop();
        Add_Ticket_Activity activity = Robolectric.buildActivity(Add_Ticket_Activity.class, intent).setup().get();
        Spinner spinner_hardware = activity.findViewById(R.id.spinner_hardware);
        // Eight hardware entries; position 3 is the one the list later shows as "(Mouse)", and
        // priority position 2 shows as "High".
        assertEquals(8, spinner_hardware.getCount());
        spinner_hardware.setSelection(3);
        ((Spinner) activity.findViewById(R.id.spinner_priority)).setSelection(2);
        fill(activity, "Mouse dead", "No pointer", "It does not move", "Block A");

        assertEquals("Ticket added successfully.", ShadowToast.getTextOfLatestToast());
        // A successful offline save toasts and finishes the screen, returning to the dashboard.
        assertTrue(activity.isFinishing());

        dashboard.restart().start().resume();
        // Lets the reloaded list lay out so row 0 has a view holder.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView recyclerView = dashboard.get().findViewById(R.id.recyclerView);
        // Eleven rows: the new ticket first, then the ten samples.
        assertEquals(11, recyclerView.getAdapter().getItemCount());
        View first = recyclerView.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Mouse dead", ((TextView) first.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("(Mouse)", ((TextView) first.findViewById(R.id.tv_hardwareName)).getText().toString());
        assertEquals("High", ((TextView) first.findViewById(R.id.tv_priority)).getText().toString());
    }

    @Test
    public void onlineTicketUsesTheServersHardwareAndIsCounted() throws Exception {
        // Signs in with online mode on, so the form takes its hardware from the server and sends
        // the ticket there.
        TestSupport.signedIn(RuntimeEnvironment.getApplication(), stub, true);
        DashboardActivityO dashboard = Robolectric.buildActivity(DashboardActivityO.class).setup().get();
        ((NavigationView) dashboard.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_raise_ticket, 0);
        Intent intent = shadowOf(dashboard).getNextStartedActivity();
        final Add_Ticket_Activity activity = Robolectric.buildActivity(Add_Ticket_Activity.class, intent).setup().get();
        final Spinner spinner_hardware = activity.findViewById(R.id.spinner_hardware);
        // The server's hardware list arrives asynchronously; the test waits until its four entries
        // fill the spinner.
        TestSupport.waitFor(() -> spinner_hardware.getCount() == 4);
        assertEquals("Router", spinner_hardware.getItemAtPosition(2));

        spinner_hardware.setSelection(2);
        fill(activity, "No uplink", "Router down", "Lights are off", "Block B");
        TestSupport.waitFor(() -> activity.isFinishing());
        // The toast is the server's reply text, which numbers the ticket.
        assertEquals("Ticket 1 added", ShadowToast.getTextOfLatestToast());

        HardwareList_Activity hardwareList = Robolectric.buildActivity(HardwareList_Activity.class).setup().get();
        final RecyclerView recyclerView = hardwareList.findViewById(R.id.recyclerView);
        // The hardware list also loads from the server, so the test waits for an adapter with at
        // least one row laid out.
        TestSupport.waitFor(() -> recyclerView.getAdapter() != null && recyclerView.getChildCount() > 0);
        View router = recyclerView.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("Router", ((TextView) router.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("Number of Router", ((TextView) router.findViewById(R.id.tv_again_title)).getText().toString());
        // Router, row 2, counts the one ticket just sent; the hardware in row 0 has none.
        assertEquals("1", ((TextView) router.findViewById(R.id.tv_count)).getText().toString());
        assertEquals("0", ((TextView) recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_count)).getText().toString());
    }

    @Test
    public void refusedOnlineTicketKeepsTheFormAndHomeClosesWithoutSaving() throws Exception {
        SPHelper spHelper = TestSupport.signedIn(RuntimeEnvironment.getApplication(), stub, true);
        // A blank userID makes the server refuse the ticket with the message checked below.
        spHelper.putString("userID", "");
        final Add_Ticket_Activity activity = Robolectric.buildActivity(Add_Ticket_Activity.class).setup().get();
        final Spinner spinner_hardware = activity.findViewById(R.id.spinner_hardware);
        TestSupport.waitFor(() -> spinner_hardware.getCount() == 4);

        fill(activity, "No uplink", "Router down", "Lights are off", "Block B");
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Missing userID", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // The typed text survives the refusal, so the user can retry without retyping.
        assertEquals("No uplink", ((EditText) activity.findViewById(R.id.edt_title)).getText().toString());

        // Home closes the form and isNewTicketAdded reads false; SPHelper returns false for an
        // unset key too, so this only shows it was not set true.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
        assertFalse(spHelper.getBoolean("isNewTicketAdded"));
    }
}
