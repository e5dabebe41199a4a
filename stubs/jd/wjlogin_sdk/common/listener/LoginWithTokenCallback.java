// Stand-in for the login SDK's LoginWithTokenCallback: the answer to a login by token.
package jd.wjlogin_sdk.common.listener;

import jd.wjlogin_sdk.model.FailResult;

public interface LoginWithTokenCallback {
    void onSuccess();

    void onError(String error);

    void onFail(FailResult failResult);
}
