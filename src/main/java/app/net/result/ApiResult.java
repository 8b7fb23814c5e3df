package app.net.result;

import com.google.gson.annotations.SerializedName;

public class ApiResult<T> {
    @SerializedName("dm_error")
    private int code;
    @SerializedName("error_msg")
    private String message;
    @SerializedName("data")
    private T data;

    public ApiResult() {
    }

    public ApiResult(int code, String message, T data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getMsg() {
        return message;
    }

    public String getErrorMessage() {
        return message;
    }

    public String errorMessage() {
        return message;
    }

    public T getData() {
        return data;
    }

    public T data() {
        return data;
    }

    public T body() {
        return data;
    }

    public boolean isSuccess() {
        return code == 0;
    }

    public boolean getSuccess() {
        return code == 0;
    }
}
