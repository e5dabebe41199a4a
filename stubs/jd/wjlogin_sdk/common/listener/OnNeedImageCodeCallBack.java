// Stand-in for the login SDK's OnNeedImageCodeCallBack: the answer to whether an image code is needed (null when not).
package jd.wjlogin_sdk.common.listener;

import jd.wjlogin_sdk.model.FailResult;
import jd.wjlogin_sdk.model.PicDataInfo;

public interface OnNeedImageCodeCallBack {
    void onSuccess(PicDataInfo picDataInfo);

    void onError(String error);

    void onFail(FailResult failResult);
}
