// Stand-in for Xiaomi push ErrorCode: result codes of push commands.
package com.xiaomi.mipush.sdk;

public class ErrorCode {
    public static final int SUCCESS = 0;
    public static final int ERROR_INVALID_PAYLOAD = 1;
}
