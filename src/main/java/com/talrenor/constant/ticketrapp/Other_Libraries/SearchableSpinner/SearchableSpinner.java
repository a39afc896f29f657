/*
 * Replaces the spinner's own drop-down with a dialog built afresh on each tap: performClick copies
 * the adapter's items as strings, shows them under a search field, sends typed text to the list's
 * filter, and maps a clicked row back to a spinner position before closing. The title is read at
 * each tap, so setTitle affects the next one; nothing else outlives a dialog.
 */
package com.talrenor.constant.ticketrapp.Other_Libraries.SearchableSpinner;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import java.util.ArrayList;

/**
 * A spinner whose tap opens a dialog with its title, a search field and the list of its items.
 * Typing filters the list; picking an item selects it in the spinner and closes the dialog.
 */
public class SearchableSpinner extends Spinner {

    private String title;

    public SearchableSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public boolean performClick() {
        // Items are read anew on each tap; String.valueOf gives each item's toString text, or
        // "null" for a null item.
        SpinnerAdapter spinnerAdapter = getAdapter();
        final ArrayList<String> items = new ArrayList<>();
        for (int i = 0; i < spinnerAdapter.getCount(); i++) {
            items.add(String.valueOf(spinnerAdapter.getItem(i)));
        }
        // The dialog's adapter gets a copy, so filtering it leaves "items" whole, and "items" gives
        // the spinner position of a picked name.
        final ArrayAdapter<String> listAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, new ArrayList<>(items));

        EditText edt_search = new EditText(getContext());
        edt_search.setHint("Search");
        ListView listView = new ListView(getContext());
        listView.setAdapter(listAdapter);

        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(edt_search);
        layout.addView(listView);

        final AlertDialog dialog = new AlertDialog.Builder(getContext())
                .setTitle(title)
                .setView(layout)
                .setNegativeButton("Close", null)
                .create();

        edt_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // ArrayAdapter's filter runs off the main thread and keeps items whose text, or
                // any space-separated word of it, starts with the typed text regardless of case;
                // an empty field brings back every item.
                listAdapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position counts rows of the filtered list, so the text is looked up in the full
                // list; indexOf gives the first match, so with items "A", "B", "A" either "A"
                // selects position 0.
                setSelection(items.indexOf(listAdapter.getItem(position)));
                dialog.dismiss();
            }
        });

        dialog.show();
        // Returning true without calling super keeps the spinner's own drop-down from opening.
        return true;
    }
}
