// Stand-in for the login SDK's JumpResult (passed to OnLoginCallback.onFail; no member is read).
package jd.wjlogin_sdk.model;

public class JumpResult {
}
