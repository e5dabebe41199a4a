/*
 * Receives the outcome of the login SDK's account login. On success it copies the SDK's pin and A2
 * into a new UserInfo, stores it in UserSession, and only then enqueues the server login with
 * LoginResponseCallback, which fills that same object. Each failure path instead posts an
 * ApiResultEvent on the default EventBus.
 */
package com.jd.jxj.login;

import com.jd.jxj.data.UserInfo;
import com.jd.jxj.event.ApiResultEvent;
import com.jd.jxj.manager.ApiClient;
import com.jd.jxj.manager.UserSession;
import com.jd.jxj.util.ObjectUtils;

import timber.log.Timber;

import jd.wjlogin_sdk.common.listener.OnLoginCallback;
import jd.wjlogin_sdk.model.FailResult;
import jd.wjlogin_sdk.model.JumpResult;
import jd.wjlogin_sdk.model.PicDataInfo;

import org.greenrobot.eventbus.EventBus;

public class WjLoginCallback implements OnLoginCallback {

    @Override
    public void onSuccess() {
        Timber.d("onSuccess");
        UserInfo userInfo = new UserInfo();
        userInfo.setPin(UserSession.getInstance().getLoginHelper().getPin());
        userInfo.setA2(UserSession.getInstance().getLoginHelper().getA2());
        // The session must hold the user before the request goes out, because
        // LoginResponseCallback fetches this object from UserSession to store loginInfo.
        UserSession.getInstance().setUserInfo(userInfo);
        ApiClient.getInstance().getService().requestLogin(LoginHelper.buildLoginParams())
                .enqueue(new LoginResponseCallback());
    }


    @Override
    public void onError(String s) {
        Timber.e("onError %s", s);
        EventBus.getDefault().post(ApiResultEvent
                .ofType(ApiResultEvent.LoginErrorType.OTHER_ERROR)
                .message(s)
        );
    }

    @Override
    public void onFail(FailResult failResult, PicDataInfo picDataInfo) {
        Timber.e("replyCode=%d; message is %s;PicDataInfoIsNull %b", failResult.getReplyCode(), failResult.getMessage(), ObjectUtils.isNull(picDataInfo));
        // When the SDK supplies picture data, the failure is marked NEED_VER_CODE; without it, the
        // failure is OTHER_ERROR. The picture data travels in the event either way.
        ApiResultEvent.LoginErrorType errorType = picDataInfo != null ? ApiResultEvent.LoginErrorType.NEED_VER_CODE : ApiResultEvent.LoginErrorType.OTHER_ERROR;
        EventBus.getDefault().post(ApiResultEvent
                        .ofType(errorType)
                        .message(failResult.getMessage())
                        .replyCode(failResult.getReplyCode())
                        .picDataInfo(picDataInfo)
        );
    }

    @Override
    public void onFail(FailResult failResult, JumpResult jumpResult, PicDataInfo picDataInfo) {
        Timber.d("onFail JumpResult %s", failResult.getMessage());
        ApiResultEvent.LoginErrorType errorType;
        // replyCode is a byte, so code >= -128 always holds in the test below and only code <=
        // -113 decides. The 16 codes from -128 to -113 get OTHER_ERROR and a fixed message that
        // replaces the SDK's, even when picture data is present.
        byte code = failResult.getReplyCode();
        ApiResultEvent event = new ApiResultEvent();
        event.message(failResult.getMessage())
                .replyCode(failResult.getReplyCode())
                .picDataInfo(picDataInfo);
        // reply codes in this range ask for SMS verification of a risky account
        if (code >= -128 && code <= -113) {
            errorType = ApiResultEvent.LoginErrorType.OTHER_ERROR;
            event.message("您的帐号存在风险，为了帐号安全需要短信验证，请去示例网店验证");
        } else {
            errorType = picDataInfo != null ? ApiResultEvent.LoginErrorType.NEED_VER_CODE : ApiResultEvent.LoginErrorType.OTHER_ERROR;
        }
        // Unlike the other onFail, this event starts from new ApiResultEvent() and gets its type
        // only here, after the branch has chosen it.
        event.errorType(errorType);
        EventBus.getDefault().post(event);
    }
}
