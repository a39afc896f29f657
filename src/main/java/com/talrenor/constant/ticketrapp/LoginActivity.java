/*
 * Drives the sign-in screen. On start it either skips straight to a dashboard when a stored login
 * flag is set, or binds the form, wires the sign-in button and the online/offline switch, and
 * shows the switch from a stored preference. Sign-in validates the mobile number and password
 * locally, posts them through the Volley connector, and on a success code stores the user fields
 * and opens the online or offline dashboard chosen by the switch flag. Every piece of state lives
 * in SPHelper preferences, so the switch, the login flag and the user details persist across
 * launches.
 */
package com.talrenor.constant.ticketrapp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.talrenor.constant.ticketrapp.Dashboard.Offline.DashboardActivity;
import com.talrenor.constant.ticketrapp.Dashboard.Online.DashboardActivityO;
import com.talrenor.constant.ticketrapp.Helper.ErrorHelper;
import com.talrenor.constant.ticketrapp.Helper.JsonHelper;
import com.talrenor.constant.ticketrapp.SharedPreference.SPHelper;
import com.talrenor.constant.ticketrapp.Util.ConnectionDetector;
import com.talrenor.constant.ticketrapp.Volley.VolleyCallback;
import com.talrenor.constant.ticketrapp.Volley.VolleyConnector;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {

    private TextView btn_signin,tv_switch_text;
    private Switch switch_mode;
    private EditText txt_mobno,txt_password;
    private VolleyConnector vConn;
    private ErrorHelper errorHelper;
    private JsonHelper jsonHelper;
    private SPHelper spHelper;
    private Context context;
    private ConnectionDetector connD;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);
        // Must run first, because both branches below read from spHelper.
        initObjects();

        if (spHelper.getBoolean("loginFlag")) {
            // When already logged in, the views are never looked up, so no listener or view field
            // is used on this path.
            gotoNextActivity();
        }
        else {
            initComponents();
            initOnClickListener();
            clearErrorListener();
            // The form starts in online mode: the flag is reset before checkIfAppIsOnline shows
            // it, so the switch and the stored flag agree.
            spHelper.putBoolean("switch_online_offline_Flag", true);
            checkIfAppIsOnline();
        }
    }

    private void setPrimaryFieldsToComponents() {
        setDefault91_ToMOBNO(txt_mobno);
    }

    /**
     * Syncs the switch and its label with the stored flag; if setChecked changes the switch state,
     * the listener set earlier fires and writes the same value back.
     */
    private void checkIfAppIsOnline() {
        Log.d("FINAL_TAG","checkIfAppIsOnline: SWITCH_ON_OFF_FLAG = "+spHelper.getBoolean("switch_online_offline_Flag"));
        if (spHelper.getBoolean("switch_online_offline_Flag")){
            tv_switch_text.setText("Switch app to offline");
            switch_mode.setChecked(true);
        }
        else {
            tv_switch_text.setText("Switch app to online");
            switch_mode.setChecked(false);
        }
    }

    private void initOnClickListener() {

        btn_signin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkValidation();
            }
        });

        switch_mode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                performToggleOperation(b);
            }
        });
    }

    /**
     * The label names the mode the user would switch to: checked means online, so it offers
     * "offline".
     */
    private void performToggleOperation(boolean b) {
        if (b){
            tv_switch_text.setText("Switch app to offline");
            spHelper.putBoolean("switch_online_offline_Flag", true);
        }else {
            tv_switch_text.setText("Switch app to online");
            spHelper.putBoolean("switch_online_offline_Flag", false);
        }
    }

    private void checkValidation() {
        String strMobno = txt_mobno.getText().toString().trim();
        String strPassword = txt_password.getText().toString().trim();

        // Checks run in order and only the first failure is shown. For example, "98765" matches
        // Patterns.PHONE but fails the 10-character check, while "9876543210" passes and is
        // stored.
        if (strMobno.equals(""))
            errorHelper.setErrorToNormalEditText(txt_mobno, "Enter Mobile Number");
        else if (!Patterns.PHONE.matcher(strMobno).matches())
            errorHelper.setErrorToNormalEditText(txt_mobno, "Enter Valid Mobile Number");
        else if (!(strMobno.length() == 10))
            errorHelper.setErrorToNormalEditText(txt_mobno, "Mobile Number must be 10 digits.");
        else if (strPassword.equals(""))
            errorHelper.setErrorToNormalEditText(txt_password, "Enter Password");
        else {
            // The contact is saved before any network check, so it is stored even when no request
            // is sent.
            spHelper.putString("userContact", strMobno);
            // With no connection nothing happens and no message is shown.
            if (connD.isConnectingToInternet()) {
                HashMap<String, String> params = new HashMap<>();
                params.put("contact", strMobno);
                params.put("password", strPassword);
                checkLoginAPI(params);
            }
        }
    }

    private void gotoNextActivity() {
        // Setting the flag here makes the next launch skip the form in onCreate.
        spHelper.putBoolean("loginFlag", true);

        // The stored switch flag picks the dashboard: true opens the online one, false the offline
        // one.
        if (spHelper.getBoolean("switch_online_offline_Flag"))
            startActivity(new Intent(context, DashboardActivityO.class));
        else
            startActivity(new Intent(context, DashboardActivity.class));
        // Finishing removes the login screen from the back stack, so Back from the dashboard does
        // not return here.
        finish();
    }

    private void checkLoginAPI(HashMap<String, String> map) {
        // Sends the params under the "userlogin" name; a success body goes to convertJSONResponse,
        // while a failure is only logged and the user sees nothing.
        vConn.VolleyToWebApi(new VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                convertJSONResponse(result);
            }

            @Override
            public void onFailure(String failure) {
                Log.d("FINAL_TAG", "onFailure: "+failure);
            }
        },map,"userlogin","checking login....");
    }

    private void convertJSONResponse(String jsonStr) {
        try {
            JSONObject jObject = new JSONObject(jsonStr);
            // getString throws JSONException if a key is missing; the catch below only prints it,
            // so no toast appears and no navigation happens.
            String strResponseCode = jObject.getString("ResponseCode");
            String strResponseMessge = jObject.getString("ResponseMessage");
            // The code is compared as a string, so "1" succeeds but a different value, such as
            // "0", shows the server message and stays on the form.
            if (strResponseCode.equals("1")){
                JSONObject jObj = jObject.getJSONObject("data");
                String userId = jObj.getString("userID");
                String userName = jObj.getString("userName");
                String userPicture = jObj.getString("userProfileImage");
                spHelper.putString("userID",userId);
                spHelper.putString("userName",userName);
                spHelper.putString("userPicture",userPicture);
                // Resets any stored manual URL from an earlier session on each successful login.
                spHelper.putString("userManualDocUrl","");
                Toast.makeText(context, ""+strResponseMessge, Toast.LENGTH_SHORT).show();
                gotoNextActivity();
            }
            else {
                Toast.makeText(context, ""+strResponseMessge, Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initObjects() {
        // The activity serves as the Context for every helper created below.
        context = this;
        connD = new ConnectionDetector(context);
        vConn = new VolleyConnector(context);
        errorHelper = new ErrorHelper(context);
        spHelper = new SPHelper(context);
        jsonHelper = new JsonHelper();
    }

    private void clearErrorListener() {
        errorHelper.clearErrorListener(txt_mobno);
        errorHelper.clearErrorListener(txt_password);
    }

    private void initComponents() {
        txt_mobno = (EditText) findViewById(R.id.txt_mobno);
        txt_password = (EditText) findViewById(R.id.txt_password);
        btn_signin = (TextView) findViewById(R.id.btn_signin);
        tv_switch_text = (TextView) findViewById(R.id.tv_switch_text);
        switch_mode = (Switch) findViewById(R.id.switch_mode);
    }

    /**
     * Keeps "+91" at the start of the field and moves the cursor after it.
     */
    public void setDefault91_ToMOBNO(final EditText editText) {
        editText.setText("+91");
        Selection.setSelection(editText.getText(), editText.getText().length());

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // If an edit removes or changes the prefix, the whole text is replaced with "+91".
                // That setText fires this watcher again, but the new text passes the check, so it
                // does not loop.
                if (!s.toString().startsWith("+91")) {
                    editText.setText("+91");
                    Selection.setSelection(editText.getText(), editText.getText().length());

                }
            }
        });
    }
}
