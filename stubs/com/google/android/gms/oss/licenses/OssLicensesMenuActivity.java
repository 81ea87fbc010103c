// Stand-in for play-services-oss-licenses: a plain screen showing the title that was set.
package com.google.android.gms.oss.licenses;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class OssLicensesMenuActivity extends Activity {
    private static String title;

    public static void setActivityTitle(String activityTitle) { title = activityTitle; }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView view = new TextView(this);
        if (title != null) {
            setTitle(title);
            view.setText(title);
        }
        // This shows only the title; the library lists the app's licences.
        setContentView(view);
    }
}
