package net.http.result;

/**
 * Outcome of one request of the in-house HTTP layer: transport success, the server's error code
 * and message, and the raw body.
 */
public abstract class BaseResult {
    protected boolean succeeded;
    protected int serverCode;
    protected String serverMessage;
    protected String responseBody;
    public boolean handled;

    public boolean isSuccess() {
        return succeeded;
    }

    public boolean getSuccess() {
        return succeeded;
    }

    public int getErrorCode() {
        return serverCode;
    }

    public int errorCode() {
        return serverCode;
    }

    public int getCode() {
        return serverCode;
    }

    public String getErrorMessage() {
        return serverMessage;
    }

    public String getMessage() {
        return getErrorMessage();
    }

    public String getBody() {
        return responseBody;
    }

    public void setFailure(int errorCode, String errorMessage) {
        this.succeeded = false;
        this.serverCode = errorCode;
        this.serverMessage = errorMessage;
    }

    /**
     * Fills the result from a 2xx response body.
     */
    public abstract void parse(String body);
}
