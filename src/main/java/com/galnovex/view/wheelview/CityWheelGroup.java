/*
 * Shows three linked wheels for province, city and district from a ProvinceEntry, where each
 * level's list comes from the item selected above it. setUpData stores the entry and fills the
 * province wheel. updateCities then rebuilds the city wheel from the current province and calls
 * updateDistrict, which rebuilds the district wheel and reports the three names through
 * OnAfterScrolledListener. A Builder may supply default selections matched by key or by name.
 * Later scrolls go through onChanged, which resets the lower wheels to index 0 and rebuilds them
 * without defaults.
 */
package com.galnovex.view.wheelview;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.galnovex.a.a.Area;
import com.galnovex.a.a.City;
import com.galnovex.a.a.District;
import com.galnovex.a.a.Province;
import com.galnovex.a.a.ProvinceEntry;

import java.util.ArrayList;
import java.util.List;

import javax.xml.transform.TransformerException;

public class CityWheelGroup extends LinearLayout implements CKWheelView.ICKWheelChangedListener {
    /**
     * Rows shown on each wheel, applied in setUpData.
     */
    public static final int VISIBLE_ITEM = 5;
    /**
     * Index chosen by setCurrentItem when no default setter is given.
     */
    public static final int DEFAULT_SELECT_ITEM = 0;
    public static final int DEFAULT_LAYOUT_WEIGHT = 1;
    /**
     * Set by setUpData; updateCities reads its provinces, so it must be set before any wheel
     * change reaches onChanged.
     */
    private ProvinceEntry provinceEntry;
    private CKWheelView mViewProvince;
    private CKWheelView mViewCity;
    private CKWheelView mViewDistrict;
    private Context context;
    /**
     * Current selection shared by updateCities, updateDistrict and onChanged; curCity is null when
     * the province has no cities, and curDistrict is null when there are no districts.
     */
    private Province curProvince;
    private City curCity;
    private District curDistrict;

    private OnAfterScrolledListener onAfterScrolledListener;

    public CityWheelGroup(Context context) {
        super(context);
        initData(context);
    }

    public CityWheelGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        initData(context);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public CityWheelGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initData(context);
    }

    /**
     * 设置选中项目
     *
     * @param list          拥有id与name的实体表列
     * @param ckWheelView   wheel view
     * @param defaultSetter the default setter
     * @param <T>           实体对象
     */
    public <T extends Area> void setCurrentItem(List<T> list, CKWheelView ckWheelView, DefaultSetterListener<T> defaultSetter) {
        // Scans in order and selects the first non-null entity the setter accepts, then stops; if
        // none matches, the wheel keeps its current index. Example: names [A, B, C] with a setter
        // matching B selects index 1.
        if (defaultSetter != null) {
            for (int i = 0; i < list.size(); i++) {
                T entity = list.get(i);
                if (entity != null && defaultSetter.accept(entity)) {
                    ckWheelView.setCurrentItem(i);
                    return;
                }
            }
        } else {
            // With no setter the wheel goes to index 0.
            ckWheelView.setCurrentItem(DEFAULT_SELECT_ITEM);
        }
    }

    /**
     * 设置滚动完之后的回调，<br>用来处理确认滚动条所在的Province，City，District
     *
     * @param onAfterScrolledListener the on after scrolled listener
     */
    public void setOnAfterScrolledListener(OnAfterScrolledListener onAfterScrolledListener) {
        this.onAfterScrolledListener = onAfterScrolledListener;
    }

    /**
     * 设置数据
     *
     * @param provinceEntry 　数据实体类=======>ProvinceEntry
     * @param listener      默认选中项的设置<br>如果为空，则默认没有选中
     */
    public void setUpData(ProvinceEntry provinceEntry, Builder listener) {
        setUpData(provinceEntry, listener, null);
    }

    /**
     * 设置数据
     *
     * @param provinceEntry   数据实体类=======>ProvinceEntry
     * @param listener        默认选中项的设置<br>如果为空，则默认没有选中
     * @param afterScrolledLs 滚动完之后的回调，用来处理确认滚动条所在的Province，City，District<br>如果为空，则保留已设置的回调
     */
    public void setUpData(ProvinceEntry provinceEntry, Builder listener, OnAfterScrolledListener afterScrolledLs) {
        this.provinceEntry = provinceEntry;
        // A null callback keeps the one set earlier.
        if (afterScrolledLs != null) {
            setOnAfterScrolledListener(afterScrolledLs);
        }
        // The entry must be non-null and hold at least one province, because updateCities looks up
        // the selected index in this list.
        List<Province> province = provinceEntry.getProvinces();

        // 滚动条选择第一项
        mViewProvince.setViewAdapter(new CKWheelTextAdapter<Province>(context, province, new CKWheelTextAdapter.OnGetItemTextListener<Province>() {
            @Override
            public String onGetItemText(Province item) {
                return item.getName();
            }
        }));
        // Without a Builder the province wheel keeps whatever index it already had.
        if (listener != null) {
            setCurrentItem(province, mViewProvince, new DefaultSetterListener<Province>() {
                @Override
                public boolean accept(Province entity) {
                    // Matches by key unless a province name was set on the Builder; see
                    // Builder.isUserKey.
                    if (listener.isUserKey()) {
                        return listener.getDefaultProvinceKey() == entity.getKey();
                    } else {
                        // getDefaultProvince never returns null, so this call cannot throw, even
                        // for an entity whose name is null.
                        return listener.getDefaultProvince().equals(entity.getName());
                    }
                }
            });
        }

        mViewProvince.setVisibleItems(VISIBLE_ITEM);
        mViewCity.setVisibleItems(VISIBLE_ITEM);
        mViewDistrict.setVisibleItems(VISIBLE_ITEM);

        // Cascades to cities and districts with the same Builder; that path ends by firing the
        // after-scrolled callback, if one is set.
        updateCities(listener);
    }

    /**
     * 设置数据,并设置默认选中的地址
     *
     * @param json  json数据
     * @param listener      默认选中项的设置
     * @throws TransformerException the transformer exception
     */
    public void setUpData(String json, Builder listener) throws TransformerException {
        Gson gson = new Gson();
        // Gson returns null for null or empty input, and that case is reported here as
        // TransformerException; malformed JSON instead throws Gson's own JsonSyntaxException.
        ProvinceEntry provinceEntry = gson.fromJson(json, ProvinceEntry.class);
        if (provinceEntry == null)
            throw new TransformerException("the error json format to parse ProvinceEntry");
        setUpData(provinceEntry, listener, null);
    }

    /**
     * 设置数据
     *
     * @param json  json数据
     * @throws TransformerException the transformer exception
     */
    public void setUpData(String json) throws TransformerException {
        setUpData(json, null);
    }

    /**
     * 初始化布局
     *
     * @param context the context
     */
    public void initData(Context context) {
        this.context = context;

        setOrientation(HORIZONTAL);
        // A single LayoutParams object with weight 1 is shared by all three wheels, giving them
        // equal widths; changing it changes all three.
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, DEFAULT_LAYOUT_WEIGHT);
        mViewProvince = new CKWheelView(context);
        mViewProvince.setLayoutParams(params);
        mViewCity = new CKWheelView(context);
        mViewCity.setLayoutParams(params);
        mViewDistrict = new CKWheelView(context);
        mViewDistrict.setLayoutParams(params);

        addView(mViewProvince);
        addView(mViewCity);
        addView(mViewDistrict);

        // One listener serves all three wheels; onChanged tells them apart by identity.
        mViewProvince.addChangingListener(this);
        mViewCity.addChangingListener(this);
        mViewDistrict.addChangingListener(this);
    }

    /**
     * Callback method from ck wheel group.
     *
     * @param wheel    wheel view
     * @param oldValue old Value
     * @param newValue new Value
     */
    @Override
    public void onChanged(CKWheelView wheel, int oldValue, int newValue) {
        // Resetting city and district to 0 before the rebuild keeps their indexes valid for the
        // new, possibly shorter lists, since updateDistrict indexes the new city list with
        // mViewCity.getCurrentItem().
        if (wheel == mViewProvince) {
            mViewCity.setCurrentItem(0);
            mViewDistrict.setCurrentItem(0);
            // Passing null means no default selection is applied after a user scroll.
            updateCities(null);
        } else if (wheel == mViewCity) {
            mViewDistrict.setCurrentItem(0);
            updateDistrict(null);
        } else if (wheel == mViewDistrict) {
            // newValue is the new index in the current city's district list; curCity is set here,
            // because the district wheel has rows only when a city exists.
            curDistrict = curCity.getDistricts().get(newValue);
            if (onAfterScrolledListener != null) {
                onAfterScrolledListener.afterScrolled(curProvince.getName(), curCity.getName(), curDistrict.getName());
            }
        }
    }

    private void updateCities(final Builder listener) {
        int pCurrent = mViewProvince.getCurrentItem();
        // The selected province becomes the source of the city list; an empty province list throws
        // here.
        curProvince = provinceEntry.getProvinces().get(pCurrent);
        List<City> cities = curProvince.getCities();
        mViewCity.setViewAdapter(new CKWheelTextAdapter<City>(context, cities, new CKWheelTextAdapter.OnGetItemTextListener<City>() {
            @Override
            public String onGetItemText(City item) {
                return item.getName();
            }
        }));
        // Only with a Builder is a default city looked up; otherwise the city wheel keeps its
        // index.
        if (listener != null) {
            setCurrentItem(cities, mViewCity, new CityWheelGroup.DefaultSetterListener<City>() {
                @Override
                public boolean accept(City entity) {
                    if (listener.isUserKey()) {
                        return listener.getDefaultCityKey() == entity.getKey();
                    } else {
                        return listener.getDefaultCity().equals(entity.getName());
                    }
                }
            });

        }
        // Always continues to the districts, so curCity, curDistrict and the callback follow the
        // new province.
        updateDistrict(listener);
    }

    /**
     * 更新区县
     *
     * @param listener 回调
     */
    private void updateDistrict(final Builder listener) {
        int pCurrent = mViewCity.getCurrentItem();
        // A province without cities leaves curCity null and the district wheel empty.
        curCity = curProvince.getCities().isEmpty() ? null : curProvince.getCities().get(pCurrent);

        List<District> districts = curCity == null ? new ArrayList<District>() : curCity.getDistricts();
        mViewDistrict.setViewAdapter(new CKWheelTextAdapter<District>(context, districts, new CKWheelTextAdapter.OnGetItemTextListener<District>() {
            @Override
            public String onGetItemText(District item) {
                return item.getName();
            }
        }));
        if (listener != null) {
            setCurrentItem(districts, mViewDistrict, new DefaultSetterListener<District>() {
                @Override
                public boolean accept(District entity) {
                    if (listener.isUserKey()) {
                        return listener.getDefaultDistrictKey() == entity.getKey();
                    } else {
                        return listener.getDefaultDistrict().equals(entity.getName());
                    }
                }
            });
        }
        // Reads the district wheel after any default was applied; the result is null when there
        // are no districts.
        curDistrict = districts.isEmpty() ? null : districts.get(mViewDistrict.getCurrentItem());
        if (onAfterScrolledListener != null) {
            // Missing city or district levels are reported as null names.
            onAfterScrolledListener.afterScrolled(curProvince.getName(), curCity == null ? null : curCity.getName(), curDistrict == null ? null : curDistrict.getName());
        }
    }

    /**
     * 默认设置选中项接口
     *
     * @param <T> the type parameter
     */
    public interface DefaultSetterListener<T> {
        /**
         * 是否是选中的
         *
         * @param entity the entity
         * @return 返回是否满足的标记，true时，立刻停止循环，选中
         */
        boolean accept(T entity);
    }

    /**
     * 滚动条滚完之后的回调
     */
    public interface OnAfterScrolledListener {
        /**
         * Province city district on after scrolled listener.
         *
         * @param province its province
         * @param city     its city
         * @param district its district
         */
        void afterScrolled(String province, String city, String district);
    }

    /**
     * Default selection for setUpData, given either as three keys or as three names.
     */
    public static class Builder {
        /**
         * Key matching is on by default, but isUserKey also requires that no province name is set.
         */
        private boolean userKey = true;
        private int defaultProvinceKey;
        private int defaultCityKey;
        private int defaultDistrictKey;
        private String defaultProvince;
        private String defaultCity;
        private String defaultDistrict;

        public String getDefaultCity() {
            // Null becomes an empty string, so the accept callbacks never compare against null.
            return defaultCity == null ? "" : defaultCity;
        }

        public int getDefaultCityKey() {
            return defaultCityKey;
        }

        public String getDefaultDistrict() {
            return defaultDistrict == null ? "" : defaultDistrict;
        }

        public int getDefaultDistrictKey() {
            return defaultDistrictKey;
        }

        public String getDefaultProvince() {
            return defaultProvince == null ? "" : defaultProvince;
        }

        public int getDefaultProvinceKey() {
            return defaultProvinceKey;
        }

        public boolean isUserKey() {
            // A non-empty province name switches every level to name matching, whatever userKey
            // says. Example: with keys set and setDefaultProvince("X"), names are compared, so an
            // unset city name matches no city and the city wheel keeps its index.
            return TextUtils.isEmpty(defaultProvince) && userKey;
        }

        public Builder setDefaultCity(String defaultCity) {
            this.defaultCity = defaultCity;
            return this;
        }

        public Builder setDefaultCityKey(int defaultCityKey) {
            this.defaultCityKey = defaultCityKey;
            return this;
        }

        public Builder setDefaultDistrict(String defaultDistrict) {
            this.defaultDistrict = defaultDistrict;
            return this;
        }

        public Builder setDefaultDistrictKey(int defaultDistrictKey) {
            this.defaultDistrictKey = defaultDistrictKey;
            return this;
        }

        public Builder setDefaultProvince(String defaultProvince) {
            this.defaultProvince = defaultProvince;
            return this;
        }

        public Builder setDefaultProvinceKey(int defaultProvinceKey) {
            this.defaultProvinceKey = defaultProvinceKey;
            return this;
        }

        public void setUserKey(boolean userKey) {
            this.userKey = userKey;
        }

    }
}
