/*
 * Handles WeChat Pay results. It shows the pay_result layout and passes each incoming intent to
 * IWXAPI.handleIntent. In onResp it reacts only to COMMAND_PAY_BY_WX responses: it shows a toast
 * for success, a general error or a cancel. It then brings up OpenVIPActivity with the raw errCode
 * in the "resultCode" extra and finishes itself.
 */
package com.example.lihanqing.truckdriver.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.example.lihanqing.truckdriver.R;
import com.example.lihanqing.truckdriver.activity.OpenVIPActivity;
import com.example.lihanqing.truckdriver.constants.Constants;
import com.example.lihanqing.truckdriver.util.ToastUtil;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 *
 * 微信支付回调界面
 *
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_result);

        api = WXAPIFactory.createWXAPI(this, Constants.WX_APP_ID);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent() calls see this newest payment intent instead of the
        // one that launched the activity.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {

        // Responses of any other type are ignored and leave this activity open.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                ToastUtil.showToast(this, "");
            } else if (resp.errCode == BaseResp.ErrCode.ERR_COMM) {
                ToastUtil.showToast(this, "");
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                ToastUtil.showToast(this, "取消支付成功");
            }

            Intent intent = new Intent(this, OpenVIPActivity.class);
            // resultCode carries the SDK's errCode, for example 0 for ERR_OK or -2 for
            // ERR_USER_CANCEL, so OpenVIPActivity can decide how to react.
            intent.putExtra("resultCode", resp.errCode);
            // CLEAR_TOP finishes any activities above an existing OpenVIPActivity in the task, so
            // the user returns to it rather than stacking a new screen on top.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);

            finish();

        }
    }
}
