/*
 * Drives CityWheelGroup and DateWheelGroup, which are linked sets of CKWheelView columns. The
 * tests check both the values reported through the after-scrolled listener and the text the wheels
 * show. Every listener writes into the seen field, so each assertion reads the latest report.
 * shown reads a wheel's middle visible row, which holds the selected item.
 */
package com.galnovex.view.wheelview;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.lihanqing.truckdriver.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.time.YearMonth;
import java.util.Arrays;
import java.util.Calendar;

public class WheelGroupsTest extends AppTest {
    private String seen;

    private static CKWheelView wheel(ViewGroup group, int i) {
        return (CKWheelView) group.getChildAt(i);
    }

    /** The text in the middle row of a group's wheel i: the item the user sees selected. */
    private static String shown(ViewGroup group, int i) {
        ViewGroup rows = (ViewGroup) wheel(group, i).getChildAt(0);
        // With an odd number of visible rows, count / 2 is the centre one; for example, 5 rows
        // give index 2.
        return ((TextView) rows.getChildAt(rows.getChildCount() / 2)).getText().toString();
    }

    @Test
    public void cityWheelsReportTheChosenPlace() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The province asset is a bare JSON array, so it is wrapped as the plist field the group
        // parses.
        String json = "{\"plist\":" + new String(context.getAssets().open("province").readAllBytes(), StandardCharsets.UTF_8) + "}";
        CityWheelGroup group = new CityWheelGroup(context);
        group.setOnAfterScrolledListener((p, c, d) -> seen = p + c + d);
        // Defaults can be given by id or by name, and each setUpData reports the default pick at
        // once.
        group.setUpData(json, new CityWheelGroup.Builder().setDefaultProvinceKey(370000).setDefaultCityKey(370200).setDefaultDistrictKey(370211));
        assertEquals("山东省青岛市黄岛区", seen);
        group.setUpData(json, new CityWheelGroup.Builder().setDefaultProvince("江苏省").setDefaultCity("苏州市").setDefaultDistrict("姑苏区"));
        assertEquals("江苏省苏州市姑苏区", seen);
        wheel(group, 0).setCurrentItem(5);
        // After a new province is picked, city and district report 不限 until those wheels are
        // turned.
        assertEquals("广东省不限不限", seen);
        wheel(group, 1).setCurrentItem(2);
        wheel(group, 2).setCurrentItem(2);
        assertEquals("广东省深圳市南山区", seen);
        assertEquals("南山区", shown(group, 2));
        // a city without districts, a province without cities: empty wheels, nothing reported for them
        group = new CityWheelGroup(context);
        group.setOnAfterScrolledListener((p, c, d) -> seen = p + c + d);
        // Inline data with one province whose only city has an empty district list, and one
        // province with an empty city list.
        group.setUpData("{\"plist\":[{\"pname\":\"甲省\",\"clist\":[{\"cname\":\"甲市\",\"dlist\":[]}]},{\"pname\":\"乙省\",\"clist\":[]}]}");
        // An empty list is reported as null, which string concatenation prints as "null".
        assertEquals("甲省甲市null", seen);
        wheel(group, 0).setCurrentItem(1);
        assertEquals("乙省nullnull", seen);
        assertEquals("", shown(group, 1));
    }

    @Test
    public void dateWheelsReportEveryValueAndDaysFollowTheMonth() {
        int year = Calendar.getInstance().get(Calendar.YEAR);
        DateWheelGroup group = new DateWheelGroup(RuntimeEnvironment.getApplication());
        group.setOnAfterScrolledListener(values -> seen = Arrays.toString(values));
        // Years run from this year to next; with MAX_ROW each report holds six values.
        group.setUpData(DateWheelGroup.MAX_ROW, year, year + 1);
        group.setSelectItem(new int[]{year, 1, 31, 0, 0, 0});
        // Wheel index i reports month i + 1, so index 1 is February.
        wheel(group, 1).setCurrentItem(1);
        // 31 January moved to February clamps to the month's last day, 28 or 29 depending on the
        // year.
        int days = YearMonth.of(year, 2).lengthOfMonth();
        assertEquals("[" + year + ", 2, " + days + ", 0, 0, 0]", seen);
        assertEquals(String.valueOf(days), shown(group, 2));
        // day 31 on a cyclic day wheel, then April: the last day, not a wrap to day 1
        wheel(group, 2).setCyclic(true);
        // Only year, month and day are given, and the later columns keep their values.
        group.setSelectItem(new int[]{year, 1, 31});
        // Index 3 is April, which has 30 days, so day 31 becomes 30.
        wheel(group, 1).setCurrentItem(3);
        assertEquals("[" + year + ", 4, 30, 0, 0, 0]", seen);
        assertEquals("30", shown(group, 2));
        // a removed listener no longer hears the wheel
        wheel(group, 2).removeChangingListener(group);
        // Day index 0 would otherwise report day 1; seen keeps the previous report instead.
        wheel(group, 2).setCurrentItem(0);
        assertEquals("[" + year + ", 4, 30, 0, 0, 0]", seen);
    }
}
