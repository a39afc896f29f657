package com.talrenor.constant.ticketrapp.SQLite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {

    private static HashMap<String, String> complaint(String title, String hardwareID) {
        HashMap<String, String> map = new HashMap<>();
        map.put("title", title);
        map.put("priority", "Low");
        map.put("hardwareID", hardwareID);
        return map;
    }

    @Test
    public void hardwareIsSeededAndComplaintsListNewestFirstJoinedToTheirHardware() {
        DBHelper dbHelper = new DBHelper(RuntimeEnvironment.getApplication());
        ArrayList<HashMap<String, Object>> hardware = dbHelper.getHardwareList();
        assertEquals(8, hardware.size());
        assertEquals("1", hardware.get(0).get("hardwareID"));
        assertEquals("Power Cable", hardware.get(7).get("hardwareName"));

        assertTrue(dbHelper.addTicketToSQLiteDB(complaint("first", "2")));
        assertTrue(dbHelper.addTicketToSQLiteDB(complaint("orphan", "99")));
        assertTrue(dbHelper.addTicketToSQLiteDB(complaint("second", "8")));

        ArrayList<HashMap<String, Object>> complaints = dbHelper.getComplaintsList();
        assertEquals(2, complaints.size());
        assertEquals("second", complaints.get(0).get("title"));
        assertEquals("3", complaints.get(0).get("complaintID"));
        assertEquals("Power Cable", complaints.get(0).get("hardwareName"));
        assertEquals("CPU", complaints.get(1).get("hardwareName"));
        assertNull(complaints.get(1).get("subject"));
    }

    @Test
    public void clearingEmptiesComplaintsOnlyAndIdsGoOn() {
        DBHelper dbHelper = new DBHelper(RuntimeEnvironment.getApplication());
        dbHelper.addTicketToSQLiteDB(complaint("first", "1"));

        assertTrue(dbHelper.clearTableData());
        assertEquals(0, dbHelper.getComplaintsList().size());
        assertEquals(8, dbHelper.getHardwareList().size());

        dbHelper.addTicketToSQLiteDB(complaint("again", "1"));
        assertEquals("2", dbHelper.getComplaintsList().get(0).get("complaintID"));
    }
}
