/*
 * Builds a dialog with three linked wheels for choosing province, city and county, plus an
 * optional grid of distances, and reports the choice. The constructor loads the region list once
 * into static fields, then indexes cities by province id and counties by province and city id.
 * getContentView must run before the getCurrent methods, since it creates the wheels they read. It
 * restores the last positions from SharedPreferences. Turning the province wheel reloads the city
 * and county wheels, and turning the city wheel reloads the county wheel. savePosition writes the
 * wheel indexes back under keys chosen by status.
 */
package com.example.lihanqing.truckdriver.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.lihanqing.truckdriver.R;
import com.example.lihanqing.truckdriver.adapter.RangeAdapter;
import com.example.lihanqing.truckdriver.data.CityInfo;
import com.example.lihanqing.truckdriver.data.CountryInfo;
import com.example.lihanqing.truckdriver.data.ProvinceInfo;
import com.example.lihanqing.truckdriver.util.AssetsUtils;
import com.example.lihanqing.truckdriver.util.DialogAdapter;
import com.example.lihanqing.truckdriver.util.GsonUtils;
import com.example.lihanqing.truckdriver.util.SharedPreferencesUtil;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;

public class CityDialogAdapter extends DialogAdapter implements
        AdapterView.OnItemClickListener {

    /**
     * Shared by every instance: the first entry of the list as first loaded, kept so it can be put
     * back after a dialog removed it.
     */
    public static ProvinceInfo quanguoInfo;
    /**
     * Static and changed in place by each constructor, so the list an open dialog sees depends on
     * the noQuanguo value of the most recent instance built.
     */
    public static List<ProvinceInfo> mProvinces;

    private HashMap<Integer, List<CityInfo>> mCities; // 省对应的城市
    /**
     * Keyed first by province id, then by city id.
     */
    private HashMap<Integer, HashMap<Integer, List<CountryInfo>>> mCountries; // 市对应的县

    private View.OnClickListener mOnClickListener;
    private WheelView mWheelProvince;
    private WheelView mWheelCity;
    private WheelView mWheelCountry;

    private Context context;
    private int provincePos;
    private int cityPos;
    private int countryPos;
    /**
     * Index into list; 6 picks "250", matching the 250000 default of range.
     */
    private int rangePos = 6;
    /**
     * Zero selects the plain SharedPreferences keys; any other value selects the end_ keys.
     */
    private int status;
    private boolean noQuanguo;
    private boolean noRange;
    private List<String> list;
    private RangeAdapter rangeAdapter;
    /**
     * Distance from the list times 1000, set by onItemClick.
     */
    private int range = 250000;
    private int rangePosition = 6;

    public CityDialogAdapter(Context context, int status, boolean noQuanguo,
                             View.OnClickListener onClickListener) {
        this(context, status, noQuanguo, false, onClickListener);
    }

    public CityDialogAdapter(Context context, int status, boolean noQuanguo,
                             boolean noRange, View.OnClickListener onClickListener) {
        super(context);

        this.status = status;
        this.noQuanguo = noQuanguo;
        this.noRange = noRange;

        // 从assets读取省，市，县数据
        if (mProvinces == null) {
            // Parsed only on the first construction; later instances reuse the static list.
            mProvinces = GsonUtils.toObject(
                    AssetsUtils.getAssetContent(context, "province"),
                    new TypeToken<List<ProvinceInfo>>() {
                    }.getType());
            quanguoInfo = mProvinces.get(0);
        }

        // Removes or re-inserts the head entry with id 9999 so the list starts with it only when
        // noQuanguo is false. A second call with the same flag leaves the list unchanged.
        if (noQuanguo && mProvinces.get(0).getProvinceId() == 9999) {
            mProvinces.remove(0);
        } else if (noQuanguo == false
                && mProvinces.get(0).getProvinceId() != 9999) {
            mProvinces.add(0, quanguoInfo);
        }

        mCities = new HashMap<Integer, List<CityInfo>>();
        mCountries = new HashMap<Integer, HashMap<Integer, List<CountryInfo>>>();
        list = new ArrayList<String>();

        list.add("50");list.add("80"); list.add("100");list.add("120");list.add("150");
        list.add("200"); list.add("250");list.add("300");list.add("500");

        // A province with null cities still gets a map entry holding null, but no county map.
        // updateCountry and getCurrentPlace treat that as having no counties.
        for (int i = 0; i < mProvinces.size(); i++) {
            List<CityInfo> cityInfos = mProvinces.get(i).getCities();
            mCities.put(mProvinces.get(i).getProvinceId(), cityInfos);
            if (cityInfos != null) {
                HashMap<Integer, List<CountryInfo>> hashMap = new HashMap<Integer, List<CountryInfo>>();
                for (int j = 0; j < cityInfos.size(); j++) {
                    List<CountryInfo> countryInfos = cityInfos.get(j)
                            .getCountryInfos();
                    hashMap.put(cityInfos.get(j).getCityId(), countryInfos);
                }
                mCountries.put(mProvinces.get(i).getProvinceId(), hashMap);
            }
        }

        mOnClickListener = onClickListener;
        this.context = context;
    }

    /**
     * 初始化位置
     */
    private void initPos() {

        // Positions are stored as wheel indexes, not ids, so they point at the same place only
        // while the region list keeps its order.
        if (status == 0) {
            provincePos = SharedPreferencesUtil.getInt(context, "province", 0);
            cityPos = SharedPreferencesUtil.getInt(context, "city", 0);
            countryPos = SharedPreferencesUtil.getInt(context, "country", 0);
            rangePos = SharedPreferencesUtil.getInt(context, "range", 6);
        } else {
            provincePos = SharedPreferencesUtil.getInt(context, "end_province",
                    0);
            cityPos = SharedPreferencesUtil.getInt(context, "end_city", 0);
            countryPos = SharedPreferencesUtil.getInt(context, "end_country", 0);
            rangePos = SharedPreferencesUtil.getInt(context, "end_range", 6);
        }
    }

    private void updateCity() {
        // Resets the city wheel to its first row whenever the province changes.
        RegionAdapter adapter = new RegionAdapter(context,
                mCities.get(getCurrentProvinceId()), -1);
        mWheelCity.setViewAdapter(adapter);
        mWheelCity.setCurrentItem(0);
    }

    private void updateCountry() {
        HashMap<Integer, List<CountryInfo>> cityCountries = mCountries.get(getCurrentProvinceId());
        List<CountryInfo> places = cityCountries == null ? null : cityCountries.get(
                getCurrentCityId());
        // A null or empty list still gets an adapter that reports zero rows, so the county wheel
        // shows nothing rather than the previous city's counties.
        if (places != null && places.size() > 0) {
            RegionAdapter adapter = new RegionAdapter(context, places, -1);
            mWheelCountry.setViewAdapter(adapter);
        } else {
            mWheelCountry.setViewAdapter(new RegionAdapter(context, places, -1));
        }
        mWheelCountry.setCurrentItem(0);
    }

    @Override
    public View getContentView() {

        // Must come first so the restored indexes are ready before the wheels are set.
        initPos();
        View viewDialog = LayoutInflater.from(getContext()).inflate(
                R.layout.ckp_dialog_user_city, null);

        // The distance grid is shown only when both flags are false. Otherwise its container is
        // hidden and range keeps its current value.
        if(!noQuanguo && !noRange){
            GridView gridView = (GridView) viewDialog.findViewById(R.id.gridView);
            rangeAdapter = new RangeAdapter(getContext());
            rangeAdapter.setItems(list);
            // Applies the saved distance before the grid shows, so range and the highlighted cell
            // match the stored index.
            onItemClick(gridView, null, rangePos, rangePos);
            gridView.setAdapter(rangeAdapter);
            gridView.setSelection(5);
            gridView.setOnItemClickListener(this);
        }else{
            viewDialog.findViewById(R.id.ll_range).setVisibility(View.GONE);
        }
        // Both buttons share the caller's listener, which has to tell them apart by view id.
        viewDialog.findViewById(R.id.tv_city_cancel).setOnClickListener(
                mOnClickListener);
        viewDialog.findViewById(R.id.tv_city_ok).setOnClickListener(
                mOnClickListener);
        mWheelProvince = (WheelView) viewDialog.findViewById(R.id.province);
        mWheelCity = (WheelView) viewDialog.findViewById(R.id.city);
        mWheelCountry = (WheelView) viewDialog.findViewById(R.id.country);

        // 设置可见条目数量
        mWheelProvince.setVisibleItems(5);
        mWheelProvince.setViewAdapter(new RegionAdapter(context, mProvinces,
                -1));

        // The change listener is not attached yet, so restoring the province here does not trigger
        // it.
        mWheelProvince.setCurrentItem(provincePos);
        mWheelProvince.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                updateCity();
                updateCountry();
            }
        });

        // updateCity resets to row 0, so the saved city index is applied afterwards; the county
        // wheel below follows the same order.
        updateCity();
        mWheelCity.setVisibleItems(5);
        mWheelCity.setCurrentItem(cityPos);
        mWheelCity.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                updateCountry();
            }
        });

        updateCountry();
        mWheelCountry.setVisibleItems(5);
        mWheelCountry.setCurrentItem(countryPos);
        // 更改阴影
        mWheelCity.setDrawShadow(false);
        mWheelProvince.setDrawShadow(false);
        mWheelCountry.setDrawShadow(false);
        return viewDialog;
    }

    @Override
    public int getGravity() {
        return Gravity.CENTER;
    }

    @Override
    public int getWidth() {
        return LinearLayout.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getHeight() {
        return LinearLayout.LayoutParams.WRAP_CONTENT;
    }

    public int getCurrentCityId() {
        List<CityInfo> cityInfos = mCities.get(getCurrentProvinceId());
        // Returns -1 when the province has no cities or the wheel index is past the end of its
        // list.
        if (cityInfos == null || cityInfos.size() <= mWheelCity.getCurrentItem()) {
            return -1;
        }
        return cityInfos.get(mWheelCity.getCurrentItem()).getCityId();
    }

    public String getCurrentCityName() {
        List<CityInfo> cityInfos = mCities.get(getCurrentProvinceId());
        if (cityInfos == null || cityInfos.size() <= mWheelCity.getCurrentItem()) {
            return "";
        }
        return cityInfos.get(mWheelCity.getCurrentItem()).getCityName();
    }

    public CountryInfo getCurrentPlace() {
        HashMap<Integer, List<CountryInfo>> cityCountries = mCountries.get(getCurrentProvinceId());
        // When the county wheel's index falls inside this list, that county is cloned with the
        // current province and city ids. Otherwise the fallback below carries an empty county
        // name.
        List<CountryInfo> places = cityCountries == null ? null : cityCountries.get(getCurrentCityId());
        // 省下无市、市下无县时，取所选的市（无市时取省）本身
        CountryInfo place = places != null && places.size() > mWheelCountry.getCurrentItem()
                ? CountryInfo.clone(places.get(mWheelCountry.getCurrentItem()),
                getCurrentProvinceId(), getCurrentCityId())
                : new CountryInfo(getCurrentProvinceId(), getCurrentCityId(),
                getCurrentCityId() != -1 ? getCurrentCityId() : getCurrentProvinceId(), "", 0);
        String prov = getCurrentProvinceName();
        String city = getCurrentCityName();
        String county = place.getCountyName();

        place.setProvinceName(prov);
        // The isEmpty test must come before the substring, which would fail on an empty name. The
        // city is cleared when it repeats the province. Example: with province "AB" and city
        // "ABC", dropping the last character gives "AB", so the city is blank.
        if (TextUtils.equals(prov, city) || TextUtils.isEmpty(city)
                || TextUtils.equals(prov, city.substring(0, city.length() - 1))
                || TextUtils.equals(city, "不限")) {
            place.setCityName("");
        } else {
            place.setCityName(city);
        }
        // A county that equals its city, or reads 不限, is cleared too, so only distinct names
        // remain.
        if (TextUtils.equals(county, city) || TextUtils.equals(county, "不限")) {
            place.setCountyName("");
        }
        return place;
    }

    public int getCurrentProvinceId() {
        return mProvinces.get(mWheelProvince.getCurrentItem()).getProvinceId();
    }

    public int getDistance(){
        return range;
    }

    public String getCurrentProvinceName() {
        return mProvinces.get(mWheelProvince.getCurrentItem())
                .getProvinceName();
    }

    // 自定义适配器
    class RegionAdapter<T> extends kankan.wheel.widget.adapters.AbstractWheelTextAdapter {

        int currentItem;
        int currentValue;
        List<T> items;

        public RegionAdapter(Context context, List<T> items, int current) {
            super(context);
            this.items = items;
            this.currentValue = current;
            setTextSize(17);
        }

        @Override
        protected void configureTextView(TextView view) {
            super.configureTextView(view);
            view.setTextColor(context.getResources().getColor(R.color.color_26));
            view.setTypeface(Typeface.SANS_SERIF);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            currentItem = index;
            return super.getItem(index, cachedView, parent);
        }

        @Override
        protected CharSequence getItemText(int index) {
            // Null or empty lists give no text and, through getItemsCount, zero rows.
            if (items == null || items.size() <= 0) {
                return null;
            }
            Object obj = items.get(index);

            // One adapter class serves all three wheels by checking each element's type.
            if (obj instanceof ProvinceInfo) {
                return ((ProvinceInfo) obj).getProvinceName();
            } else if (obj instanceof CityInfo) {
                return ((CityInfo) obj).getCityName();
            } else if (obj instanceof CountryInfo) {
                return ((CountryInfo) obj).getCountyName();
            } else {
                return null;
            }
        }

        @Override
        public int getItemsCount() {
            return items != null && items.size() > 0 ? items.size() : 0;
        }
    }

    @Override
    public int getDialogTheme() {
        return R.style.action_sheet;
    }

    @Override
    public int getWindowAnimations() {
        return R.style.action_sheet_animation;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        if(rangeAdapter != null){
            rangeAdapter.setSelectedPosition(i);
        }
        // Kept apart from rangePos so savePosition stores the latest tap, not the restored value.
        rangePosition = i;
        // Example: index 2 is "100", giving a range of 100000.
        range = Integer.parseInt(list.get(i)) * 1000;
    }

    public void savePosition() {
        String province = "province";
        String city = "city";
        String country = "country";
        String range = "range";
        // Mirrors initPos, so a dialog reads back the keys written for the same status.
        if (status != 0) {
            province = "end_province";
            city = "end_city";
            country = "end_country";
            range = "end_range";
        }
        SharedPreferencesUtil.saveInt(context, province,
                mWheelProvince.getCurrentItem());
        SharedPreferencesUtil.saveInt(context, city, mWheelCity.getCurrentItem());
        SharedPreferencesUtil.saveInt(context, country,
                mWheelCountry.getCurrentItem());
        // The distance index is saved only when the grid was shown; otherwise the stored value is
        // left untouched.
        if(!noQuanguo && !noRange){
            SharedPreferencesUtil.saveInt(context, range,
                    rangePosition);
        }
    }



}
