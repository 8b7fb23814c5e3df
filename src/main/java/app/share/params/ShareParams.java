/*
 * Share content the handlers read: text fields, an optional thumb bitmap, and an image.
 */
package app.share.params;

import android.graphics.Bitmap;

import com.quavatro.ingkee.base.share.core.shareparam.ShareImage;

public interface ShareParams {
    String getTitle();

    String getDescription();

    String getUrl();

    Bitmap getThumb();

    ShareImage getImage();
}
