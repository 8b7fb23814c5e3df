/*
 * Runs one share at a time. share checks the config and params, releases any unfinished handler,
 * wraps the caller's listener in a ForwardingListener and gets a handler from ShareHandlerFactory,
 * then calls onStart and the handler's share. On the first success, cancel or error the
 * ForwardingListener releases the handler and forgets the caller's listener, while the manager
 * still holds its own reference. dropShareReleasedByListener matches the two before each use, and
 * onActivityResult passes activity results to the handler that is still live.
 */
package app.share;

import android.app.Activity;
import android.content.Intent;

import com.quavatro.ingkee.base.share.core.ShareException;
import com.quavatro.ingkee.base.share.core.ShareTarget;

import app.common.base.Preconditions;
import app.log.Logger;
import app.share.handler.ShareHandler;
import app.share.params.ShareParams;
import app.toast.ToastUtil;

public class ShareManager {
    public ShareListener listener;
    public final ShareHandlerFactory handlerFactory = new ShareHandlerFactory();
    public ShareHandler currentShare;

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        dropShareReleasedByListener();
        if (currentShare != null) {
            currentShare.onActivityResult(activity, requestCode, resultCode, data, listener);
        }
    }

    public final void release() {
        dropShareReleasedByListener();
        if (currentShare != null) {
            currentShare.release();
        }
        currentShare = null;
    }

    /**
     * The forwarding listener nulls its own currentShare when it releases the handler on a final
     * callback; clearing the manager's copy as well keeps release and share from releasing that
     * handler a second time.
     */
    private void dropShareReleasedByListener() {
        if (listener instanceof ForwardingListener && ((ForwardingListener) listener).currentShare == null) {
            currentShare = null;
        }
    }

    public void share(Activity activity, ShareTarget target, ShareParams params, ShareListener shareListener) {
        ShareConfig.checkImageDownloader();
        Preconditions.checkNotNull(params, "shareParams 不能为null");
        dropShareReleasedByListener();
        if (currentShare != null) {
            currentShare.release();
            currentShare = null;
            Logger.warn("开始下一次分享了，但是上一次分享还没有完成，activity: %s, target: %s, params: %s", activity, target, params);
        }
        // setShare has to run before the handler's share, because the listener needs the handler
        // to release it on a final callback, and that callback may arrive during share itself.
        ForwardingListener forwardingListener = new ForwardingListener(shareListener);
        listener = forwardingListener;
        ShareHandler shareHandler = this.handlerFactory.createShareHandler(activity, target, forwardingListener);
        forwardingListener.setShare(shareHandler);
        currentShare = shareHandler;
        if (currentShare != null) {
            try {
                forwardingListener.onStart(target);
                shareHandler.share(params);
            } catch (ShareException exception) {
                Logger.error("分享过程中发生异常 target: %s, params: %s, exception=%s", target, params, exception.getMessage());
                forwardingListener.onError(target, exception.getCode(), exception);
            } catch (Exception exception2) {
                Logger.error("分享过程中发生异常 target: %s, params: %s, exception=%s", target, params, exception2.getMessage());
                forwardingListener.onError(target, -236, exception2);
            } finally {
                // the handler decides whether it is done once share() returns
                if (shareHandler.shouldReleaseAfterShare()) {
                    // After a failed share, onError has already released the handler and nulled
                    // the listener's currentShare, so release() only drops the manager's copy and
                    // does not release the handler again.
                    release();
                }
            }
            return;
        }
        forwardingListener.onError(target, -237, new ShareException("Unknown share type"));
    }

    /**
     * Wraps the caller's listener: logs each event and forwards start, success, cancel and error.
     * After any of the last three it releases the handler and drops the wrapped listener, so later
     * events are only logged.
     */
    public static class ForwardingListener implements ShareListener {
        public ShareListener listener;
        public ShareHandler currentShare;

        public ForwardingListener(ShareListener listener) {
            this.listener = listener;
        }

        public final void release() {
            if (this.currentShare != null) {
                this.currentShare.release();
            }
            this.currentShare = null;
            this.listener = null;
        }

        public void setShare(ShareHandler share) {
            this.currentShare = share;
        }

        @Override // app.share.ShareListener
        public void onStart(ShareTarget target) {
            Logger.debug("%s 开始分享", target);
            if (this.listener != null) {
                this.listener.onStart(target);
            }
        }

        @Override // app.share.ShareListener
        public void onProgress(ShareTarget target, String progress) {
            Logger.debug("%s 分享进度: %s", target, progress);
            ToastUtil.show(progress);
        }

        @Override // app.share.ShareListener
        public void onSuccess(ShareTarget target, int code) {
            Logger.debug("%s 分享成功, code: %s", target, Integer.valueOf(code));
            if (this.listener != null) {
                this.listener.onSuccess(target, code);
            }
            release();
        }

        @Override // app.share.ShareListener
        public void onCancel(ShareTarget target) {
            Logger.debug("%s 分享取消", target);
            if (this.listener != null) {
                this.listener.onCancel(target);
            }
            release();
        }

        @Override // app.share.ShareListener
        public void onError(ShareTarget target, int code, Throwable throwable) {
            Logger.warn("%s 分享失败：code: %s", target, Integer.valueOf(code));
            if (this.listener != null) {
                this.listener.onError(target, code, throwable);
            }
            release();
        }
    }
}
