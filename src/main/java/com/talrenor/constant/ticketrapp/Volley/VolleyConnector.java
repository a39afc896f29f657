/*
 * Sends one form POST per VolleyToWebApi call through a RequestQueue the connector creates on
 * first use and keeps. The call shows a modal progress dialog, builds a StringRequest to BASE_URL
 * plus the API name whose form fields are the caller's map, and queues it; Volley later runs
 * exactly one of the two listeners on the main thread, and each dismisses the dialog before
 * handing off. getErrorMessageId picks the failure text by the error's class.
 */
package com.talrenor.constant.ticketrapp.Volley;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.R;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

/**
 * Posts a form to the web API and hands the reply's body to the callback. A progress dialog with
 * the caller's message shows while the request runs. A failure is toasted with the message for
 * its kind, and that message goes to onFailure.
 */
public class VolleyConnector {

    /**
     * The web API's base address; each call appends its API name. It points at this machine,
     * where the web API stand-in listens by default.
     */
    public static String BASE_URL = "http://127.0.0.1:8080/";

    private Context context;
    /**
     * Created lazily by the first call and reused, so all requests of one connector share a queue.
     */
    private RequestQueue requestQueue;

    public VolleyConnector(Context context) {
        this.context = context;
    }

    public void VolleyToWebApi(final VolleyCallback callback, final HashMap<String, String> params, String apiName, String progressMessage) {
        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(progressMessage);
        // Not cancelable, so the dialog stays until a listener dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, BASE_URL + apiName,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        callback.onSuccess(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        // The text is resolved in the connector's context and the same string is
                        // toasted and passed on, so the caller gets the exact text the user saw.
                        String message = context.getString(getErrorMessageId(error));
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                        callback.onFailure(message);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley form-encodes this map as the POST body; the caller's own map is returned,
                // not a copy.
                return params;
            }
        };

        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(context);
        requestQueue.add(stringRequest);
    }

    private int getErrorMessageId(VolleyError error) {
        // Order matters: NoConnectionError is a subclass of NetworkError, so it must be tested
        // first or it would get the network message; anything unmatched gets the generic text.
        if (error instanceof NoConnectionError)
            return R.string.no_internet;
        if (error instanceof NetworkError)
            return R.string.no_network_connection;
        if (error instanceof TimeoutError)
            return R.string.generic_server_timeout;
        if (error instanceof AuthFailureError)
            return R.string.auth_failed;
        if (error instanceof ServerError)
            return R.string.generic_server_down;
        if (error instanceof ParseError)
            return R.string.parsing_failed;
        return R.string.generic_error;
    }
}
