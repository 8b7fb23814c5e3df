package app.share.handler.local;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.quavatro.ingkee.base.share.core.ShareException;
import com.quavatro.ingkee.base.share.core.shareparam.ShareImage;

import app.device.StringUtils;
import app.share.ShareImageDownloader;
import app.share.ShareConfig;
import app.share.ShareListener;
import app.share.handler.ShareHandler;
import app.share.params.ShareParams;

/**
 * Works on the share's picture: the thumb when there is one, else the image, which is read from
 * its file or fetched through ShareConfig's image downloader first.
 */
public abstract class LocalImageShareHandler extends ShareHandler {

    public LocalImageShareHandler(Activity activity, ShareListener listener) {
        super(activity, listener);
    }

    protected abstract void onBitmapReady(ShareParams params, Bitmap bitmap) throws ShareException;

    @Override
    public void share(final ShareParams params) throws ShareException {
        if (params.getThumb() != null) {
            onBitmapReady(params, params.getThumb());
            return;
        }
        ShareImage image = params.getImage();
        String url = image == null ? null : image.getUrl();
        if (StringUtils.isEmpty(url)) {
            throw new ShareException("没有可用的图片");
        }
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            onBitmapReady(params, decodeFile(url));
            return;
        }
        // The callback runs after the download, so the share may end after share() returns.
        ShareConfig.getImageDownloader().authorize(url, null, new ShareImageDownloader.Callback() {
            @Override
            public void onStart() {
                notifyProgress("正在下载图片");
            }

            @Override
            public void onSuccess(String result) {
                // The downloader's result is decoded as a local file path.
                try {
                    onBitmapReady(params, decodeFile(result));
                } catch (ShareException e) {
                    notifyError(e.getCode(), e);
                }
            }

            @Override
            public void onError(String url) {
                notifyError(ShareException.CODE_FAILED, new ShareException("图片下载失败: " + url));
            }
        });
    }

    /**
     * false because a download may finish after share() returns.
     */
    @Override
    public boolean shouldReleaseAfterShare() {
        return false;
    }

    protected static Bitmap decodeFile(String path) throws ShareException {
        String file = path.startsWith("file://") ? path.substring("file://".length()) : path;
        Bitmap bitmap = BitmapFactory.decodeFile(file);
        // BitmapFactory.decodeFile returns null for a missing or undecodable file.
        if (bitmap == null) {
            throw new ShareException("图片读取失败: " + path);
        }
        return bitmap;
    }
}
