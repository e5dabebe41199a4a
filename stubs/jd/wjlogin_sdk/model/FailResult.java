// Stand-in for the login SDK's FailResult: the reply code and message of a refused request.
package jd.wjlogin_sdk.model;

public class FailResult {

    private final byte replyCode;
    private final String message;

    public FailResult(byte replyCode, String message) {
        this.replyCode = replyCode;
        this.message = message;
    }

    public byte getReplyCode() {
        return replyCode;
    }

    public String getMessage() {
        return message;
    }
}
