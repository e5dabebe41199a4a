// Stand-in for the older login SDK's LoginParam: the image code typed and the token of a register request.
package jd.wjlogin_sdk.model;

public class LoginParam {

    private String authCode;
    private String token;

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
