/*
 * Runs under Robolectric and prints, rather than asserts, what two wheel groups report. One is a
 * city group loaded from the province asset, with defaults chosen first by key and then by name.
 * The other is a date group set up with years 2020 to 2025. Each listener writes its latest values
 * into report, and turn() moves one child wheel and prints report right after, so the output shows
 * what that move led the group to report.
 */
package com.galnovex.view.wheelview;

import android.content.Context;

import com.galnovex.a.a.ProvinceEntry;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/** Example of the wheel-picker library: builds a CityWheelGroup and a DateWheelGroup, turns their wheels, prints what they report. */
@RunWith(RobolectricTestRunner.class)
public class WheelExample {
    private String report;

    private void turn(String what, CKWheelView wheel, int index) {
        wheel.setCurrentItem(index);
        System.out.println("  turn " + what + " -> " + report);
    }

    @Test
    public void run() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The asset text becomes the value of plist, the single field ProvinceEntry maps, so the
        // same string serves Gson here and the string overload below.
        String json = "{\"plist\":" + new String(context.getAssets().open("province").readAllBytes(), StandardCharsets.UTF_8) + "}";

        System.out.println("CityWheelGroup (assets/province):");
        CityWheelGroup city = new CityWheelGroup(context);
        city.setUpData(new Gson().fromJson(json, ProvinceEntry.class), new CityWheelGroup.Builder().setDefaultProvinceKey(370000).setDefaultCityKey(370200)
                .setDefaultDistrictKey(370211), (p, c, d) -> report = p + " / " + c + " / " + d);
        System.out.println("  default by key 370000/370200/370211 -> " + report);
        // No listener is passed here, and report is written only by the lambda above, so this line
        // shows a new value only if the group still calls that lambda.
        city.setUpData(json, new CityWheelGroup.Builder().setDefaultProvince("江苏省").setDefaultCity("苏州市").setDefaultDistrict("姑苏区"));
        System.out.println("  default by name 江苏省/苏州市/姑苏区 -> " + report);
        turn("province to row 5", (CKWheelView) city.getChildAt(0), 5);
        turn("city to row 2", (CKWheelView) city.getChildAt(1), 2);
        turn("district to row 2", (CKWheelView) city.getChildAt(2), 2);

        System.out.println("DateWheelGroup (year, month, day, hour, minute, second):");
        DateWheelGroup date = new DateWheelGroup(context);
        date.setOnAfterScrolledListener(values -> report = Arrays.toString(values));
        date.setUpData(DateWheelGroup.MAX_ROW, 2020, 2025);
        date.setSelectItem(new int[]{2024, 1, 31, 8, 30, 0});
        System.out.println("  select 2024-01-31 08:30:00 -> " + report);
        turn("month to February", (CKWheelView) date.getChildAt(1), 1);
        // Wheel rows count from the first value: year 2023 is row 2023 − 2020 = 3, just as month
        // February is row 1.
        turn("year to 2023", (CKWheelView) date.getChildAt(0), 2023 - 2020);
        turn("month to March", (CKWheelView) date.getChildAt(1), 2);
        // Row 30 is day 31, which March 2023 has.
        turn("day to the last row", (CKWheelView) date.getChildAt(2), 30);
    }
}
