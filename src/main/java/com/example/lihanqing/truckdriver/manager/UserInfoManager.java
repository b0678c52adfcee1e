/*
 * Process-wide holder for the current user's UserInfo, kept as JSON under the key "login_info" in
 * the default SharedPreferences. The constructor loads and parses that JSON through GsonUtils and
 * falls back to an empty UserInfo. Each setter changes the in-memory object and then rewrites the
 * whole JSON. getInstance creates the singleton lazily, and clear drops it so the next getInstance
 * reads the stored data again.
 */
package com.example.lihanqing.truckdriver.manager;

import android.preference.PreferenceManager;

import com.example.lihanqing.truckdriver.BaseApplication;
import com.example.lihanqing.truckdriver.data.UserInfo;
import com.example.lihanqing.truckdriver.util.GsonUtils;

public class UserInfoManager {
    private UserInfo mLoginInfo;
    private static UserInfoManager instance;

    public UserInfoManager() {
        // If nothing parses into a UserInfo, the check below substitutes an empty one, so the
        // forwarding getters start with a non-null object.
        mLoginInfo = GsonUtils.toObject(PreferenceManager.getDefaultSharedPreferences(BaseApplication.getContext()).getString("login_info", null), UserInfo.class);
        if (mLoginInfo == null) {
            mLoginInfo = new UserInfo();
        }
    }

    public static UserInfoManager getInstance() {
        if (instance == null) {
            synchronized (UserInfoManager.class) {
                if (instance == null) {
                    instance = new UserInfoManager();
                }
            }
        }
        return instance;
    }

    /**
     * Serializes the entire current object on every change. apply() writes to disk asynchronously,
     * so a read of the preferences right after may still see the old value.
     */
    private void updateLoginInfo() {
        PreferenceManager.getDefaultSharedPreferences(BaseApplication.getContext()).edit().putString("login_info", GsonUtils.toJson(mLoginInfo)).apply();
    }

    /**
     * Only the singleton reference is dropped. The saved "login_info" stays, so the next
     * getInstance rebuilds the manager from that same data.
     */
    public void clear() {
        instance = null;
    }

    public String getAvatar() {
        return mLoginInfo.getImgUrl();
    }

    public long getExpenTime() {
        return mLoginInfo.getExpenEndTime();
    }

    public int getIsExpen() {
        return mLoginInfo.getIsExpen();
    }

    public boolean getIsLogined() {
        return mLoginInfo.getIsLogined();
    }

    public int getMemberId() {
        return mLoginInfo.getMemberId();
    }

    /**
     * Reads realName, not nickName.
     */
    public String getName() {
        return mLoginInfo.getRealName();
    }

    public String getPhone() {
        return mLoginInfo.getPhone();
    }

    public String getPwd() {
        return mLoginInfo.getPwd();
    }

    public int getShowVipWindow() {
        return mLoginInfo.getShowVip();
    }

    public String getToken() {
        return mLoginInfo.getToken();
    }

    /**
     * Returns the live object. Changes made through it are saved only when a setter or
     * updateUserInfo next calls updateLoginInfo.
     */
    public UserInfo getUserInfo() {
        return mLoginInfo;
    }

    public int getVerifyStatus() {
        return mLoginInfo.getHasVerify();
    }

    public void setAboutUrl(String aboutUrl) {
        mLoginInfo.setAbout_url(aboutUrl);
        updateLoginInfo();
    }

    /**
     * Sets four fields and then saves once, rather than writing four times.
     */
    public void setAboutUrl(String aboutUrl, String phoneReg, String idCard, String idcard15Reg) {
        mLoginInfo.setAbout_url(aboutUrl);
        mLoginInfo.setPhone_reg(phoneReg);
        mLoginInfo.setIdCard(idCard);
        mLoginInfo.setIdcard15_reg(idcard15Reg);
        updateLoginInfo();
    }

    public void setAvatar(String avatar) {
        mLoginInfo.setImgUrl(avatar);
        updateLoginInfo();
    }

    public void setExpenTime(long expenTime) {
        mLoginInfo.setExpenEndTime(expenTime);
        updateLoginInfo();
    }

    public void setIsExpen(int isExpen) {
        mLoginInfo.setIsExpen(isExpen);
        updateLoginInfo();
    }

    public void setIsLogined(boolean isLogined) {
        mLoginInfo.setIsLogined(isLogined);
        updateLoginInfo();
    }

    public void setName(String name) {
        mLoginInfo.setRealName(name);
        updateLoginInfo();
    }

    public void setShowVipWindow(int showVip) {
        mLoginInfo.setShowVip(showVip);
        updateLoginInfo();
    }

    public void setToken(String token) {
        mLoginInfo.setToken(token);
        updateLoginInfo();
    }

    public void setVerifyStatus(int verifyStatus) {
        mLoginInfo.setHasVerify(verifyStatus);
        updateLoginInfo();
    }

    /**
     * Replaces the whole object. Values set earlier through the single-field setters survive only
     * if userInfo carries them too.
     */
    public void updateUserInfo(UserInfo userInfo) {
        mLoginInfo = userInfo;
        updateLoginInfo();
    }
}
