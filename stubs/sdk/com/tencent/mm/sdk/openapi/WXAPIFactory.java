// Stand-in for the old WeChat SDK's factory. WeChat is not installed here: the supported API level
// is 0 and nothing can be sent. Only a test's own call to setWeChat may install it; then a request
// (the code sends only pay requests) comes back to the app's .wxapi.WXPayEntryActivity, as WeChat
// would send it, with the set error code (-2, cancelled, unless the test sets another).
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class WXAPIFactory {

    private static final String EXTRA_COMMAND_TYPE = "_wxapi_command_type";
    private static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";
    private static final int COMMAND_PAY_BY_WX = 5;

    private static int supportApi = 0;
    private static int payErrCode = -2;

    /** For tests only: the API level an installed WeChat reports, and the pay answer it gives. */
    public static void setWeChat(int wxAppSupportApi, int payResultErrCode) {
        supportApi = wxAppSupportApi;
        payErrCode = payResultErrCode;
    }

    public static IWXAPI createWXAPI(final Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String appId) {
                return supportApi != 0;
            }

            @Override
            public int getWXAppSupportAPI() {
                return supportApi;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (supportApi == 0) {
                    return false;
                }
                Intent intent = new Intent();
                intent.setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity");
                intent.putExtra(EXTRA_COMMAND_TYPE, COMMAND_PAY_BY_WX);
                intent.putExtra(EXTRA_ERR_CODE, payErrCode);
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra(EXTRA_COMMAND_TYPE)) {
                    return false;
                }
                // A plain BaseResp, not the SDK's PayResp, so fields such as prepayId are not
                // given back.
                handler.onResp(new BaseResp(intent.getIntExtra(EXTRA_COMMAND_TYPE, 0),
                        intent.getIntExtra(EXTRA_ERR_CODE, -1)));
                return true;
            }
        };
    }
}
