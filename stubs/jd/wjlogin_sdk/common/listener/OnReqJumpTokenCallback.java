// Stand-in for the login SDK's OnReqJumpTokenCallback: the answer to a request for a jump token (url and token).
package jd.wjlogin_sdk.common.listener;

import jd.wjlogin_sdk.model.FailResult;

public interface OnReqJumpTokenCallback {
    void onSuccess(String url, String token);

    void onError(String error);

    void onFail(FailResult failResult);
}
