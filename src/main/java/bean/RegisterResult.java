/*
 * Holds the numeric code from the register reply; Jackson skips any other JSON fields, and code
 * stays 0 when the reply has none.
 */
package bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Reply of the older register request. Code 0 and -101 count as success.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RegisterResult {

    private int code;

    public int getCode() {
        return code;
    }
}
