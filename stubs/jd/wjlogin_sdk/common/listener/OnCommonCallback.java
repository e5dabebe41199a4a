// Stand-in for the login SDK's OnCommonCallback: the answer to a request that only succeeds or fails.
package jd.wjlogin_sdk.common.listener;

import jd.wjlogin_sdk.model.FailResult;

public interface OnCommonCallback {
    void onSuccess();

    void onError(String error);

    void onFail(FailResult failResult);
}
