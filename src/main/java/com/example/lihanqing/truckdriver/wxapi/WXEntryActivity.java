/*
 * Receives WeChat SDK callbacks and reports their outcome. onCreate and onNewIntent both pass the
 * incoming intent to IWXAPI.handleIntent, which calls back onReq or onResp on this activity.
 * onResp turns the error code into a toast, stores a true "share_success" flag in shared
 * preferences on success, and finishes. The activity is registered with EventBus from onCreate to
 * onDestroy.
 */
package com.example.lihanqing.truckdriver.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.example.lihanqing.truckdriver.R;
import com.example.lihanqing.truckdriver.constants.Constants;
import com.example.lihanqing.truckdriver.event.WXEntryEvent;
import com.example.lihanqing.truckdriver.util.SharedPreferencesUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

public class WXEntryActivity extends FragmentActivity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EventBus.getDefault().register(this);
        // The third argument turns off the SDK's app-signature check.
        api = WXAPIFactory.createWXAPI(this, Constants.WX_APP_ID, false);

        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onDestroy() {
        // Undoes the registration made in onCreate, so EventBus keeps no reference to the
        // destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void onEventMainThread(WXEntryEvent event) {
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // When this activity is already running, the next SDK response arrives here rather than in
        // onCreate.
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Holds a string resource ID. Every switch branch, including default, assigns one before
        // the toast uses it.
        int result = 0;

        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                result = R.string.errcode_deny;
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                result = R.string.errcode_cancel;
                break;
            case BaseResp.ErrCode.ERR_OK:
                result = R.string.errcode_success;
                //记录分享成功
                SharedPreferencesUtil.saveBoolean(this, "share_success", true);
                break;
            default:
                result = R.string.errcode_unknown;
                break;
        }

        Toast.makeText(this, result, Toast.LENGTH_LONG).show();

        // RESULT_OK is returned whatever the error code was. The outcome is reported only through
        // the toast and the stored flag.
        this.setResult(RESULT_OK);
        finish();

    }
}
