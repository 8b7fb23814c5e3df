/*
 * Holds the Weibo app key, redirect url and scope that AuthInfo receives when a share starts.
 */
package app.share.handler.sina;

public class SinaConfig {
    public final String appKey;
    public final String redirectUrl;
    public final String scope;

    public SinaConfig(String appKey, String redirectUrl, String scope) {
        this.appKey = appKey;
        this.redirectUrl = redirectUrl;
        this.scope = scope;
    }
}
