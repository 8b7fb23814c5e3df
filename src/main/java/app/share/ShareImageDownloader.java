/*
 * Fetches a share image by url and access token, reporting the outcome through Callback.
 */
package app.share;

public interface ShareImageDownloader {

    public interface Callback {
        void onError(String url);

        void onStart();

        void onSuccess(String result);
    }

    void authorize(String url, String accessToken, Callback callback);
}
