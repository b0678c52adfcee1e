/*
 * Opens a screen that only inflates the discovery layout and adds no behaviour of its own.
 */
package com.example.lihanqing.truckdriver.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.example.lihanqing.truckdriver.R;

public class DiscoveryActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discovery);

    }
}
