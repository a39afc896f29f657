/*
 * Shows validation errors either as a short toast or as an error marker on a focused input view,
 * and can attach a watcher that removes a field's error once the user types into it. The only
 * state kept is the Context used for toasts; each method is given the view and message to use.
 */
package com.talrenor.constant.ticketrapp.Helper;

import android.content.Context;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

public class ErrorHelper {
    private Context _context;

    public ErrorHelper(Context context) {
        _context = context;
    }

    public void showToastError(String error) {

        // Concatenating with "" means a null message is shown as the text "null" instead of
        // failing.
        Toast.makeText(_context, "" + error, Toast.LENGTH_SHORT).show();
    }

    public void setErrorToEditText(TextInputLayout textInputLayout, String error) {
        // Focus is requested before the error is set, so the user is taken to the field that shows
        // it; the error goes on the inner EditText, not on the TextInputLayout.
        textInputLayout.getEditText().setFocusable(true);
        textInputLayout.getEditText().requestFocus();
        //use below line to set error message
        textInputLayout.getEditText().setError("" + error);
    }

    public void setErrorToRadioGroup(RadioButton radioButton, String error) {
        radioButton.setFocusable(true);
        radioButton.requestFocus();
        //use below line to set error message
        radioButton.setError("" + error);
    }

    public void setErrorToNormalEditText(EditText editText, String error) {
        editText.setFocusable(true);
        editText.requestFocus();
        //use below line to set error message
        editText.setError("" + error);
    }


    public void clearErrorListener(final EditText resource) {
        resource.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                // Each call adds another watcher, so calling this twice on one field clears its
                // error twice per edit; deleting all the text does not bring an error back.
                if (charSequence.toString().length() > 0) {
                    //clear error
                    resource.setError(null);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }
}
