/*
 * Screen that shows one ticket's fields from the extras of the Intent that started it. onCreate
 * reads the extras first, binds the views, sets up the toolbar and then copies each value into its
 * view, so getBundleData and initComponents must both run before setDataToComponents. Strings are
 * read for ticketID, title, priority, subject, description, status, hardwareName and instAddress,
 * and an int "resource" selects the priority image.
 */
package com.talrenor.constant.ticketrapp.Dashboard;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrenor.constant.ticketrapp.R;

public class Ticket_Details_Activity extends AppCompatActivity
{
    //==============================================================================
    // Declarations
    //==============================================================================
    private Context context;
    /**
     * EditText fields that receive the ticket's text values; nothing here reads them back.
     */
    private EditText txt_subject,txt_description,txt_status,txt_hardware,txt_instAddress;
    private TextView tv_ticketID,tv_title,tv_priority;
    private Toolbar toolbar;
    //==============================================================================
    // Image Declarations
    //==============================================================================
    private ImageView image_priority_color;
    //==============================================================================
    // Bundle Declarations
    //==============================================================================
    private Bundle bundle = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ticket_details_activity);
        // getExtras returns null when the Intent carries no extras, and setDataToComponents uses
        // the bundle without a check, so the screen must be started with extras.
        getBundleData();
        initObjects();
        initComponents();
        initToolbar();
        setDataToComponents();
    }
    //==============================================================================
    // Set Data to Components
    //==============================================================================
    private void setDataToComponents()
    {
        // Prefixing "" turns a missing string extra into the text "null" rather than an empty
        // field.
        tv_ticketID.setText(""+bundle.getString("ticketID"));
        tv_title.setText(""+bundle.getString("title"));
        tv_priority.setText(""+bundle.getString("priority"));
        txt_subject.setText(""+bundle.getString("subject"));
        txt_description.setText(""+bundle.getString("description"));
        txt_status.setText(""+bundle.getString("status"));
        txt_hardware.setText(""+bundle.getString("hardwareName"));
        txt_instAddress.setText(""+bundle.getString("instAddress"));
        // getInt gives 0 when "resource" is absent, so the caller must always put a valid drawable
        // resource ID under this key.
        int resource_id = bundle.getInt("resource");
        image_priority_color.setImageDrawable(getResources().getDrawable(resource_id));
    }
    //==============================================================================
    // Get Data from Bundle
    //==============================================================================
    private void getBundleData()
    {
        bundle = getIntent().getExtras();
    }
    //==============================================================================
    // Initialize All Objects
    //==============================================================================
    private void initObjects()
    {
        context = this;
    }
    //==============================================================================
    // Initialize Toolbar
    //==============================================================================
    private void initToolbar()
    {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The title is the app name from string resources.
        toolbar.setTitle(""+getResources().getString(R.string.app_name));
    }
    //==============================================================================
    // Initialize All Components
    //==============================================================================
    private void initComponents()
    {
        tv_ticketID = (TextView)findViewById(R.id.tv_ticketID);
        tv_title = (TextView)findViewById(R.id.tv_title);
        tv_priority = (TextView)findViewById(R.id.tv_priority);
        image_priority_color = (ImageView)findViewById(R.id.image_priority_color);
        txt_subject = (EditText)findViewById(R.id.txt_subject);
        txt_description = (EditText)findViewById(R.id.txt_description);
        txt_status = (EditText)findViewById(R.id.txt_status);
        txt_hardware = (EditText)findViewById(R.id.txt_hardware);
        txt_instAddress = (EditText)findViewById(R.id.txt_instAddress);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch(item.getItemId())
        {
            // The up arrow closes the screen; the super result is still returned.
            case android.R.id.home:
                finish();
                break;
        }

        return super.onOptionsItemSelected(item);
    }
}
