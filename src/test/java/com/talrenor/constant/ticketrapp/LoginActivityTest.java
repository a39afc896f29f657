package com.talrenor.constant.ticketrapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.talrenor.constant.ticketrapp.Dashboard.Offline.DashboardActivity;
import com.talrenor.constant.ticketrapp.Dashboard.Online.DashboardActivityO;
import com.talrenor.constant.ticketrapp.SharedPreference.SPHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import webapi.WebApiStub;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private WebApiStub stub;
    private LoginActivity activity;
    private SPHelper spHelper;

    @Before
    public void setUp() throws Exception {
        stub = TestSupport.startStub();
        spHelper = new SPHelper(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    private void signIn(String mobno, String password) {
        ((EditText) activity.findViewById(R.id.txt_mobno)).setText(mobno);
        ((EditText) activity.findViewById(R.id.txt_password)).setText(password);
        activity.findViewById(R.id.btn_signin).performClick();
    }

    private String startedActivity() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void launcherOpensWithFormAndFlagsEmptyMobileNumber() {
        EditText txt_mobno = activity.findViewById(R.id.txt_mobno);
        TextView tv_switch_text = activity.findViewById(R.id.tv_switch_text);
        assertTrue(((Switch) activity.findViewById(R.id.switch_mode)).isChecked());
        assertEquals("Switch app to offline", tv_switch_text.getText().toString());

        activity.findViewById(R.id.btn_signin).performClick();

        assertEquals("Enter Mobile Number", txt_mobno.getError().toString());
        assertNull(((EditText) activity.findViewById(R.id.txt_password)).getError());
    }

    @Test
    public void checksRunInOrderAndFlagOnlyTheFirstFailure() {
        EditText txt_mobno = activity.findViewById(R.id.txt_mobno);
        EditText txt_password = activity.findViewById(R.id.txt_password);
        signIn("abc", "");
        assertEquals("Enter Valid Mobile Number", txt_mobno.getError().toString());
        signIn("12345", "");
        assertEquals("Mobile Number must be 10 digits.", txt_mobno.getError().toString());
        signIn("9876543210", "");
        assertEquals("Enter Password", txt_password.getError().toString());
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("", spHelper.getString("userContact"));
    }

    @Test
    public void knownUserSignsInWithProgressAndOpensOnlineDashboard() throws Exception {
        signIn("9876543210", "secret12");
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        assertEquals("checking login....", shadowOf((android.app.ProgressDialog) progress).getMessage().toString());

        TestSupport.waitFor(() -> activity.isFinishing());

        assertFalse(progress.isShowing());
        assertEquals("Welcome Asha Verma", ShadowToast.getTextOfLatestToast());
        assertEquals(DashboardActivityO.class.getName(), startedActivity());
        assertTrue(spHelper.getBoolean("loginFlag"));
        assertEquals("9876543210", spHelper.getString("userContact"));
        assertEquals("7", spHelper.getString("userID"));
        assertEquals("Asha Verma", spHelper.getString("userName"));
        assertEquals(stub.baseUrl() + "files/profile.png", spHelper.getString("userPicture"));
    }

    @Test
    public void wrongPasswordToastsTheServerMessageAndStays() throws Exception {
        signIn("9876543210", "wrong");
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("Wrong password", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertNull(startedActivity());
        assertEquals("9876543210", spHelper.getString("userContact"));
        assertFalse(spHelper.getBoolean("loginFlag"));
        assertEquals("", spHelper.getString("userID"));
    }

    @Test
    public void withoutConnectionNothingIsSent() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);

        signIn("9876543210", "secret12");

        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("9876543210", spHelper.getString("userContact"));
        assertFalse(spHelper.getBoolean("loginFlag"));
    }

    @Test
    public void switchOffSignsInToTheOfflineDashboard() throws Exception {
        Switch switch_mode = activity.findViewById(R.id.switch_mode);
        switch_mode.performClick();
        assertEquals("Switch app to online", ((TextView) activity.findViewById(R.id.tv_switch_text)).getText().toString());
        assertFalse(spHelper.getBoolean("switch_online_offline_Flag"));

        signIn("9876543210", "secret12");
        TestSupport.waitFor(() -> activity.isFinishing());

        assertEquals(DashboardActivity.class.getName(), startedActivity());
    }

    @Test
    public void rememberedSignInOpensTheStoredModesDashboardAtOnce() {
        spHelper.putBoolean("loginFlag", true);
        spHelper.putBoolean("switch_online_offline_Flag", false);

        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();

        assertTrue(activity.isFinishing());
        assertEquals(DashboardActivity.class.getName(), startedActivity());
        assertFalse(activity.findViewById(R.id.btn_signin).hasOnClickListeners());
    }

    @Test
    public void failedRequestToastsItsKindAndOpensNothing() throws Exception {
        stub.stop();
        signIn("9876543210", "secret12");
        final Dialog progress = ShadowDialog.getLatestDialog();
        TestSupport.waitFor(() -> !progress.isShowing());

        assertEquals(activity.getString(com.android.volley.R.string.no_internet), ShadowToast.getTextOfLatestToast());
        assertNull(startedActivity());
        assertFalse(spHelper.getBoolean("loginFlag"));
    }
}
