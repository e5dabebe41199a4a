// Stand-in for the login SDK's BindResult (passed to CheckImageCodeAndPhoneNumCallBack.onFail; no member is read).
package jd.wjlogin_sdk.model;

public class BindResult {
}
