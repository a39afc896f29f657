/*
 * Receives either a request's reply body or its failure message.
 */
package com.talrenor.constant.ticketrapp.Volley;

public interface VolleyCallback {

    void onSuccess(String result);

    void onFailure(String failure);
}
