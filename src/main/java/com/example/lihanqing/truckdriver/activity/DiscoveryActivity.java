package com.example.lihanqing.truckdriver.activity;

import android.os.Bundle;
import android.support.v7.app.d;

import com.example.lihanqing.truckdriver.R;

public class DiscoveryActivity extends d {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discovery);

    }
}
