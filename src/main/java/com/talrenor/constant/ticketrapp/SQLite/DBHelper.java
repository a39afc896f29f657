/*
 * Keeps a local SQLite database of complaint tickets and a fixed list of hardware types they refer
 * to. SQLiteOpenHelper runs onCreate to build both tables and seed eight hardware rows the first
 * time the database is opened, and onUpgrade drops and rebuilds them when the version rises.
 * Callers add tickets from a map of column names to strings, read hardware or complaints back as
 * lists of maps with string values, and can wipe all complaints.
 */
package com.talrenor.constant.ticketrapp.SQLite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

public class DBHelper extends SQLiteOpenHelper {
    /**
     * A different DATABASE_NAME opens a separate empty file; raising DATABASE_VERSION runs
     * onUpgrade on the next open.
     */
    public static final String DATABASE_NAME = "Statistics.db";
    public static final int DATABASE_VERSION = 2;


    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            db.execSQL("create table hardware(hardwareID integer primary key,hardwareName text)");
            // AUTOINCREMENT keeps complaint ids rising and never reuses them, even after rows are
            // deleted; hardwareID is text here but an integer key in hardware.
            db.execSQL("create table complaint(complaintID INTEGER PRIMARY KEY AUTOINCREMENT,userID text,title text,subject text,description text,priority DATETIME,hardwareID text,dateTime DATETIME)");
            //adding values in hardware table
            db.execSQL("INSERT INTO hardware (hardwareID,hardwareName)values(1,'Monitor')");
            db.execSQL("INSERT INTO hardware (hardwareID,hardwareName)values(2,'CPU')");
            db.execSQL("INSERT INTO hardware (hardwareID,hardwareName)values(3,'Keyboard')");
            db.execSQL("INSERT INTO hardware (hardwareID,hardwareName)values(4,'Mouse')");
            db.execSQL("INSERT INTO hardware (hardwareID,hardwareName)values(5,'RAM')");
            db.execSQL("INSERT INTO hardware (hardwareID,hardwareName)values(6,'HDD')");
            db.execSQL("INSERT INTO hardware (hardwareID,hardwareName)values(7,'UPS')");
            db.execSQL("INSERT INTO hardware (hardwareID,hardwareName)values(8,'Power Cable')");
        } catch (Exception e) {
            // A failing statement skips every statement after it in this block, so later tables or
            // seed rows are not created; the error is only logged.
            Log.d("FINAL_TAG", "onCreate: " + e.getMessage());
            e.printStackTrace();
        }

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade discards every stored complaint along with the schema.
        db.execSQL("DROP TABLE IF EXISTS hardware");
        db.execSQL("DROP TABLE IF EXISTS complaint");
        onCreate(db);
    }

    public void displayHardwareFromDatabase() {
        SQLiteDatabase db = this.getReadableDatabase();
        String selectCategory = "select * from hardware";
        Cursor cursor = db.rawQuery(selectCategory, null);
        Log.d("Rowscount", String.valueOf(cursor.getCount()));
        // On an empty table moveToFirst leaves the cursor after the last row, so the loop body
        // never runs.
        cursor.moveToFirst();
        int count = 1;
        while (!cursor.isAfterLast()) {
            Log.d("DataFilena", "count---->" + count);
            Log.d("DataFilena", "images: " + cursor.getColumnName(0) + "-->" + cursor.getString(0));
            Log.d("DataFilena", "images: " + cursor.getColumnName(1) + "-->" + cursor.getString(1));
            Log.d("DataFilena", "------------------------------------------------------------");
            count++;
            cursor.moveToNext();
        }
        cursor.close();
    }

    public ArrayList<HashMap<String, Object>> getHardwareList() {
        ArrayList<HashMap<String, Object>> hardwareList = new ArrayList<>();
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            String selectCategory = "select * from hardware";
            Cursor cursor = db.rawQuery(selectCategory, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                HashMap<String, Object> map = new HashMap<>();
                // getString returns the integer key as text, so Monitor arrives with hardwareID
                // "1".
                map.put("hardwareID", cursor.getString(0));
                map.put("hardwareName", cursor.getString(1));
                hardwareList.add(map);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (SQLException e) {
            Log.d("FINAL_TAG", "getHardwareList: e = " + e.getMessage());
            e.printStackTrace();
        }
        return hardwareList;
    }

    public ArrayList<HashMap<String, Object>> getComplaintsList() {
        ArrayList<HashMap<String, Object>> complaintsList = new ArrayList<>();
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            // The join compares complaint's text hardwareID with hardware's integer key; SQLite
            // applies numeric affinity to the text side, so "3" matches row 3. Complaints with no
            // matching hardware row are left out, and the highest ids come first.
            String selectCategory = "select complaintID, title, subject, description, hardware.hardwareID, hardwareName, priority from complaint, hardware " +
                    "where complaint.hardwareID = hardware.hardwareID order by complaintID desc";
            Cursor cursor = db.rawQuery(selectCategory, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                HashMap<String, Object> map = new HashMap<>();
                map.put("complaintID", cursor.getString(0));
                map.put("title", cursor.getString(1));
                map.put("subject", cursor.getString(2));
                map.put("description", cursor.getString(3));
                map.put("hardwareID", cursor.getString(4));
                map.put("hardwareName", cursor.getString(5));
                map.put("priority", cursor.getString(6));
                Log.d("FINAL_TAG", "getComplaintsList: hashMap = " + map);
                complaintsList.add(map);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (SQLException e) {
            Log.d("FINAL_TAG", "getComplaintsList: e = " + e.getMessage());
            e.printStackTrace();
        }
        return complaintsList;
    }

    public boolean addTicketToSQLiteDB(HashMap<String, String> complaintMap) {
        boolean isTicketCreated = false;
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            // A key missing from the map gives null, which ContentValues stores as NULL;
            // complaintID is left out so SQLite assigns it.
            values.put("userID", complaintMap.get("userID"));
            values.put("title", complaintMap.get("title"));
            values.put("subject", complaintMap.get("subject"));
            values.put("description", complaintMap.get("description"));
            values.put("priority", complaintMap.get("priority"));
            values.put("hardwareID", complaintMap.get("hardwareID"));
            values.put("dateTime", complaintMap.get("dateTime"));
            db.insert("complaint", null, values);
            // The flag is set once insert returns without throwing.
            isTicketCreated = true;
        } catch (Exception e) {
            isTicketCreated = false;
            e.printStackTrace();
        }
        return isTicketCreated;
    }

    public boolean clearTableData() {
        boolean isTableCleared = false;
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            // Only complaint rows are removed; hardware rows stay, and new tickets continue
            // numbering from the last id used.
            db.execSQL("DELETE FROM complaint");
            db.close();
            isTableCleared = true;
        } catch (Exception e) {
            isTableCleared = false;
            e.printStackTrace();
        }
        return isTableCleared;
    }
}
