package bean;

/**
 * Reply of the older register request. Code 0 and -101 count as success.
 */
public class RegisterResult {

    private int code;

    public int getCode() {
        return code;
    }
}
