/*
 * Gson-mapped server reply: the code comes from dm_error, the message from error_msg, and a typed
 * payload from data, each with several getter names. A code of 0 counts as success.
 */
package app.net.result;

import com.google.gson.annotations.SerializedName;

public class ApiResult<T> {
    @SerializedName("dm_error")
    private int dmError;
    @SerializedName("error_msg")
    private String errorMsg;
    @SerializedName("data")
    private T payload;

    public ApiResult() {
    }

    public ApiResult(int code, String message, T data) {
        this.dmError = code;
        this.errorMsg = message;
        this.payload = data;
    }

    public int getCode() {
        return dmError;
    }

    public String getMessage() {
        return errorMsg;
    }

    public String getMsg() {
        return errorMsg;
    }

    public String getErrorMessage() {
        return errorMsg;
    }

    public String errorMessage() {
        return errorMsg;
    }

    public T getData() {
        return payload;
    }

    public T data() {
        return payload;
    }

    public T body() {
        return payload;
    }

    /**
     * A reply without dm_error keeps the int default 0 and so reads as success.
     */
    public boolean isSuccess() {
        return dmError == 0;
    }

    public boolean getSuccess() {
        return dmError == 0;
    }
}
