/*
 * Checks the hardware list screen for a signed-in online user with no tickets: the drawer item
 * opens it, the server answers with a message instead of data, and the screen shows its
 * empty-state view.
 */
package com.talrenor.constant.ticketrapp.Dashboard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.view.View;

import com.talrenor.constant.ticketrapp.Dashboard.Offline.DashboardActivity;
import com.talrenor.constant.ticketrapp.R;
import com.talrenor.constant.ticketrapp.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import webapi.WebApiStub;

@RunWith(RobolectricTestRunner.class)
public class HardwareList_ActivityTest {

    private WebApiStub stub;

    @Before
    public void setUp() throws Exception {
        stub = TestSupport.startStub();
        // Signed in before every test, online, with the WebApiStub address.
        TestSupport.signedIn(RuntimeEnvironment.getApplication(), stub, true);
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    @Test
    public void userWithoutTicketsSeesNoDataAndTheServersMessage() throws Exception {
        // Opened from the offline dashboard class; the drawer item still starts the hardware list.
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        ((NavigationView) dashboard.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_hwlist, 0);
        Intent intent = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(HardwareList_Activity.class.getName(), intent.getComponent().getClassName());

        final HardwareList_Activity activity = Robolectric.buildActivity(HardwareList_Activity.class, intent).setup().get();
        // The reply comes back asynchronously, so the test waits for the no-data view to become
        // visible.
        TestSupport.waitFor(() -> activity.findViewById(R.id.tv_noDataFound).getVisibility() == View.VISIBLE);
        // The server's message is toasted as it stands.
        assertEquals("No tickets raised yet", ShadowToast.getTextOfLatestToast());
        // The adapter is set even when empty, holding zero items.
        assertEquals(0, ((android.support.v7.widget.RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }
}
