/*
 * Holds small conversions used by screens: finding a value's index in a spinner's list, copying
 * between JSONObject, HashMap and Bundle, testing strings against letter or digit patterns, and
 * locating a user guide file on external storage. The methods share no state apart from the
 * Context, which is read only to get the app name for the guide folder.
 */
package com.talrenor.constant.ticketrapp.Helper;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;

import com.talrenor.constant.ticketrapp.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FunctionHelper {

    private Context context;

    public FunctionHelper(Context context) {
        this.context = context;
    }

    public int getIntegerSpinnerPosition(int provided, ArrayList<?> spinnerList) {
        int pos = -1;
        // The int is boxed to Integer and matched with equals, so 5 is found in a list of Integer
        // but not in a list holding "5"; an absent value gives -1 and duplicates give the first
        // index.
        if (spinnerList.contains(provided)) {
            pos = spinnerList.indexOf(provided);
        }
        return pos;
    }

    public int getStringSpinnerPosition(String provided, ArrayList<?> spinnerList) {
        int pos = -1;
        if (spinnerList.contains(provided)) {
            pos = spinnerList.indexOf(provided);
        }
        return pos;
    }

    public HashMap<String, Object> convertJSONObjToMapObject(JSONObject jsonObject) {
        HashMap<String, Object> map = new HashMap<>();
        try {
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                // Values stay as the JSON library holds them, so nested objects and arrays remain
                // JSONObject or JSONArray.
                map.put(key, jsonObject.get(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }

    public HashMap<String, String> convertJSONObjToMapString(JSONObject jsonObject) {
        HashMap<String, String> map = new HashMap<>();
        try {
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                // String.valueOf turns 12 into "12", a nested object into its JSON text and
                // JSONObject.NULL into "null".
                map.put(key, String.valueOf(jsonObject.get(key)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }

    public boolean isAlphabet(String inputString) {
        // matches needs the whole string to fit, so "abc" passes while "", "ab1" and accented
        // letters fail.
        return inputString.matches("[a-zA-Z]+");
    }

    public boolean isDigit(String inputString) {
        // The pattern has no quantifier, so only a single digit passes: "7" gives true and "42"
        // gives false.
        return inputString.matches("[0-9]");
    }

    public Bundle convertHashMapToBundle(HashMap<String, String> providedHashMap) {
        Bundle bundle = new Bundle();
        Iterator<Map.Entry<String, String>> iterator = providedHashMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> pair = iterator.next();
            // A null key or value throws NullPointerException here; callers that still need the
            // map afterwards should pass a copy.
            bundle.putString(pair.getKey().toString(), pair.getValue().toString());
            // entries are removed from the provided map as they are copied
            iterator.remove();
        }
        return bundle;
    }

    public JSONObject convertBundleToJSON(Bundle bundle) {
        JSONObject jsonObject = new JSONObject();
        try {
            for (String key : bundle.keySet()) {
                jsonObject.put(key, bundle.get(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public String getFileNameFromURL(String userManualURL) {
        String[] fileArr = userManualURL.split("/");
        // split drops trailing empty parts, so ".../docs/guide.pdf" gives "guide.pdf" and
        // ".../docs/" gives "docs".
        return fileArr[fileArr.length - 1];
    }

    public boolean checkIfUserManualFileIsExists(String fileName) {
        String userManualBaseDirectory =getUserManualBaseDirectoryPath();

         File sdCard = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+userManualBaseDirectory);
         // For guide.pdf this checks the external storage root followed by /<app name>/User
         // Guide/guide.pdf.
         File directory = new File(sdCard.getAbsoluteFile() + "/" + fileName);

         if(directory.exists())
         {
             return true;
         }
        return false;
    }

    public String getUserManualBaseDirectoryPath()
    {
        return "/"+context.getResources().getString(R.string.app_name)+"/User Guide";
    }

}
