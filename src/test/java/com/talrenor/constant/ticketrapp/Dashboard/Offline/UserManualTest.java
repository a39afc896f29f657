/*
 * Tests the dashboard's User Manual drawer item end to end against WebApiStub: the permission
 * request, the download with its progress dialog, cancelling it, a refusal, a file already on disk
 * and a file missing on the server. setUp points the activity's FILE_Url at the server's PDF and
 * fixes where the manual is saved; the helpers answer the permission request, press dialog
 * buttons, read a dialog's title and find the PDF handed to a viewer.
 */
package com.talrenor.constant.ticketrapp.Dashboard.Offline;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.talrenor.constant.ticketrapp.R;
import com.talrenor.constant.ticketrapp.TestSupport;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import webapi.WebApiStub;

@RunWith(RobolectricTestRunner.class)
public class UserManualTest {

    /**
     * The exact permissions and order the activity is expected to request.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WAKE_LOCK};

    private WebApiStub stub;
    private DashboardActivity activity;
    private File manual;

    @Before
    public void setUp() throws Exception {
        stub = TestSupport.startStub();
        TestSupport.signedIn(RuntimeEnvironment.getApplication(), stub, false);
        activity = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        // FILE_Url is an instance field, so each test can aim the download at its own address
        // before the menu item is used.
        activity.FILE_Url = stub.baseUrl() + "files/agreement.pdf";
        manual = new File(Environment.getExternalStorageDirectory(), "Ticketr/User Guide/agreement.pdf");
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    private void openManual() {
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_user_manual, 0);
    }

    private void answerPermissions(int result) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(PERMISSIONS, request.requestedPermissions);
        assertEquals(DashboardActivity.REQUEST_ID_MULTIPLE_PERMISSIONS, request.requestCode);
        // The request is answered directly, with the same result for all three permissions.
        activity.onRequestPermissionsResult(request.requestCode, PERMISSIONS, new int[]{result, result, result});
    }

    private static void click(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        // Idles the main looper so the button's handler and anything it posts have run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String dialogTitle() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString();
    }

    /** The file of the VIEW intent started last, passing over the permission requests. */
    private Uri viewedFile() {
        Intent intent;
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
            if (Intent.ACTION_VIEW.equals(intent.getAction())) {
                assertEquals("application/pdf", intent.getType());
                return intent.getData();
            }
        }
        return null;
    }

    @Test
    public void grantedDownloadSavesTheManualAndOpensIt() throws Exception {
        openManual();
        answerPermissions(PackageManager.PERMISSION_GRANTED);
        // The latest dialog right after granting is the download progress.
        final Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());

        TestSupport.waitFor(() -> "File downloaded".equals(ShadowToast.getTextOfLatestToast()));

        // The progress closes once the download ends, and the viewer then gets the saved file's
        // URI.
        assertFalse(progress.isShowing());
        assertEquals(Uri.fromFile(manual), viewedFile());
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/files/agreement.pdf")), Files.readAllBytes(manual.toPath()));
    }

    @Test
    public void cancellingTheProgressCancelsTheDownload() {
        List<Runnable> downloads = new ArrayList<>();
        // Collects the task's background work instead of running it, so the dialog can be
        // cancelled before the download starts.
        ShadowPausedAsyncTask.overrideExecutor(downloads::add);
        openManual();
        answerPermissions(PackageManager.PERMISSION_GRANTED);

        ShadowDialog.getLatestDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        // Running the held download after the cancel must leave no toast, no viewer, no file and
        // no held wake lock.
        downloads.get(0).run();
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull(viewedFile());
        assertFalse(manual.exists());
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void refusalShowsThePermissionDialogWhoseYesAsksAgain() {
        openManual();
        // A refusal shows a dialog titled Permission; No closes it without asking again.
        answerPermissions(PackageManager.PERMISSION_DENIED);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Permission", dialogTitle());
        click(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());

        openManual();
        answerPermissions(PackageManager.PERMISSION_DENIED);
        ShadowActivity.PermissionsRequest refused = shadowOf(activity).getLastRequestedPermission();
        // Yes asks for the permissions again: a new request object replaces the refused one, and
        // answering it checks the same permissions and request code.
        click(DialogInterface.BUTTON_POSITIVE);
        assertNotSame(refused, shadowOf(activity).getLastRequestedPermission());
        answerPermissions(PackageManager.PERMISSION_DENIED);
    }

    @Test
    public void existingFileOffersViewAndDownload() throws Exception {
        // An older file at the manual's path, with permissions already granted, so no request
        // comes first.
        manual.getParentFile().mkdirs();
        Files.write(manual.toPath(), "old".getBytes());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);

        openManual();
        assertEquals("File Exist", dialogTitle());
        // No opens the file already there and leaves its contents as they were.
        click(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(Uri.fromFile(manual), viewedFile());
        assertEquals("old", new String(Files.readAllBytes(manual.toPath())));

        openManual();
        // Yes downloads again over the old file; the new size matching the server's copy shows it
        // was replaced.
        click(DialogInterface.BUTTON_POSITIVE);
        TestSupport.waitFor(() -> "File downloaded".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Uri.fromFile(manual), viewedFile());
        assertEquals(Files.size(Paths.get("stubs/files/agreement.pdf")), manual.length());
    }

    @Test
    public void missingFileOnTheServerToastsTheErrorAndOpensNothing() throws Exception {
        // Points the download at a name the server answers with 404.
        activity.FILE_Url = stub.baseUrl() + "files/missing.pdf";
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);

        openManual();
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        // The toast prefixes the task's error text, the same 404 text the task itself returns.
        assertEquals("Download error: Server returned HTTP 404 Not Found", ShadowToast.getTextOfLatestToast());
        assertNull(viewedFile());
        // No file is left at the manual's path after the failure.
        assertFalse(manual.exists());
    }
}
