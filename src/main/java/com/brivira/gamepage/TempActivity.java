/*
 * Hosts a single TempView: it inflates activity_temp, finds the RelativeLayout rlTemp and adds a
 * new TempView to it, with no further state.
 */
package com.brivira.gamepage;

import android.app.Activity;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.brivira.gamepage.views.TempView;

public class TempActivity extends Activity {
    RelativeLayout rlTemp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_temp);
        rlTemp = findViewById(R.id.rlTemp);
        rlTemp.addView(new TempView(this));
    }
}
