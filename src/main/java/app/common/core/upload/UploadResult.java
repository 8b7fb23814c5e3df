/*
 * Gson fills the three fields by their serialized names, and isSuccess combines the code and the
 * URL into one verdict.
 */
package app.common.core.upload;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of a file upload: the server's dm_error / error_msg and the URL of the stored file.
 */
public class UploadResult {
    /**
     * Starts at -1, so a reply without dm_error never counts as a success.
     */
    @SerializedName("dm_error")
    private int errorCode = -1;
    @SerializedName("error_msg")
    private String errorMsg;
    @SerializedName("url")
    private String fileUrl;

    public UploadResult() {
    }

    public UploadResult(int errorCode, String errorMsg, String fileUrl) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
        this.fileUrl = fileUrl;
    }

    /**
     * Needs both dm_error 0 and a non-empty url; a code of 0 with a missing or empty url still
     * fails.
     */
    public boolean isSuccess() {
        return errorCode == 0 && fileUrl != null && !fileUrl.isEmpty();
    }

    /**
     * getSuccess, fileUrl and url are aliases of isSuccess and getUrl.
     */
    public boolean getSuccess() {
        return isSuccess();
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return errorMsg;
    }

    public String getUrl() {
        return fileUrl;
    }

    public String fileUrl() {
        return fileUrl;
    }

    public String url() {
        return fileUrl;
    }
}
