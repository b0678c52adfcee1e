/*
 * Empty common base for the app's support-library fragments.
 */
package com.example.lihanqing.truckdriver.activity;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {
}
