/*
 * Tests the offline dashboard's drawer header, ticket list, add button, row taps and logout, with
 * WebApiStub running and an offline user signed in before each test; the helpers open the screen,
 * fetch laid-out rows and read their texts, and each test checks what the user would see.
 */
package com.talrenor.constant.ticketrapp.Dashboard.Offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrenor.constant.ticketrapp.Dashboard.Ticket_Details_Activity;
import com.talrenor.constant.ticketrapp.LoginActivity;
import com.talrenor.constant.ticketrapp.R;
import com.talrenor.constant.ticketrapp.SQLite.DBHelper;
import com.talrenor.constant.ticketrapp.SharedPreference.SPHelper;
import com.talrenor.constant.ticketrapp.TestSupport;

import java.time.Duration;
import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import webapi.WebApiStub;

@RunWith(RobolectricTestRunner.class)
public class DashboardActivityTest {

    private WebApiStub stub;
    /**
     * The preferences of the signed-in user, kept so logout's effect on loginFlag can be checked.
     */
    private SPHelper spHelper;

    @Before
    public void setUp() throws Exception {
        stub = TestSupport.startStub();
        spHelper = TestSupport.signedIn(RuntimeEnvironment.getApplication(), stub, false);
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    /** Opens the dashboard and lets its list lay out. */
    private static DashboardActivity open() {
        DashboardActivity activity = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        // Idling the main looper for 100 ms runs the posted layout passes so rows get view
        // holders.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return activity;
    }

    /** Scrolls the list to a row and returns its view. */
    private static View row(RecyclerView recyclerView, int position) {
        recyclerView.scrollToPosition(position);
        // Scrolling only asks for a layout; idling runs it, otherwise the row may still have no
        // view holder.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int priorityColour(View row) {
        // Compares by the resource id the drawable was created from, e.g. circle_bg_red for High
        // and circle_bg_green for Low.
        return shadowOf(((ImageView) row.findViewById(R.id.image_priority_color)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void drawerHeaderShowsTheSignedInUsersNameAndPicture() throws Exception {
        DashboardActivity activity = open();
        View header = ((NavigationView) activity.findViewById(R.id.nav_view)).getHeaderView(0);
        // The header shows the name stored at sign-in.
        assertEquals("Asha Verma", text(header, R.id.tv_username_hader));

        final ImageView avatar = header.findViewById(R.id.iv_profile_avatar);
        // The picture arrives asynchronously, so the test waits until the drawable's intrinsic
        // width becomes 64.
        TestSupport.waitFor(() -> avatar.getDrawable().getIntrinsicWidth() == 64);
    }

    @Test
    public void listShowsStoredComplaintsFirstThenTheSamples() {
        HashMap<String, String> complaint = new HashMap<>();
        complaint.put("title", "Screen flickers");
        complaint.put("subject", "Flicker");
        complaint.put("description", "Since Monday");
        complaint.put("priority", "High");
        complaint.put("hardwareID", "1");
        // Stores one complaint in the local database before the screen opens; hardwareID 1 is
        // shown below as "(Monitor)".
        new DBHelper(RuntimeEnvironment.getApplication()).addTicketToSQLiteDB(complaint);

        DashboardActivity activity = open();
        RecyclerView recyclerView = activity.findViewById(R.id.recyclerView);
        // Eleven rows: the stored complaint first, then the ten sample tickets.
        assertEquals(11, recyclerView.getAdapter().getItemCount());

        View stored = row(recyclerView, 0);
        assertEquals("1", text(stored, R.id.tv_ticketID));
        assertEquals("Screen flickers", text(stored, R.id.tv_title));
        assertEquals("(Monitor)", text(stored, R.id.tv_hardwareName));
        assertEquals("Flicker", text(stored, R.id.tv_subject));
        assertEquals("High", text(stored, R.id.tv_priority));
        // A stored complaint shows status Pending; High priority draws the red dot.
        assertEquals("Pending", text(stored, R.id.tv_status));
        assertEquals(R.drawable.circle_bg_red, priorityColour(stored));

        // Row 2 is the second sample, ticket 2, because the stored complaint at row 0 pushes the
        // samples down by one; Low draws the green dot.
        View sample = row(recyclerView, 2);
        assertEquals("2", text(sample, R.id.tv_ticketID));
        assertEquals("IP Conflict Issue", text(sample, R.id.tv_title));
        assertEquals("Low", text(sample, R.id.tv_priority));
        assertEquals(R.drawable.circle_bg_green, priorityColour(sample));
    }

    @Test
    public void addButtonHidesScrollingDownAndShowsScrollingUp() {
        DashboardActivity activity = open();
        RecyclerView recyclerView = activity.findViewById(R.id.recyclerView);
        View fab = activity.findViewById(R.id.fab_add_ticket);

        recyclerView.scrollBy(0, 300);
        // A full second of idling lets the button's hide and show animations finish before its
        // visibility is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Scrolling down 300 px hides the button; the check only rules out VISIBLE, so INVISIBLE
        // or GONE both pass.
        assertNotEquals(View.VISIBLE, fab.getVisibility());

        // Scrolling back up 100 px, less than was scrolled down, is enough to show it again.
        recyclerView.scrollBy(0, -100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, fab.getVisibility());
    }

    @Test
    public void tappingARowOpensItsDetailsAndHomeClosesThem() {
        DashboardActivity activity = open();
        RecyclerView recyclerView = activity.findViewById(R.id.recyclerView);
        // With no stored complaints, row 3 is the fourth sample, ticket 4.
        View row = row(recyclerView, 3);
        float x = row.getX() + 10, y = row.getY() + 10;
        long now = SystemClock.uptimeMillis();
        // A down and an up at one point, 10 px inside the row and 50 ms apart, make a single tap
        // on the list.
        recyclerView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        recyclerView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Ticket_Details_Activity.class.getName(), intent.getComponent().getClassName());
        Ticket_Details_Activity details = Robolectric.buildActivity(Ticket_Details_Activity.class, intent).setup().get();
        View root = details.getWindow().getDecorView();
        assertEquals("4", text(root, R.id.tv_ticketID));
        assertEquals("Lan cable problem", text(root, R.id.tv_title));
        assertEquals("High", text(root, R.id.tv_priority));
        // Subject and hardware are compared with the tapped row; the row wraps the hardware name
        // in parentheses and the details screen does not.
        assertEquals(text(row, R.id.tv_subject), text(root, R.id.txt_subject));
        assertEquals("Solved", text(root, R.id.txt_status));
        assertEquals(text(row, R.id.tv_hardwareName), "(" + text(root, R.id.txt_hardware) + ")");
        assertEquals(R.drawable.circle_bg_red, priorityColour(root));

        // Home in the action bar finishes the details screen.
        shadowOf(details).clickMenuItem(android.R.id.home);
        assertTrue(details.isFinishing());
    }

    @Test
    public void logoutClearsTheFlagAndStartsSignInAsANewTask() {
        DashboardActivity activity = open();
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_logout, 0);

        assertFalse(spHelper.getBoolean("loginFlag"));
        assertTrue(activity.isFinishing());
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        // NEW_TASK with CLEAR_TASK makes sign-in the only screen in its task, so Back cannot
        // return to the dashboard.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        // With loginFlag false, the sign-in screen stays open and its button is wired.
        assertFalse(login.isFinishing());
        assertTrue(login.findViewById(R.id.btn_signin).hasOnClickListeners());
    }
}
