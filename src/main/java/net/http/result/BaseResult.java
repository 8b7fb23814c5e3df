package net.http.result;

/**
 * Outcome of one request of the in-house HTTP layer: transport success, the server's error code
 * and message, and the raw body.
 */
public abstract class BaseResult {
    protected boolean success;
    protected int errorCode;
    protected String errorMessage;
    protected String body;

    public boolean isSuccess() {
        return success;
    }

    public boolean getSuccess() {
        return success;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int errorCode() {
        return errorCode;
    }

    public int getCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getBody() {
        return body;
    }

    public void setFailure(int errorCode, String errorMessage) {
        this.success = false;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    /**
     * Fills the result from a 2xx response body.
     */
    public abstract void parse(String body);
}
