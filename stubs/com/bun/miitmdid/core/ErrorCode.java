// Stand-in for the MSA OAID SDK's ErrorCode: the result codes of InitSdk.
package com.bun.miitmdid.core;

public class ErrorCode {
    public static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;
}
