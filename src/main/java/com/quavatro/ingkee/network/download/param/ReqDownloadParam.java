/*
 * Describes one download: the URL, fixed at construction, plus a file name and a folder that stay
 * null until their setters are called.
 */
package com.quavatro.ingkee.network.download.param;

public class ReqDownloadParam {

    private final String url;
    private String fileName;
    private String folder;

    public ReqDownloadParam(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFolder() {
        return folder;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }
}
