package com.talrenor.constant.ticketrapp;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.talrenor.constant.ticketrapp.SharedPreference.SPHelper;
import com.talrenor.constant.ticketrapp.Volley.VolleyConnector;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.Callable;

import webapi.WebApiStub;

/** Shared by the tests: the web API stand-in, a signed-in state, and waiting on the main looper. */
public final class TestSupport {

    private TestSupport() {
    }

    /** Starts the stand-in on a free port and points the app's web API address at it. */
    public static WebApiStub startStub() throws Exception {
        WebApiStub stub = new WebApiStub(Paths.get("stubs"), 0);
        stub.start();
        VolleyConnector.BASE_URL = stub.baseUrl();
        return stub;
    }

    /** What a sign-in of the stand-in's first user leaves stored. */
    public static SPHelper signedIn(Context context, WebApiStub stub, boolean online) {
        SPHelper spHelper = new SPHelper(context);
        spHelper.putBoolean("loginFlag", true);
        spHelper.putBoolean("switch_online_offline_Flag", online);
        spHelper.putString("userID", "7");
        spHelper.putString("userName", "Asha Verma");
        spHelper.putString("userPicture", stub.baseUrl() + "files/profile.png");
        return spHelper;
    }

    /**
     * Runs the main looper, moving the clock on, until the condition holds, as replies from other
     * threads arrive.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > deadline)
                fail("condition not met in time");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }
}
