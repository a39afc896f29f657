package com.talrenor.constant.ticketrapp.Helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ImageView;

import com.talrenor.constant.ticketrapp.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final FunctionHelper functionHelper = new FunctionHelper(context);

    @Test
    public void jsonMapAndBundleConversionsKeepTheirDocumentedRules() throws Exception {
        JSONObject json = new JSONObject("{\"id\":3,\"name\":\"CPU\",\"none\":null,\"tags\":[1],\"inner\":{\"a\":1}}");

        HashMap<String, Object> objects = functionHelper.convertJSONObjToMapObject(json);
        assertEquals(3, objects.get("id"));
        assertEquals(JSONObject.NULL, objects.get("none"));
        assertTrue(objects.get("tags") instanceof JSONArray);

        HashMap<String, String> strings = functionHelper.convertJSONObjToMapString(json);
        assertEquals("3", strings.get("id"));
        assertEquals("null", strings.get("none"));
        assertEquals("{\"a\":1}", strings.get("inner"));

        HashMap<String, String> map = new HashMap<>();
        map.put("title", "Jam");
        Bundle bundle = functionHelper.convertHashMapToBundle(map);
        assertEquals("Jam", bundle.getString("title"));
        assertTrue(map.isEmpty());

        bundle.putString("missing", null);
        JSONObject fromBundle = functionHelper.convertBundleToJSON(bundle);
        assertEquals("Jam", fromBundle.getString("title"));
        assertFalse(fromBundle.has("missing"));
    }

    @Test
    public void spinnerPositionsAndTextChecks() {
        ArrayList<Object> numbers = new ArrayList<Object>(Arrays.asList(5, 3, 3));
        assertEquals(1, functionHelper.getIntegerSpinnerPosition(3, numbers));
        assertEquals(-1, functionHelper.getIntegerSpinnerPosition(3, new ArrayList<Object>(Arrays.asList("3"))));
        assertEquals(2, functionHelper.getStringSpinnerPosition("High", new ArrayList<Object>(Arrays.asList("Low", "Medium", "High"))));
        assertEquals(-1, functionHelper.getStringSpinnerPosition("Urgent", new ArrayList<Object>(Arrays.asList("Low"))));

        assertTrue(functionHelper.isAlphabet("Printer"));
        assertFalse(functionHelper.isAlphabet(""));
        assertFalse(functionHelper.isAlphabet("HP2"));
        assertTrue(functionHelper.isDigit("7"));
        assertFalse(functionHelper.isDigit("12"));

        assertEquals("guide.pdf", functionHelper.getFileNameFromURL("http://host/docs/guide.pdf"));
        assertEquals("guide", functionHelper.getFileNameFromURL("docs/guide/"));
    }

    @Test
    public void manualPathIsUnderTheAppNameFolder() throws Exception {
        assertEquals("/Ticketr/User Guide", functionHelper.getUserManualBaseDirectoryPath());
        assertFalse(functionHelper.checkIfUserManualFileIsExists("agreement.pdf"));
        File folder = new File(Environment.getExternalStorageDirectory(), "Ticketr/User Guide");
        folder.mkdirs();
        new File(folder, "agreement.pdf").createNewFile();
        assertTrue(functionHelper.checkIfUserManualFileIsExists("agreement.pdf"));
    }

    @Test
    public void fieldErrorsClearOnTextToastsAndDrawablesShow() {
        ErrorHelper errorHelper = new ErrorHelper(context);
        EditText editText = new EditText(context);
        errorHelper.clearErrorListener(editText);
        errorHelper.setErrorToNormalEditText(editText, "Enter Title");
        assertEquals("Enter Title", editText.getError().toString());
        editText.setText("J");
        assertNull(editText.getError());
        errorHelper.setErrorToNormalEditText(editText, "Enter Title");
        editText.setText("");
        assertEquals("Enter Title", editText.getError().toString());

        errorHelper.showToastError(null);
        assertEquals("null", ShadowToast.getTextOfLatestToast());

        ImageView imageView = new ImageView(context);
        new ResourceHelper(context).setDrawableImageToImageView(imageView, R.drawable.circle_bg_green);
        assertEquals(R.drawable.circle_bg_green, shadowOf(imageView.getDrawable()).getCreatedFromResId());
    }
}
