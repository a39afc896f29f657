package com.talrenor.constant.ticketrapp.Dashboard.Online;

import com.talrenor.constant.ticketrapp.Dashboard.Offline.DashboardActivity;

/**
 * The dashboard opened in online mode; it shows the same screen as the offline one.
 */
public class DashboardActivityO extends DashboardActivity {
}
