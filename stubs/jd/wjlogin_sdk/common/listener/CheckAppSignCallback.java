// Stand-in for the login SDK's CheckAppSignCallback: the answer to a hand-over to the platform app.
package jd.wjlogin_sdk.common.listener;

import jd.wjlogin_sdk.model.FailResult;

public interface CheckAppSignCallback {
    void onSuccess();

    void onError(String error);

    void onFail(FailResult failResult);
}
