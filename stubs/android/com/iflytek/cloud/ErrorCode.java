/* Stand-in for the iFlytek MSC SDK's ErrorCode (not served by Maven Central). */
package com.iflytek.cloud;

public class ErrorCode {
    public static final int SUCCESS = 0;
    /** No speech heard before the end of the session. */
    public static final int MSP_ERROR_NO_DATA = 10118;
}
