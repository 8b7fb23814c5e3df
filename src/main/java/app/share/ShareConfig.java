/*
 * Holds process-wide share settings as replaceable suppliers: the WeChat and QQ app ids, the Sina
 * config, the image downloader and a default image resource, plus a share-image directory that is
 * created lazily. Each getter reads its supplier on every call, so a supplier swapped in later
 * takes effect at once. The app-id and Sina getters check the value and throw with a message when
 * it is null or empty.
 */
package app.share;

import android.content.Context;
import android.os.Environment;

import com.quavatro.ingkee.base.utils.guava.Suppliers;
import com.quavatro.ingkee.common.R;

import app.util.ResourceUtil;
import app.common.base.Preconditions;
import app.common.base.Supplier;
import app.device.StringUtils;
import app.settings.ShareSettings;
import app.share.handler.sina.SinaConfig;

import java.io.File;

public class ShareConfig {
    public static final SinaConfig WEIBO_CONFIG = new SinaConfig("YOUR_SINA_APP_KEY", "http://share.example/ticker/invoke.html", "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,invitation_write,follow_app_official_microblog");
    public static volatile Supplier<String> WEIXIN_APP_ID = Suppliers.ofInstance("YOUR_WEIXIN_APP_ID");
    /**
     * The QQ id is read from ShareSettings once, when this class is initialised; later changes
     * there are not seen unless this supplier is replaced.
     */
    public static volatile Supplier<String> QQ_APP_ID = Suppliers.ofInstance(ShareSettings.getInstance().getQqAppId());
    public static volatile Supplier<SinaConfig> SINA_CONFIG = Suppliers.ofInstance(WEIBO_CONFIG);
    public static volatile Supplier<ShareImageDownloader> IMAGE_DOWNLOADER = Suppliers.ofInstance(new DefaultShareImageDownloader());
    public static volatile Supplier<Integer> DEFAULT_IMAGE_RES = Suppliers.ofInstance(R.drawable.default_share_image);
    public static volatile String shareImageDir = "";

    /**
     * ShareManager.share calls this first, so a supplier that yields null makes every share fail
     * with IllegalStateException before any handler is built.
     */
    public static void checkImageDownloader() {
        if (IMAGE_DOWNLOADER.get() == null) {
            throw new IllegalStateException("必须配置 ImageDownloader");
        }
    }

    /**
     * Prefers the external cache dir and falls back to the external Pictures files dir; a cache
     * dir of /sdcard/cache gives /sdcard/cache/shareImage/ with a trailing separator. Returns null
     * when neither dir is available, and the result of mkdirs is not checked.
     */
    public static String createShareImageDir(Context context) {
        File savePath = context.getExternalCacheDir();
        if (savePath == null) {
            savePath = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        }
        String path;
        if (savePath != null) {
            path = savePath.getAbsolutePath() + File.separator + "shareImage" + File.separator;
            new File(path).mkdirs();
        } else {
            path = null;
        }
        return path;
    }

    public static int getDefaultImageRes() {
        // Unboxing here means a supplier that yields null throws NullPointerException.
        return DEFAULT_IMAGE_RES.get().intValue();
    }

    public static String getShareImageDir() {
        // resolved lazily on first use
        if (StringUtils.isEmpty(shareImageDir)) {
            shareImageDir = createShareImageDir(ResourceUtil.getContext());
        }
        return shareImageDir;
    }

    public static ShareImageDownloader getImageDownloader() {
        return IMAGE_DOWNLOADER.get();
    }

    public static String getQQAppId() {
        String appId = QQ_APP_ID.get();
        Preconditions.checkArgument(!StringUtils.isEmpty(appId), "没有配置QQ AppId");
        return appId;
    }

    public static SinaConfig getSinaConfig() {
        SinaConfig config = SINA_CONFIG.get();
        Preconditions.checkNotNull(config, "没有配置新浪Config");
        Preconditions.checkArgument(!StringUtils.isEmpty(config.appKey), "sinaConfig appKey 为空");
        Preconditions.checkArgument(!StringUtils.isEmpty(config.redirectUrl), "sinaConfig redirectUrl 为空");
        Preconditions.checkArgument(!StringUtils.isEmpty(config.scope), "sinaConfig scope 为空");
        return config;
    }

    public static String getWeixinAppId() {
        String appId = WEIXIN_APP_ID.get();
        Preconditions.checkArgument(!StringUtils.isEmpty(appId), "没有配置微信 AppId");
        return appId;
    }
}
