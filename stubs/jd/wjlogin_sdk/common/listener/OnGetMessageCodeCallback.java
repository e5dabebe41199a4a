// Stand-in for the login SDK's OnGetMessageCodeCallback: the answer to a request for an SMS code.
package jd.wjlogin_sdk.common.listener;

import jd.wjlogin_sdk.model.FailResult;

public interface OnGetMessageCodeCallback {
    void onSuccess(int flag);

    void onError(String error);

    void onFail(FailResult failResult);
}
