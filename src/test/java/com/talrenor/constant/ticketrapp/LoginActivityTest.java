package com.talrenor.constant.ticketrapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void launcherOpensWithFormAndFlagsEmptyMobileNumber() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText txt_mobno = activity.findViewById(R.id.txt_mobno);
        TextView tv_switch_text = activity.findViewById(R.id.tv_switch_text);
        assertTrue(((Switch) activity.findViewById(R.id.switch_mode)).isChecked());
        assertEquals("Switch app to offline", tv_switch_text.getText().toString());

        activity.findViewById(R.id.btn_signin).performClick();

        assertEquals("Enter Mobile Number", txt_mobno.getError().toString());
        assertNull(((EditText) activity.findViewById(R.id.txt_password)).getError());
    }
}
