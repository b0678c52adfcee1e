/*
 * Checks CityDialogAdapter, the place picker with province, city and district wheels and a
 * distance grid. show builds a picker, shows its dialog and turns the wheels in order. name joins
 * the picked place's id and names, so each case is a single string. The province list is the
 * static mProvinces, shared by all pickers. Positions stored by savePosition are reused by the
 * next picker with the same status, while another status keeps its own.
 */
package com.example.lihanqing.truckdriver.view;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.widget.GridView;

import com.example.lihanqing.truckdriver.R;
import com.example.lihanqing.truckdriver.data.CityInfo;
import com.example.lihanqing.truckdriver.data.CountryInfo;
import com.example.lihanqing.truckdriver.data.ProvinceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import kankan.wheel.widget.WheelView;

@RunWith(RobolectricTestRunner.class)
public class CityDialogAdapterTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private CityDialogAdapter show(int status, boolean noQuanguo, int... wheels) {
        CityDialogAdapter picker = new CityDialogAdapter(activity, status, noQuanguo, null);
        picker.showDialog();
        turn(wheels);
        return picker;
    }

    /**
     * Turns the wheels in province, city, district order, so a city index applies to the cities of
     * the newly chosen province. Passing fewer values leaves the later wheels as they are.
     */
    private static void turn(int... wheels) {
        Dialog d = ShadowDialog.getLatestDialog();
        int[] ids = {R.id.province, R.id.city, R.id.country};
        for (int i = 0; i < wheels.length; i++) ((WheelView) d.findViewById(ids[i])).setCurrentItem(wheels[i]);
    }

    private static String name(CityDialogAdapter picker) {
        CountryInfo c = picker.getCurrentPlace();
        return c.getCountyId() + c.getProvinceName() + c.getCityName() + c.getCountyName();
    }

    @Test
    public void namesThePickedPlace() {
        // With no wheel turned the pick is 全国, id -9999. A district index of 0 stops at the city,
        // and a city index of 0 stops at the province, whose ids end in 00 or 0000.
        assertEquals("-9999全国", name(show(0, false)));
        assertEquals("130102河北省石家庄市长安区", name(show(0, false, 1, 1, 1)));
        assertEquals("130100河北省石家庄市", name(show(0, false, 1, 1, 0)));
        assertEquals("130000河北省", name(show(0, false, 1, 0)));
        CityDialogAdapter moved = show(0, false, 1, 1, 1);
        // Turning only the province resets city and district to their first entries, so the name
        // falls back to 山东省 alone.
        turn(2); // city and district start again
        assertEquals("370000山东省", name(moved));
        // Without 全国 the provinces shift down by one, so index 1 is 山东省 instead of 河北省.
        assertEquals("370102山东省济南市历下区", name(show(0, true, 1, 1, 1))); // without 全国
    }

    private static ProvinceInfo province(int id, String name, CityInfo city) {
        ProvinceInfo p = new ProvinceInfo();
        p.setProvinceId(id);
        p.setProvinceName(name);
        p.setCities(city == null ? null : Collections.singletonList(city));
        return p;
    }

    @Test
    public void picksTheCityOrProvinceWhenNothingIsListedUnderIt() {
        // Constructing an adapter fills the static list; the two provinces appended next take
        // wheel indices 6 and 7.
        new CityDialogAdapter(activity, 0, false, null); // loads the provinces
        CityInfo taipei = new CityInfo();
        taipei.setCityId(710100);
        taipei.setCityName("台北市"); // no districts
        CityDialogAdapter.mProvinces.add(province(710000, "台湾省", taipei));
        CityDialogAdapter.mProvinces.add(province(810000, "香港", null)); // no cities
        try {
            CityDialogAdapter picker = show(0, false, 6, 0);
            // A city with no districts yields the city's id and names.
            assertEquals("710100台湾省台北市", name(picker));
            turn(7);
            // A province whose cities are null yields the province itself.
            assertEquals("810000香港", name(picker));
        } finally {
            // Clears the shared static list, so the appended provinces do not stay in it after
            // this test.
            CityDialogAdapter.mProvinces = null;
        }
    }

    @Test
    public void keepsPositionsAndRangePerDirection() {
        CityDialogAdapter start = show(0, false, 4, 2, 1);
        ((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gridView)).performItemClick(null, 8, 8);
        assertEquals(500000, start.getDistance());
        // Stores the status-0 wheels and range, so the next status-0 picker opens on 河南省洛阳市老城区
        // with range 500000.
        start.savePosition();
        CityDialogAdapter again = show(0, false);
        assertEquals("410302河南省洛阳市老城区", name(again));
        assertEquals(500000, again.getDistance());
        again.savePosition();
        // Saving again without any change keeps the same range.
        assertEquals(500000, show(0, false).getDistance());
        // Status 1 has its own positions, so it still opens on 全国 with its default range of
        // 250000.
        CityDialogAdapter end = show(1, false);
        assertEquals("-9999全国", name(end));
        assertEquals(250000, end.getDistance());
    }
}
