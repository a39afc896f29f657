/*
 * Screen that lists each hardware type with a count taken from the server. onCreate prepares
 * helpers, views and the toolbar, then, only when connected, requests
 * "getAllHardwareListWithCount" with the stored userID. On response code "1" the entries fill
 * MainArrayList and a new HardwareAdapter is attached; any other code empties the list, shows the
 * no-data text and a toast. initHWArrayList and getRandomNumber instead build rows from SQLite
 * with random counts, gated on the "isNewTicketAdded" preference that Add_Ticket_Activity sets.
 */
package com.talrenor.constant.ticketrapp.Dashboard;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.talrenor.constant.ticketrapp.Helper.FunctionHelper;
import com.talrenor.constant.ticketrapp.R;
import com.talrenor.constant.ticketrapp.SQLite.DBHelper;
import com.talrenor.constant.ticketrapp.SharedPreference.SPHelper;
import com.talrenor.constant.ticketrapp.Util.ConnectionDetector;
import com.talrenor.constant.ticketrapp.Volley.VolleyCallback;
import com.talrenor.constant.ticketrapp.Volley.VolleyConnector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HardwareList_Activity extends AppCompatActivity
{
    //==============================================================================
    // Declarations
    //==============================================================================
    private Context context;
    private Toolbar toolbar;
    /**
     * Shown when the server reports no success and hidden once data arrives.
     */
    private TextView tv_noDataFound;
    /**
     * Receives a fresh layout manager and adapter each time setRecyclerViewWithAdapter runs.
     */
    private RecyclerView recyclerView;
    private HardwareAdapter hardwareAdapter;
    //==============================================================================
    // Helper Declarations
    //==============================================================================
    private SPHelper spHelper;
    private FunctionHelper functionHelper;
    //==============================================================================
    // Volley Declarations
    //==============================================================================
    private ConnectionDetector connD;
    private VolleyConnector vConn;
    //==============================================================================
    // Array Declarations
    //==============================================================================
    private ArrayList<HashMap<String,Object>> MainArrayList;
    //==============================================================================
    // SQLite Declarations
    //==============================================================================
    private DBHelper dbHelper;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hardware_list_activity);
        initObjects();
        initComponents();
        initToolbar();
        // Called after the views are bound because the response handlers change tv_noDataFound and
        // recyclerView.
        isNetworkAvailable();
    }
    //==============================================================================
    // If network is available, fetch the hardware list
    //==============================================================================
    private void isNetworkAvailable()
    {
        // There is no offline fallback here: without a connection the list stays empty and no
        // adapter is attached.
        if(connD.isConnectingToInternet())
        {
            getAllHardwareList();
        }
    }
    //==============================================================================
    // Get All Hardware List using volley
    //==============================================================================
    private void getAllHardwareList()
    {
        HashMap<String,String> hashMap = new HashMap<>();
        // The request carries the userID saved in SPHelper as its only parameter.
        hashMap.put("userID",spHelper.getString("userID"));
        vConn.VolleyToWebApi(new VolleyCallback()
        {
            @Override
            public void onSuccess(String response)
            {
                convertJSONResponseHardware(response);
            }

            @Override
            public void onFailure(String response)
            {
                // Failures are only logged; the screen keeps whatever it showed before.
                Log.d("FINAL_TAG","onFailure: "+response);
            }
        }, hashMap, "getAllHardwareListWithCount", "Fetching Data...");
    }
    //==============================================================================
    // Convert JSON Response (jsonObject or jsonArray) and save the data
    //==============================================================================
    private void convertJSONResponseHardware(String response)
    {
        try
        {
            JSONObject jsonObject = new JSONObject(response);
            String ResponseCode = jsonObject.getString("ResponseCode");
            String ResponseMessage = jsonObject.getString("ResponseMessage");
            // Only "1" is success; the list is cleared before refilling so a repeated load does
            // not duplicate rows.
            if(ResponseCode.equals("1"))
            {
                tv_noDataFound.setVisibility(View.GONE);
                MainArrayList.clear();
                JSONArray hardwareList = jsonObject.getJSONArray("hardwareList");
                addHardwareToArrayList(hardwareList);
            }
            else
            {
                // The list is cleared and a new adapter attached so rows from an earlier load
                // disappear while the no-data text shows.
                tv_noDataFound.setVisibility(View.VISIBLE);
                MainArrayList.clear();
                setRecyclerViewWithAdapter();
                Toast.makeText(context, ""+ResponseMessage, Toast.LENGTH_SHORT).show();
            }
        }
        catch (JSONException err)
        {
            err.printStackTrace();
        }
    }
    //==============================================================================
    // Add Hardware List to ArrayList
    //==============================================================================
    private void addHardwareToArrayList(JSONArray jsonArray)
    {
        try
        {
            for(int i=0;i<jsonArray.length();i++)
            {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // HardwareAdapter reads hardwareName and count from each map, so every entry must
                // carry both.
                HashMap<String,Object> hashMap = functionHelper.convertJSONObjToMapObject(jsonObject);
                MainArrayList.add(hashMap);
            }
            // The adapter is attached once after all entries are added, not per entry.
            setRecyclerViewWithAdapter();
        }
        catch (JSONException err)
        {
            err.printStackTrace();
        }
    }
    //==============================================================================
    // get Hardware List from SQLite and set Data to ArrayList
    //==============================================================================
    private void initHWArrayList()
    {
        // Skips the reload while "isNewTicketAdded" is true, leaving the current rows as they are.
        if(!spHelper.getBoolean("isNewTicketAdded"))
        {
            MainArrayList.clear();
            ArrayList<HashMap<String,Object>> MainArrayList_Hardware = dbHelper.getHardwareList();
            for(int i=0;i<MainArrayList_Hardware.size();i++)
            {
                HashMap<String,Object> hashMap = MainArrayList_Hardware.get(i);
                // Adds a "count" key to each map DBHelper returns, with a value from
                // getRandomNumber rather than a stored count.
                hashMap.put("count",getRandomNumber());
                MainArrayList.add(hashMap);
            }
            hardwareAdapter.notifyDataSetChanged();
        }
    }
    //==============================================================================
    // get Random Number
    //==============================================================================
    public int getRandomNumber()
    {
        Random rand = new Random();
        return rand.nextInt(100) + 1; // value from 1 to 100
    }
    //==============================================================================
    // set recycler with adapter
    //==============================================================================
    private void setRecyclerViewWithAdapter()
    {
        // Each call builds a new LinearLayoutManager and HardwareAdapter; every adapter created
        // this way wraps the same MainArrayList object.
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(mLayoutManager);

        // specify an adapter
        HardwareAdapter hardwareAdapter = new HardwareAdapter(context, MainArrayList);
        recyclerView.setAdapter(hardwareAdapter);
    }
    //==============================================================================
    // Initialize All Components
    //==============================================================================
    private void initComponents()
    {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        tv_noDataFound = (TextView) findViewById(R.id.tv_noDataFound);
    }
    //==============================================================================
    // Initialize All Objects
    //==============================================================================
    private void initObjects()
    {
        context = this;

        spHelper = new SPHelper(context);
        connD = new ConnectionDetector(context);
        vConn = new VolleyConnector(context);
        dbHelper = new DBHelper(context);
        functionHelper = new FunctionHelper(context);

        // Created once and afterwards only cleared and refilled, so the adapters always point at
        // this one list.
        MainArrayList = new ArrayList<>();
    }
    //==============================================================================
    // Initialize Toolbar
    //==============================================================================
    private void initToolbar()
    {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Enables the up arrow, handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setTitle(""+getResources().getString(R.string.app_name));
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
