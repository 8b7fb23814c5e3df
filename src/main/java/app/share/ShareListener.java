/*
 * Callbacks for the stages of a share on a target; SimpleShareListener folds the three outcomes
 * into one method.
 */
package app.share;

import com.quavatro.ingkee.base.share.core.ShareTarget;

public interface ShareListener {
    void onCancel(ShareTarget target);

    void onError(ShareTarget target, int code, Throwable throwable);

    void onProgress(ShareTarget target, String progress);

    void onStart(ShareTarget target);

    void onSuccess(ShareTarget target, int code);

    /**
     * Routes success, cancel and error into onFinish: cancel reports 201, success always reports
     * 200 and drops the code it was given, and error passes its code and throwable on. These three
     * are final, so subclasses implement only onFinish and may override the empty onStart and
     * onProgress.
     */
    public static abstract class SimpleShareListener implements ShareListener {
        @Override // app.share.ShareListener
        public final void onCancel(ShareTarget target) {
            onFinish(target, 201, null);
        }

        @Override // app.share.ShareListener
        public final void onError(ShareTarget target, int code, Throwable throwable) {
            onFinish(target, code, throwable);
        }

        @Override // app.share.ShareListener
        public final void onSuccess(ShareTarget target, int code) {
            onFinish(target, 200, null);
        }

        @Override // app.share.ShareListener
        public void onStart(ShareTarget target) {
        }

        @Override // app.share.ShareListener
        public void onProgress(ShareTarget target, String progress) {
        }

        public abstract void onFinish(ShareTarget target, int code, Throwable throwable);
    }
}
