/*
 * Drives DownloadFileTask against the running WebApiStub and blocks on get() for each result: null
 * means success, any other string is the error text.
 */
package com.talrenor.constant.ticketrapp.Commons;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import com.talrenor.constant.ticketrapp.TestSupport;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import webapi.WebApiStub;

@RunWith(RobolectricTestRunner.class)
public class DownloadFileTaskTest {

    @Test
    public void savesTheManualOrReturnsTheError() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        WebApiStub stub = TestSupport.startStub();
        File manual = new File(Environment.getExternalStorageDirectory(), "Ticketr/User Guide/agreement.pdf");
        try {
            // A successful download returns null and writes the file under the external storage
            // folder, byte for byte equal to the copy under stubs/files.
            assertNull(new DownloadFileTask(context).execute(stub.baseUrl() + "files/agreement.pdf").get());
            assertArrayEquals(Files.readAllBytes(Paths.get("stubs/files/agreement.pdf")), Files.readAllBytes(manual.toPath()));

            // A 404 comes back as text built from the status code and reason.
            assertEquals("Server returned HTTP 404 Not Found", new DownloadFileTask(context).execute(stub.baseUrl() + "files/nothing.pdf").get());
        } finally {
            stub.stop();
        }
        // Runs after stop() in the finally block, so nothing listens on the port and the
        // connection is refused.
        String refused = new DownloadFileTask(context).execute(stub.baseUrl() + "files/agreement.pdf").get();
        assertTrue(refused, refused.startsWith("java.net.ConnectException"));
    }
}
