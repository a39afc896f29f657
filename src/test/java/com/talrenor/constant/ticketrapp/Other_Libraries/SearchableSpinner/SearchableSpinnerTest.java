package com.talrenor.constant.ticketrapp.Other_Libraries.SearchableSpinner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talrenor.constant.ticketrapp.Dashboard.Add_Ticket_Activity;
import com.talrenor.constant.ticketrapp.R;
import com.talrenor.constant.ticketrapp.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SearchableSpinnerTest {

    @Test
    public void searchFiltersTheHardwareAndAPickSelectsIt() throws Exception {
        Add_Ticket_Activity activity = Robolectric.buildActivity(Add_Ticket_Activity.class).setup().get();
        final SearchableSpinner spinner = activity.findViewById(R.id.spinner_hardware);

        spinner.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog.getWindow().getDecorView();
        assertEquals("Select Hardware", ((TextView) root.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        final ListView listView = find(root, ListView.class);
        assertEquals(8, listView.getCount());

        find(root, EditText.class).setText("ke");
        TestSupport.waitFor(() -> listView.getCount() == 1);
        assertEquals("Keyboard", listView.getItemAtPosition(0));

        listView.performItemClick(null, 0, 0);
        assertEquals(2, spinner.getSelectedItemPosition());
        assertEquals("Keyboard", spinner.getSelectedItem());
        assertFalse(dialog.isShowing());
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view))
            return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null)
                    return found;
            }
        }
        return null;
    }
}
