/*
 * Small helpers: a digits-only check, and loading a URL, or a resource placeholder, into a drawee
 * view.
 */
package app.image;

import android.net.Uri;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;

import app.device.StringUtils;

public class ImageHelper {
    public static boolean isNumeric(String str) {
        if (str != null && str.length() != 0) {
            int length = str.length();
            // Scans from the end; null or "" give false, and Character.isDigit also accepts
            // non-ASCII digits.
            while (--length >= 0) {
                if (!Character.isDigit(str.charAt(length))) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    public static void loadUrlImage(String url, SimpleDraweeView view) {
        loadUrlOrResource(url, view, 0);
    }

    public static void loadUrlOrResource(String url, SimpleDraweeView view, int placeholderResId) {
        if (!StringUtils.isEmpty(url)) {
            // A non-empty URL goes through the scaling proxy at half the screen width and is
            // loaded with the default cache.
            ImageDisplay.loadImage(view, ImageUrls.scaleToHalfScreenWidth(url), ImageRequest.CacheChoice.DEFAULT);
        } else if (placeholderResId > 0) {
            view.setImageURI(Uri.parse("res://com.quavatro.ingkee/" + placeholderResId));
        }
    }
}
