/*
 * Shows the signed-in user's ticket dashboard: a scrolling list, a navigation drawer whose header
 * shows the stored email, name and picture, and a button for raising a new ticket. The list is
 * rebuilt from the local database's complaints plus ten built-in sample tickets. It is rebuilt
 * again on start whenever a shared-preference flag says a ticket was added. Tapping a row passes
 * that row's fields to the details screen. The drawer's user-manual item checks storage
 * permissions, downloads a PDF in a background task with a wake lock and progress dialog, then
 * opens it with an outside viewer.
 */
package com.talrenor.constant.ticketrapp.Dashboard.Offline;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talrenor.constant.ticketrapp.Dashboard.Add_Ticket_Activity;
import com.talrenor.constant.ticketrapp.Dashboard.HardwareList_Activity;
import com.talrenor.constant.ticketrapp.Dashboard.TicketAdapter;
import com.talrenor.constant.ticketrapp.Dashboard.Ticket_Details_Activity;
import com.talrenor.constant.ticketrapp.Helper.FunctionHelper;
import com.talrenor.constant.ticketrapp.Helper.PicassoHelper;
import com.talrenor.constant.ticketrapp.LoginActivity;
import com.talrenor.constant.ticketrapp.R;
import com.talrenor.constant.ticketrapp.SQLite.DBHelper;
import com.talrenor.constant.ticketrapp.SharedPreference.SPHelper;
import com.talrenor.constant.ticketrapp.Util.ConnectionDetector;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

/**
 * Holds one in-memory ticket list, MainArrayList, that the list screen, the tap handler and the
 * reload logic all share. Setup in onCreate has a required order: objects first, then views, then
 * the adapter, and only then the data load.
 */
public class DashboardActivity extends AppCompatActivity {

    private Context context;
    private SPHelper spHelper;
    private RecyclerView recyclerView;
    private TextView tv_noDataFound,tv_username_hader, nav_email_header;
    private ImageView iv_profile_avatar;
    private NavigationView nav_view;
    private Toolbar toolbar;
    private ActionBar actionBar;

    private TicketAdapter ticketAdapter;
    /**
     * Each row maps the keys ticketID, title, subject, priority, resource, description, status,
     * hardwareID and hardwareName to values; GotoNextActivity reads every one of these keys.
     */
    private ArrayList<HashMap<String, Object>> MainArrayList;
    private PicassoHelper picassoHelper;
    private FloatingActionButton fab_add_ticket;
    private FunctionHelper functionHelper;
    private ProgressDialog mProgressDialog;
    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult only acts on results
     * carrying this same code.
     */
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1986;
    private ConnectionDetector connD;
    /**
     * Source passed to DownloadFileTask; whatever it serves is always saved as agreement.pdf.
     */
    String FILE_Url = "http://downloads.example/uploads/offer/agreement.pdf";



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dashboard_activity);
        // Must run first, because context, the helpers and the empty MainArrayList are used by
        // every later step.
        initObjects();
        initComponents();
        initToolbar();
        initProgressDialog();
        // Relies on nav_view from initComponents and toolbar from initToolbar, so it must follow
        // both.
        initNavigationMenu();
        initOnClickListener();
        addOnScrollListener();
        // The adapter has to exist before initTicketArrayList, which ends by calling
        // notifyDataSetChanged on it.
        setRecyclerViewWithAdapter();

        setDataToComponents();
        // Leaves the isNewTicketAdded flag false, so the onStart that follows onCreate does not
        // load the list a second time.
        initTicketArrayList();
        TouchListenerForRV();

    }

    private void addOnScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Positive dy means the content scrolled toward later rows, so the button hides;
                // negative dy brings it back. The visibility checks stop hide or show being called
                // again on every scroll frame.
                if (dy > 0 && fab_add_ticket.getVisibility() == View.VISIBLE) {
                    fab_add_ticket.hide();
                } else if (dy < 0 && fab_add_ticket.getVisibility() != View.VISIBLE) {
                    fab_add_ticket.show();
                }
            }
        });
    }

    private void initOnClickListener() {
        fab_add_ticket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoAddTicketActivity();
            }
        });
    }

    private void gotoAddTicketActivity() {
        startActivity(new Intent(this, Add_Ticket_Activity.class));
    }

    /**
     * The dialog begins indeterminate and is switched to a 0 to 100 bar only once onProgressUpdate
     * receives a percentage.
     */
    private void initProgressDialog() {
        //creating new progress dialog and setting its attributes
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setMessage("Downloading File....");
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // Cancelable, so the back key cancels the dialog, and the listener set in
        // proceedToDownloadFile turns that into cancelling the download task.
        mProgressDialog.setCancelable(true);
    }


    @Override
    protected void onStart() {
        super.onStart();

        // Set to true elsewhere after a ticket is added; initTicketArrayList clears it after it
        // reloads.
        boolean isNewTicketAdded = spHelper.getBoolean("isNewTicketAdded");
        if (isNewTicketAdded) {
            initTicketArrayList();
        }
    }

    private void setDataToComponents() {
        // The empty-string concatenation turns a null from the preference store into the text
        // "null" instead of passing null to setText.
        nav_email_header.setText(spHelper.getString("userEmail") + "");
        tv_username_hader.setText(spHelper.getString("userName") + "");
        picassoHelper.setImageToIV_WithCacheProfile(spHelper.getString("userPicture"), iv_profile_avatar);

    }

    private void TouchListenerForRV() {
        // onSingleTapUp returns true, so the detector reports true only when a finger lifts after
        // a tap. Drags and flings return false, so scrolling never opens a ticket.
        final GestureDetector mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }

        });

        recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                // A touch over the gaps between rows finds no child and is left to the list for
                // normal scrolling.
                if (child != null && mGestureDetector.onTouchEvent(e)) {
                    final int position = recyclerView.getChildPosition(child);
                    GotoNextActivity(position);
                    // Returning true takes the event over so the list does not also treat the tap
                    // as the start of a scroll.
                    return true;
                }
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean b) {

            }
        });
    }

    private void GotoNextActivity(int index) {

        // The index is an adapter position, which matches MainArrayList because the adapter was
        // built from this list.
        HashMap<String,Object> hashMap = MainArrayList.get(index);
        Bundle bundle = new Bundle();
        // toString lets both value types pass through: database rows store ticketID as a String,
        // while sample rows store an Integer such as 3.
        bundle.putString("ticketID",hashMap.get("ticketID").toString());
        bundle.putString("title",hashMap.get("title").toString());
        bundle.putString("subject",hashMap.get("subject").toString());
        bundle.putString("priority",hashMap.get("priority").toString());
        bundle.putString("description",hashMap.get("description").toString());
        bundle.putString("status",hashMap.get("status").toString());
        bundle.putString("hardwareID",hashMap.get("hardwareID").toString());
        bundle.putString("hardwareName",hashMap.get("hardwareName").toString());
        // resource is stored as an int drawable id, so it is turned to text and parsed back; for
        // example a High row holds circle_bg_red's id and the details screen receives that same
        // int.
        bundle.putInt("resource",Integer.parseInt(hashMap.get("resource").toString()));


        Intent intent = new Intent(context, Ticket_Details_Activity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Rebuilds MainArrayList in place: database complaints come first, then ten sample tickets.
     * Clearing first stops repeat calls from onStart from adding the same rows twice.
     */
    private void initTicketArrayList() {

        MainArrayList.clear();
        // This array and the four that follow are read in parallel by index 0 to 9 in the sample
        // loop, so each must hold at least ten entries. Entry i of each one describes sample
        // ticket i + 1.
        int[] resourceArray = {R.drawable.circle_bg_blue, R.drawable.circle_bg_green, R.drawable.circle_bg_blue, R.drawable.circle_bg_red, R.drawable.circle_bg_green,
                R.drawable.circle_bg_red, R.drawable.circle_bg_blue, R.drawable.circle_bg_blue, R.drawable.circle_bg_red, R.drawable.circle_bg_green};
        String[] titleArray = {"Big Network issue", "IP Conflict Issue", "MAC Issue", "Lan cable problem", "System Issue", "Tracert/traceroute problem",
                "Memory utilization increasing", "Environmental limits exceeded", "Incorrect serial bandwidth setting", "QoS Queue Drops"};


        String[] subjectArray = {"A gene purchases",
                "When will her norm rent the sixteen schedule? How does the instinct argue beside the conditioned analogy?",
                "Why does the smaller strategy camp? An inhibited daylight graduates past the haircut.",
                "A bag bows above the doubt. The clone springs the farther assistance behind a rail. The stroke stretches",
                "A tour hums below the old undergraduate", "Its geology stretches below the dustbin. The pop racket advertises over a nick.",
                "A regime abides in the dip! How does the market stretch?", "Does the censored solicitor persist under the playground?",
                "The tale pulls the spare philosophy on top of the aardvark.", "Around the practised baby colors the successful appraisal."};

        String[] priorityArray = {"Medium", "Low", "Medium", "High", "Low", "High", "Medium", "Medium", "High", "Low"};
        String[] statusArray = {"Pending", "In Process", "In Process", "Solved", "In Process", "Pending", "Solved", "In Process", "Solved", "Pending"};


        DBHelper dbHelper = new DBHelper(context);
        // Each complaint map supplies complaintID, title, subject, priority, description,
        // hardwareID and hardwareName, and those values are renamed to the dashboard's keys below.
        ArrayList<HashMap<String, Object>> ticketArrayList = dbHelper.getComplaintsList();
        for (int i = 0; i < ticketArrayList.size(); i++) {
            HashMap<String, Object> hashMap = ticketArrayList.get(i);
            String priority = hashMap.get("priority").toString();

            HashMap<String, Object> ticketMap = new HashMap<>();
            ticketMap.put("ticketID", hashMap.get("complaintID").toString());
            ticketMap.put("title", hashMap.get("title").toString());
            ticketMap.put("subject", hashMap.get("subject").toString());
            ticketMap.put("priority", priority);
            // The colour is derived from the priority text, so a database row always gets the same
            // colour that getColorResource gives a sample row of the same priority.
            ticketMap.put("resource", getColorResource(priority));
            ticketMap.put("description", hashMap.get("description").toString());
            // Every database ticket is shown as Pending whatever it holds; only the sample tickets
            // carry other statuses.
            ticketMap.put("status", "Pending");
            ticketMap.put("hardwareID", hashMap.get("hardwareID").toString());
            ticketMap.put("hardwareName", hashMap.get("hardwareName").toString());

            MainArrayList.add(ticketMap);
        }


        // The two lists are built in the same order as the hardware rows, so index k in each
        // refers to the same hardware entry.
        ArrayList<String> hardwareIDarrayList = new ArrayList<>();
        ArrayList<String> hardwareNamearrayList = new ArrayList<>();

        ArrayList<HashMap<String, Object>> hardwareListHashMaps = dbHelper.getHardwareList();
        for (int i = 0; i < hardwareListHashMaps.size(); i++) {
            HashMap<String, Object> hashMap = hardwareListHashMaps.get(i);
            hardwareIDarrayList.add(hashMap.get("hardwareID").toString());
            hardwareNamearrayList.add(hashMap.get("hardwareName").toString());
        }


        for (int i = 0; i < 10; i++) {

            HashMap<String, Object> hashMap = new HashMap<>();
            // IDs 1 to 10 are stored as Integers and may repeat IDs already taken by database
            // rows, since the two sources are numbered apart.
            hashMap.put("ticketID", i + 1);
            hashMap.put("title", titleArray[i]);
            hashMap.put("subject", subjectArray[i]);
            hashMap.put("priority", priorityArray[i]);
            hashMap.put("resource", resourceArray[i]);
            hashMap.put("description", "A composed lust inverts every director. How can the romantic hunt? The tale pulls the spare philosophy on top of the aardvark. Around the practised baby colors the successful appraisal.");
            hashMap.put("status", statusArray[i]);

            // getRandomNumber returns 1 to 6, so the hardware lists must hold at least seven
            // entries, and the first hardware entry, index 0, is never picked.
            int randomnumber = getRandomNumber();
            hashMap.put("hardwareID", hardwareIDarrayList.get(randomnumber));
            hashMap.put("hardwareName", hardwareNamearrayList.get(randomnumber));
            MainArrayList.add(hashMap);

        }

        // The rows were changed in place, so the adapter is told to redraw everything.
        ticketAdapter.notifyDataSetChanged();

        // Clearing the flag here means onStart reloads only after another ticket is added.
        spHelper.putBoolean("isNewTicketAdded", false);

    }

    /**
     * Maps a priority name to its circle drawable: Low to green, Medium to blue, High to red. Any
     * other text keeps the blue default.
     */
    public int getColorResource(String priority) {

        int resource = R.drawable.circle_bg_blue;

        switch (priority) {
            case "Low":
                resource = R.drawable.circle_bg_green;
                break;
            case "Medium":
                resource = R.drawable.circle_bg_blue;
                break;
            case "High":
                resource = R.drawable.circle_bg_red;
                break;
        }

        return resource;
    }

    public int getRandomNumber() {
        Random random = new Random();
        // nextInt(6) gives 0 to 5, so adding 1 gives 1 to 6; a draw of 5 becomes index 6.
        return random.nextInt(6) + 1;
    }

    private void setRecyclerViewWithAdapter() {

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(linearLayoutManager);

        // MainArrayList is handed over here while still empty and is filled later by
        // initTicketArrayList.
        ticketAdapter = new TicketAdapter(context, MainArrayList);
        recyclerView.setAdapter(ticketAdapter);
    }

    private void initComponents() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        tv_noDataFound = (TextView) findViewById(R.id.tv_noDataFound);

        nav_view = (NavigationView) findViewById(R.id.nav_view);
        // The email, name and avatar views live in the drawer's first header view, not in the
        // activity layout, so they are looked up through it.
        View headerLayout = nav_view.getHeaderView(0);

        nav_email_header = (TextView) headerLayout.findViewById(R.id.nav_email_header);
        tv_username_hader = (TextView) headerLayout.findViewById(R.id.tv_username_hader);
        iv_profile_avatar = (ImageView) headerLayout.findViewById(R.id.iv_profile_avatar);

        fab_add_ticket = (FloatingActionButton) findViewById(R.id.fab_add_ticket);

    }

    private void initObjects() {
        context = DashboardActivity.this;
        spHelper = new SPHelper(context);
        picassoHelper = new PicassoHelper(context);
        functionHelper = new FunctionHelper(context);
        connD = new ConnectionDetector(context);

        // Created once here and only cleared and refilled afterwards, so the same list object
        // stays with the adapter for the activity's whole life.
        MainArrayList = new ArrayList<>();
    }

    private void initToolbar() {

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        // Enables the home button that the drawer toggle set up in initNavigationMenu draws as the
        // drawer icon.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        toolbar.setTitle(getResources().getString(R.string.app_name) + "");

    }

    private void initNavigationMenu() {

        // A null tint list makes the drawer draw each menu icon in its own colours instead of one
        // tint.
        nav_view.setItemIconTintList(null);
        final DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }
        };
        drawer.setDrawerListener(toggle);
        // Syncs the toolbar icon with whether the drawer is open or closed.
        toggle.syncState();


        nav_view.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {

                int id = item.getItemId();
                // Runs the chosen action before the drawer closes; returning true marks the item
                // as handled.
                performClick(id);
                drawer.closeDrawers();
                return true;
            }
        });


        // Makes sure the drawer starts closed at the start edge.
        drawer.closeDrawer(Gravity.START);
    }

    /**
     * Sends a drawer item id to its action; ids not listed here do nothing.
     */
    private void performClick(int id) {
        switch (id) {
            case R.id.nav_raise_ticket:
                gotoAddTicketActivity();
                break;

            case R.id.nav_hwlist:
                startActivity(new Intent(this, HardwareList_Activity.class));
                break;

            case R.id.nav_user_manual:

                initFileDownloadingProcess();
                break;

            case R.id.nav_logout:
                logoutFunction();
                break;
        }
    }

    private void initFileDownloadingProcess() {
        // When agreement.pdf is already stored, the user chooses between downloading it again,
        // which overwrites it, and opening the stored copy. Otherwise the download starts at once.
        if (functionHelper.checkIfUserManualFileIsExists("agreement.pdf")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage("Same name file exist in a folder.\nDo you want to download it or view existing file ?");
            builder.setTitle("File Exist");
            builder.setPositiveButton("Download", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    downloadUserManualFile();
                }
            });
            builder.setNegativeButton("View", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    viewExistingFile();
                }
            });
            builder.show();
        } else {
            downloadUserManualFile();
        }
    }

    private void viewExistingFile() {
        String userManualBaseDirectoryPath = functionHelper.getUserManualBaseDirectoryPath();
        // Builds the same external-storage path that DownloadFileTask writes to; the two must stay
        // in step or View opens a file that is not there.
        File fileWithinMyDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + userManualBaseDirectoryPath);
        File myFile = fileWithinMyDir.getAbsoluteFile();
        String pathData  = myFile + "/agreement.pdf";
        openDownloadedFile(pathData);
    }

    /**
     * From Android M on, storage permissions are granted at run time. When a request is needed,
     * checkAndRequestPermissions returns false and the download carries on from
     * onRequestPermissionsResult.
     */
    private void downloadUserManualFile() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkAndRequestPermissions()) {
                proceedToDownloadFile();
            }
        }else {
            proceedToDownloadFile();
        }
    }

    private void logoutFunction() {
        // Clearing loginFlag stops the stored login from being reused after this logout.
        spHelper.putBoolean("loginFlag", false);
        finish();

        Intent intent = new Intent(context, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // NEW_TASK together with CLEAR_TASK removes every screen of the task, so back from the
        // login screen cannot return here.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);


        startActivity(intent);
    }

    private void openDownloadedFile(String downloadedFilePath) {
        File myFile = new File(downloadedFilePath);
        // The extension is read from the name alone, so agreement.pdf gives pdf, which the
        // platform table maps to a MIME type.
        String extension = android.webkit.MimeTypeMap.getFileExtensionFromUrl(myFile.getName());
        String mimetype = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        // When no type is known, the wildcard type lets the chooser offer any app that can view
        // the file.
        if (mimetype == null) {
            mimetype = "*/*";
        }

        // A file-scheme Uri hands the outside viewer the absolute storage path directly.
        Uri uri = Uri.fromFile(myFile);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, mimetype);
        startActivity(intent);

    }


    /**
     * Collects only the permissions not yet granted, such as just READ when WRITE was already
     * given. It asks for all of them in one request and returns true only when nothing is missing.
     */
    private boolean checkAndRequestPermissions() {
        int result1 = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int result2 = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int result3 = ContextCompat.checkSelfPermission(this, Manifest.permission.WAKE_LOCK);

        List<String> listPermissionsNeeded = new ArrayList<>();
        if (result1 != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (result2 != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (result3 != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WAKE_LOCK);
        }


        if (!listPermissionsNeeded.isEmpty()) {
            // The request runs asynchronously and its answer arrives in
            // onRequestPermissionsResult, so false tells the caller not to download yet.
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }

        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_ID_MULTIPLE_PERMISSIONS:
                // A single denied permission is enough to stop the download and show the
                // explanation dialog.
                boolean isAllPermissionGranted = true;

                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        isAllPermissionGranted = false;
                        break;
                    }
                }

                if (isAllPermissionGranted) {
                    proceedToDownloadFile();
                } else {
                    showPermissionAlertDialog();
                }
                break;
        }

    }

    private void showPermissionAlertDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("This permission is needed to save file on storage.\nRedirect to permission dialog?");
        builder.setTitle("Permission");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                // Asks again using the same request code, so a grant this time also ends in
                // proceedToDownloadFile.
                checkAndRequestPermissions();
            }
        });
        // A null listener simply closes the dialog, leaving the download not started.
        builder.setNegativeButton("No", null);
        builder.show();
    }


    private void proceedToDownloadFile() {
        // When no connection is reported, nothing happens and no message is shown.
        if (connD.isConnectingToInternet()) {
            // execute this when the downloader must be fired
            final DownloadFileTask downloadTask = new DownloadFileTask(context);
            // execute runs onPreExecute at once on this thread, so the progress dialog is already
            // showing before the cancel listener is attached.
            downloadTask.execute(FILE_Url);

            mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // Passing true interrupts the worker thread as well as setting the cancelled
                    // flag that the read loop checks.
                    downloadTask.cancel(true);
                }
            });

        }
    }

    /**
     * An inner, non-static class, so it uses the activity's progress dialog and functionHelper. A
     * null result means success, and any other string is an error message for onPostExecute to
     * show.
     */
    public class DownloadFileTask extends AsyncTask<String, Integer, String> {
        private Context context;
        /**
         * Acquired in onPreExecute and released in onPostExecute or onCancelled, whichever of the
         * two runs.
         */
        private PowerManager.WakeLock mWakeLock;

        public DownloadFileTask(Context context) {
            this.context = context;
        }

        @Override
        protected String doInBackground(String... sUrl) {
            InputStream inputStream = null;
            OutputStream outputStream = null;
            HttpURLConnection downloadFileConnection = null;
            try {
                URL url = new URL(sUrl[0]);
                downloadFileConnection = (HttpURLConnection) url.openConnection();
                // connect opens the request so the status line can be read before any body bytes
                // are taken.
                downloadFileConnection.connect();

                // expect HTTP 200 OK, so we don't mistakenly save error report
                // instead of the file
                if (downloadFileConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {

                    return "Server returned HTTP " + downloadFileConnection.getResponseCode()
                            + " " + downloadFileConnection.getResponseMessage();
                }


                // Returns -1 when the server sends no length, which makes the progress check below
                // skip every update.
                int fileLength = downloadFileConnection.getContentLength();
                inputStream = downloadFileConnection.getInputStream();


                String rootDirectoryPath = functionHelper.getUserManualBaseDirectoryPath();
                File fileWithinMyDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + rootDirectoryPath);
                // Creates any missing parent folders; if the folder already exists this just
                // returns and the write goes ahead.
                fileWithinMyDir.mkdirs();


                // The fixed name means each download replaces the copy that viewExistingFile later
                // opens.
                String downloadedFilePath = fileWithinMyDir.getAbsoluteFile() + "/agreement.pdf";
                File myNewFile = new File(downloadedFilePath);
                outputStream = new FileOutputStream(myNewFile);


                // Copies in 4096-byte chunks, writing only the count bytes each read actually
                // filled.
                byte data[] = new byte[4096];
                long total = 0;
                int count;
                while ((count = inputStream.read(data)) != -1) {
                    // allow canceling with back button
                    if (isCancelled()) {
                        // Returns straight away on cancel; the finally block still closes the
                        // output stream and disconnects.
                        inputStream.close();
                        return null;
                    }
                    // total is a long, so total * 100 cannot overflow for large files. For an
                    // 8192-byte file, the first chunk gives 4096 * 100 / 8192 = 50 and the second
                    // gives 100.
                    total += count;
                    // publishing the progress....
                    if (fileLength > 0) // only if total length is known

                        publishProgress((int) (total * 100 / fileLength));
                    outputStream.write(data, 0, count);
                }
            } catch (Exception e) {
                // Any failure, including a bad address or a storage write error, becomes a text
                // message instead of crashing the task.
                return e.toString();
            } finally {
                // Runs on success, on error and on cancel alike, so the streams and connection are
                // always released.
                try {
                    if (outputStream != null)
                        outputStream.close();
                    if (inputStream != null)
                        inputStream.close();
                } catch (IOException ignored) {
                }

                if (downloadFileConnection != null)
                    downloadFileConnection.disconnect();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // take CPU lock to prevent CPU from going off if the user presses the power button during download
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // A partial wake lock keeps only the CPU running; the screen may still turn off.
            mWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
            mWakeLock.acquire();

            // Runs on the UI thread before doInBackground, so showing the dialog here is allowed.
            mProgressDialog.show();
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            // if we get here, length is known, now set indeterminate to false
            mProgressDialog.setIndeterminate(false);
            // Values from doInBackground are already percentages, so the bar's maximum is 100.
            mProgressDialog.setMax(100);
            mProgressDialog.setProgress(progress[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            // Releases the lock before anything else so it is dropped whatever the result turns
            // out to be.
            mWakeLock.release();

            mProgressDialog.dismiss();

            if (result != null) {
                Toast.makeText(context, "Download error: " + result, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(context, "File downloaded", Toast.LENGTH_SHORT).show();
                // On success the new file is opened from the same path it was just written to.
                viewExistingFile();
            }
        }

        @Override
        protected void onCancelled() {
            // A cancelled task never reaches onPostExecute, so the lock is released here.
            mWakeLock.release();
        }

    }



}
