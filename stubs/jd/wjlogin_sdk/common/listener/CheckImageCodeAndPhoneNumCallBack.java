// Stand-in for the login SDK's CheckImageCodeAndPhoneNumCallBack: the answer to the check of a phone number (and image code) before registering.
package jd.wjlogin_sdk.common.listener;

import jd.wjlogin_sdk.model.FailResult;
import jd.wjlogin_sdk.model.BindResult;
import jd.wjlogin_sdk.model.PicDataInfo;

public interface CheckImageCodeAndPhoneNumCallBack {
    void onSuccess();

    void onError(String error);

    void onFail(FailResult failResult, PicDataInfo picDataInfo);

    void onFail(FailResult failResult, PicDataInfo picDataInfo, BindResult bindResult);
}
