/*
 * Receives WeChat Pay results through the WeChat open SDK. initData creates the API object and
 * hands the launching intent to handleIntent, which calls back onResp. onNewIntent does the same
 * for intents that arrive later. For pay responses, onResp posts EVENT_WXPAY_SUCCESS on
 * LiveEventBus when the payment succeeds, or shows a toast when it is cancelled; any other error
 * code gives no feedback. The activity finishes after every response.
 */
package tv.obrotro.test190629.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.blankj.utilcode.util.ToastUtils;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import tv.obrotro.test190629.R;
import tv.obrotro.test190629.base.BaseActivity;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    /**
     * Set in initData; onNewIntent relies on it already being created.
     */
    private IWXAPI api;
    public static final int SUCCEED_CODE = 0;
    public static final int CANCEL_CODE = -2;
    /**
     * Other screens observe this LiveEventBus key, and the posted payload is the same string.
     */
    public static final String EVENT_WXPAY_SUCCESS = "event_wxpay_success";

    @Override
    protected int getContentView() {
        return 0;
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {

    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes later getIntent calls return this newest intent.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (resp.errCode == SUCCEED_CODE) {
                LiveEventBus.get(EVENT_WXPAY_SUCCESS).post(EVENT_WXPAY_SUCCESS);
            } else if (resp.errCode == CANCEL_CODE) {
                ToastUtils.showShort(R.string.error_tip_cancelpay);
            }
        }
        // Runs for every response, including non-pay types and failures, so the activity closes
        // once the result is handled.
        finish();
    }
}
