/*
 * Checks only that the discovery screen builds: the first child of the first view under
 * android.R.id.content is a TextView reading 发现. The casts fail if that layout order changes.
 */
package com.example.lihanqing.truckdriver.activity;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.TextView;

import com.example.lihanqing.truckdriver.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;

public class DiscoveryActivityTest extends AppTest {

    @Test
    public void opensWithItsLayout() {
        DiscoveryActivity a = Robolectric.buildActivity(DiscoveryActivity.class).setup().get();
        ViewGroup content = a.findViewById(android.R.id.content);
        TextView title = (TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        assertEquals("发现", title.getText().toString());
    }
}
