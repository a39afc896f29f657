/*
 * Screen that collects a new ticket and saves it either to local SQLite or to the server,
 * depending on the stored "switch_online_offline_Flag" preference. onCreate builds helpers and
 * views, binds an ArrayAdapter to the hardware-name list, fills the name and ID lists from SQLite,
 * and then, when connected and the flag is true, replaces them with the server's "getHardwareList"
 * result. Pressing the add button validates the form, maps the spinner selection to a hardware ID
 * by index, and either inserts a local row or posts to "addTicket". A successful save closes the
 * screen and sets the "isNewTicketAdded" preference, which initObjects resets to false each time
 * the screen is created.
 */
package com.talrenor.constant.ticketrapp.Dashboard;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.talrenor.constant.ticketrapp.Helper.ErrorHelper;
import com.talrenor.constant.ticketrapp.Helper.FunctionHelper;
import com.talrenor.constant.ticketrapp.Helper.PicassoHelper;
import com.talrenor.constant.ticketrapp.Other_Libraries.SearchableSpinner.SearchableSpinner;
import com.talrenor.constant.ticketrapp.R;
import com.talrenor.constant.ticketrapp.SQLite.DBHelper;
import com.talrenor.constant.ticketrapp.SharedPreference.SPHelper;
import com.talrenor.constant.ticketrapp.Util.ConnectionDetector;
import com.talrenor.constant.ticketrapp.Volley.VolleyCallback;
import com.talrenor.constant.ticketrapp.Volley.VolleyConnector;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Add_Ticket_Activity extends AppCompatActivity
{
    //==============================================================================
    // Declarations
    //==============================================================================
    private Context context;
    /**
     * Searchable drop-down that shows arrList_HardwareNames through adapterHardware; its selected
     * position indexes into arrList_HardwareIDs.
     */
    private SearchableSpinner spinner_hardware;
    private Spinner spinner_priority;
    /**
     * Form inputs; all four are trimmed and must be non-empty before a ticket is saved.
     */
    private EditText edt_title,edt_subject,edt_description,edt_instAddress;
    /**
     * Plain TextView used as the submit control; its click listener runs checkValidation.
     */
    private TextView btn_add;
    private Toolbar toolbar;
    //==============================================================================
    // Helper Declarations
    //==============================================================================
    private SPHelper spHelper;
    private PicassoHelper picassoHelper;
    private ErrorHelper errorHelper;
    private FunctionHelper functionHelper;
    //==============================================================================
    // Volley Declarations
    //==============================================================================
    private ConnectionDetector connD;
    private VolleyConnector vConn;
    //==============================================================================
    // Array Declarations
    //==============================================================================
    private ArrayList<HashMap<String,Object>> MainArrayList_Hardware;
    /**
     * Parallel lists kept index-aligned: entry i of the ID list belongs to entry i of the name
     * list, and the name list is the backing list of adapterHardware, so both must be filled and
     * cleared together.
     */
    private ArrayList<String> arrList_HardwareIDs,arrList_HardwareNames;
    //==============================================================================
    // Array Adapter Declarations
    //==============================================================================
    private ArrayAdapter<String> adapterHardware;
    //==============================================================================
    // SQLite Declarations
    //==============================================================================
    private DBHelper dbHelper;
    @Override
    public void onAttachFragment(android.app.Fragment fragment)
    {
        // already added fragments are not passed on
        if (fragment.isAdded())
        {
            return;
        }

        super.onAttachFragment(fragment);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_ticket_activity);
        // Must run first: it creates the helpers and the empty lists that the adapter and the
        // loaders below use.
        initObjects();
        initComponents();
        // The adapter is created here, before initHWArrayList, because that method calls
        // notifyDataSetChanged on it and would fail on a null adapter.
        initHWObjAdapter();
        initHWArrayList();
        initToolbar();
        setSpinnersTitle();
        initOnClickListener();
        // Runs last so that a server list, when fetched, replaces the SQLite list loaded just
        // above.
        isNetworkAvailable();
    }
    //==============================================================================
    // If network is available and online mode is on, fetch the hardware list
    //==============================================================================
    private void isNetworkAvailable()
    {
        // Fetches nothing when offline or when the flag is false; the spinner then keeps the
        // SQLite hardware rows.
        if(connD.isConnectingToInternet())
        {
            if(spHelper.getBoolean("switch_online_offline_Flag"))
            {
                getHardwareList();
            }
        }
    }
    //==============================================================================
    // Get All Hardware List using volley
    //==============================================================================
    private void getHardwareList()
    {
        // Sends an empty parameter map with the name "getHardwareList" and the text "Fetching
        // Data..."; the result arrives asynchronously in one of the callbacks below.
        vConn.VolleyToWebApi(new VolleyCallback()
        {
            @Override
            public void onSuccess(String response)
            {
                convertJSONResponseList(response);
            }

            @Override
            public void onFailure(String response)
            {
                // A failed request is only logged, so the lists keep the SQLite rows loaded in
                // onCreate.
                Log.d("FINAL_TAG","onFailure: "+response);
            }
        }, new HashMap<String, String>(),"getHardwareList","Fetching Data...");
    }
    //==============================================================================
    // Convert JSON Response (jsonObject or jsonArray) and save the data
    //==============================================================================
    private void convertJSONResponseList(String response)
    {
        try
        {
            JSONObject jsonObject = new JSONObject(response);
            // Both keys must be present; getString throws JSONException otherwise, which the catch
            // below only prints.
            String ResponseCode = jsonObject.getString("ResponseCode");
            String ResponseMessage = jsonObject.getString("ResponseMessage");
            // Only the code "1" counts as success; any other value shows ResponseMessage and
            // leaves the current list untouched.
            if(ResponseCode.equals("1"))
            {
                JSONArray hardwareList = jsonObject.getJSONArray("hardwareList");
                addHardwareToArrayList(hardwareList);

            }
            else
            {
                Toast.makeText(this, ""+ResponseMessage, Toast.LENGTH_SHORT).show();
            }
        }
        catch (JSONException err)
        {
            err.printStackTrace();
        }
    }
    //==============================================================================
    // Add hardware List to ArrayList
    //==============================================================================
    private void addHardwareToArrayList(JSONArray jsonArray)
    {
        try
        {
            // Clears in place instead of assigning new lists, because adapterHardware holds a
            // reference to arrList_HardwareNames and would keep showing the old list otherwise;
            // clearing also keeps server rows from being appended after the SQLite rows.
            MainArrayList_Hardware.clear();
            arrList_HardwareIDs.clear();
            arrList_HardwareNames.clear();

            for(int i=0;i<jsonArray.length();i++)
            {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                HashMap<String,Object> hashMap = functionHelper.convertJSONObjToMapObject(jsonObject);
                // Each entry must carry non-null hardwareID and hardwareName values; both are
                // stored as strings at the same index so a selection position maps back to its ID.
                arrList_HardwareIDs.add(hashMap.get("hardwareID").toString());
                arrList_HardwareNames.add(hashMap.get("hardwareName").toString());
                MainArrayList_Hardware.add(hashMap);
            }
            // The spinner shows the new names only after this notification.
            adapterHardware.notifyDataSetChanged();
        }
        catch (JSONException err)
        {
            err.printStackTrace();
        }
    }
    //==============================================================================
    // set spinners title dynamically
    //==============================================================================
    private void setSpinnersTitle()
    {
        spinner_hardware.setTitle("Select Hardware");
    }
    //==============================================================================
    // get Hardware List from SQLite and set Data to ArrayList
    //==============================================================================
    private void initHWArrayList()
    {
        dbHelper.displayHardwareFromDatabase();
        // Replaces the empty list made in initObjects with the list DBHelper returns; the ID and
        // name lists are appended to, which relies on them being empty, as they are when onCreate
        // calls this.
        MainArrayList_Hardware = dbHelper.getHardwareList();
        for(int i=0;i<MainArrayList_Hardware.size();i++)
        {
            HashMap<String,Object> hashMap = MainArrayList_Hardware.get(i);
            arrList_HardwareIDs.add(hashMap.get("hardwareID").toString());
            arrList_HardwareNames.add(hashMap.get("hardwareName").toString());
        }
        adapterHardware.notifyDataSetChanged();
    }
    //==============================================================================
    // Initialize Hardware Object for Array Adapter & Set it to Spinner
    //==============================================================================
    private void initHWObjAdapter()
    {
        // ArrayAdapter uses arrList_HardwareNames itself as its data, not a copy, so later edits
        // to that list appear after notifyDataSetChanged.
        adapterHardware = new ArrayAdapter<String>(context,R.layout.searchable_spinner_simple_list_item_1, arrList_HardwareNames);
        spinner_hardware.setAdapter(adapterHardware);
    }
    //==============================================================================
    // Initialize onClickListener Method for other Components
    //==============================================================================
    private void initOnClickListener()
    {
        btn_add.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
               checkValidation();
            }
        });
    }
    //==============================================================================
    // Check View Validation
    //==============================================================================
    private void checkValidation()
    {
        // Trimming makes input consisting only of spaces count as empty.
        String title = edt_title.getText().toString().trim();
        String subject = edt_subject.getText().toString().trim();
        String description = edt_description.getText().toString().trim();
        String instAddress = edt_instAddress.getText().toString().trim();
        // INVALID_POSITION is returned when nothing is selected, for example when the hardware
        // list is empty.
        int hardwareSelectedItemPosition = spinner_hardware.getSelectedItemPosition();
        // The priority is sent as the displayed text of the selected entry, not as an index.
        String priority = spinner_priority.getSelectedItem().toString();

        // Checks stop at the first failure, in the order title, subject, description, address,
        // hardware; for example, with a title but an empty subject only edt_subject gets an error,
        // and nothing is saved.
        if(title.equals(""))
        {
            errorHelper.setErrorToNormalEditText(edt_title,"Enter Title");
        }
        else if(subject.equals(""))
        {
            errorHelper.setErrorToNormalEditText(edt_subject,"Enter Subject");
        }
        else if(description.equals(""))
        {
            errorHelper.setErrorToNormalEditText(edt_description,"Enter Description");
        }
        else if(instAddress.equals(""))
        {
            errorHelper.setErrorToNormalEditText(edt_instAddress,"Enter Institute Address");
        }
        else if(hardwareSelectedItemPosition == AdapterView.INVALID_POSITION)
        {
            errorHelper.showToastError("Please Select Hardware");
        }
        else
        {
            // For an ArrayAdapter the item ID equals the position, so this indexes the ID list at
            // the row shown; picking the third name (ID 2) gives arrList_HardwareIDs.get(2).
            int hardwareSelectedItemID = (int)spinner_hardware.getSelectedItemId();
            String hardwareID = arrList_HardwareIDs.get(hardwareSelectedItemID);
            // Flag false means offline mode: the ticket goes to SQLite even if a connection
            // exists.
            if(!spHelper.getBoolean("switch_online_offline_Flag"))
            {
                Date getDate = Calendar.getInstance().getTime();
                // Timestamp taken from the device clock in its default time zone, formatted with a
                // 24-hour clock as year-month-day hour:minute:second.
                String dateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(getDate);
                HashMap<String,String> hashMap = new HashMap<>();
                // The local row uses the fixed userID "1" and a dateTime but no instAddress, while
                // the server request below sends the stored userID and instAddress but no
                // dateTime.
                hashMap.put("userID","1");
                hashMap.put("title",title);
                hashMap.put("subject",subject);
                hashMap.put("description",description);
                hashMap.put("priority",priority);
                hashMap.put("hardwareID",hardwareID);
                hashMap.put("dateTime",dateTime);
                // The screen closes only when the insert reports true; otherwise it stays open
                // with the form intact so the user can retry.
                if(dbHelper.addTicketToSQLiteDB(hashMap))
                {
                    Toast.makeText(context, "Ticket added successfully.", Toast.LENGTH_SHORT).show();
                    gotoNextActivity();
                }
                else
                {
                    Toast.makeText(context, "Faile to add ticket.", Toast.LENGTH_SHORT).show();
                }
            }
            else
            {
                // When online mode is on but no connection is available, the press does nothing
                // and shows no message.
                if(connD.isConnectingToInternet())
                {
                    HashMap<String,String> hashMap = new HashMap<>();
                    hashMap.put("userID",spHelper.getString("userID"));
                    hashMap.put("title",title);
                    hashMap.put("subject",subject);
                    hashMap.put("description",description);
                    hashMap.put("priority",priority);
                    hashMap.put("hardwareID",hardwareID);
                    hashMap.put("instAddress",instAddress);
                    addTicketToDB(hashMap);
                }
            }
        }
    }
    //==============================================================================
    // Add Ticket to db using volley
    //==============================================================================
    private void addTicketToDB(HashMap<String,String> params)
    {
        // Posts the form under the name "addTicket"; a failure is only logged and the screen stays
        // open.
        vConn.VolleyToWebApi(new VolleyCallback()
        {
            @Override
            public void onSuccess(String response)
            {
                convertJSONResponse(response);
            }

            @Override
            public void onFailure(String response)
            {
                Log.d("FINAL_TAG","onFailure: "+response);
            }
        }, params, "addTicket","adding ticket....");
    }
    //==============================================================================
    // Convert JSON Response (jsonObject or jsonArray) and save the data
    //==============================================================================
    private void convertJSONResponse(String response)
    {
        try
        {
            JSONObject jsonObject = new JSONObject(response);
            String ResponseCode = jsonObject.getString("ResponseCode");
            String ResponseMessage = jsonObject.getString("ResponseMessage");
            // On code "1" the server message is shown and the screen closes; any other code shows
            // the message and keeps the form for another attempt.
            if(ResponseCode.equals("1"))
            {
                Toast.makeText(context, ""+ResponseMessage, Toast.LENGTH_SHORT).show();
                gotoNextActivity();
            }
            else
            {
                Toast.makeText(context, ""+ResponseMessage, Toast.LENGTH_SHORT).show();
            }
        }
        catch (JSONException err)
        {
            err.printStackTrace();
        }
    }
    //==============================================================================
    // Close this screen and mark that a new ticket was added
    //==============================================================================
    private void gotoNextActivity()
    {
        // finish only schedules the close, so the preference write below still runs; the flag is
        // read by HardwareList_Activity's initHWArrayList.
        finish();
        spHelper.putBoolean("isNewTicketAdded",true);
    }
    //==============================================================================
    // Initialize All Objects
    //==============================================================================
    private void initObjects()
    {
        // Stored so the anonymous callbacks can reach the activity as a Context.
        context = this;

        spHelper = new SPHelper(context);
        picassoHelper = new PicassoHelper(context);
        connD = new ConnectionDetector(context);
        vConn = new VolleyConnector(context);
        errorHelper = new ErrorHelper(context);
        functionHelper = new FunctionHelper(context);
        dbHelper = new DBHelper(context);

        arrList_HardwareNames = new ArrayList<>();
        arrList_HardwareIDs = new ArrayList<>();
        MainArrayList_Hardware = new ArrayList<>();
        // Reset on every creation so the flag is true only after a ticket is saved during this
        // visit.
        spHelper.putBoolean("isNewTicketAdded",false);
    }
    //==============================================================================
    // Initialize All Components
    //==============================================================================
    private void initComponents()
    {
        edt_title = (EditText)findViewById(R.id.edt_title);
        edt_subject = (EditText)findViewById(R.id.edt_subject);
        edt_description = (EditText)findViewById(R.id.edt_description);
        edt_instAddress = (EditText)findViewById(R.id.edt_instAddress);

        spinner_priority = (Spinner) findViewById(R.id.spinner_priority);
        spinner_hardware = (SearchableSpinner)findViewById(R.id.spinner_hardware);

        btn_add = (TextView) findViewById(R.id.btn_add);
    }
    //==============================================================================
    // Initialize Toolbar
    //==============================================================================
    private void initToolbar()
    {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Shows the up arrow, whose press arrives in onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setTitle(""+getResources().getString(R.string.app_name));
    }
    //==============================================================================
    // handling toolbar back button click
    //==============================================================================
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch(item.getItemId())
        {
            // The up arrow closes the screen without saving; the super call still runs and its
            // result is returned.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
