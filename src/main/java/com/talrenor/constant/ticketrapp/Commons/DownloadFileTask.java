package com.talrenor.constant.ticketrapp.Commons;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.PowerManager;

import com.talrenor.constant.ticketrapp.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Saves the download as agreement.pdf under external storage in "<app_name>/User Guide", replacing
 * any earlier file. Returns null on success or cancel, otherwise an error message.
 */
public class DownloadFileTask extends AsyncTask<String, Integer, String> {
    /* Asynctask for downloading a PDF file from a URL */

    private Context context;
    private PowerManager.WakeLock mWakeLock;

    public DownloadFileTask(Context context) {
        this.context = context;
    }

    @Override
    protected String doInBackground(String... sUrl) {
        InputStream input = null;
        OutputStream output = null;
        HttpURLConnection connection = null;
        try {
            URL url = new URL(sUrl[0]);
            connection = (HttpURLConnection) url.openConnection();
            connection.connect();

            // expect HTTP 200 OK, so we don't mistakenly save error report
            // instead of the file
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "Server returned HTTP " + connection.getResponseCode()
                        + " " + connection.getResponseMessage();
            }

            // this will be useful to display download percentage
            // might be -1: server did not report the length
            int fileLength = connection.getContentLength();

            // download the file
            input = connection.getInputStream();

            File dirPath = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+getUserManualBaseDirectoryPath());
            // The result is ignored. If the directory can't be made, the FileOutputStream below
            // throws and the message is returned.
            dirPath.mkdirs();
            String path = dirPath.getAbsoluteFile()+"/agreement.pdf";
            File file = new File(path);

            output = new FileOutputStream(file);

            byte data[] = new byte[4096];
            long total = 0;
            int count;
            while ((count = input.read(data)) != -1) {
                // stop when the task has been cancelled
                if (isCancelled()) {
                    // The partial file is left on disk.
                    input.close();
                    return null;
                }
                total += count;
                // publishing the progress....
                if (fileLength > 0) // only if total length is known
                    publishProgress((int) (total * 100 / fileLength));
                output.write(data, 0, count);
            }
        } catch (Exception e) {
            return e.toString();
        } finally {
            try {
                // The output is closed before the input, and the connection is disconnected only
                // after both streams are closed.
                if (output != null)
                    output.close();
                if (input != null)
                    input.close();
            } catch (IOException ignored) {
            }

            if (connection != null)
                connection.disconnect();
        }
        return null;
    }

    public String getUserManualBaseDirectoryPath() {
        return "/" + context.getResources().getString(R.string.app_name) + "/User Guide";
    }
}
