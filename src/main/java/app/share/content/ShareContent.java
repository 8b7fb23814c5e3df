/*
 * A mutable share payload: title, description and url come from the constructor, while thumb and
 * image are set later through the public fields or setImage. The ShareParams getters return the
 * fields as they are at call time, so a null field is passed on unchanged.
 */
package app.share.content;

import android.graphics.Bitmap;

import com.quavatro.ingkee.base.share.core.shareparam.ShareImage;

import app.share.params.ShareParams;

public class ShareContent implements ShareParams {

    public String title;

    public String description;

    public String url;

    public Bitmap thumb;

    public ShareImage image;

    public ShareContent(String title, String description, String url) {
        this.title = title;
        this.description = description;
        this.url = url;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public Bitmap getThumb() {
        return thumb;
    }

    public ShareImage getImage() {
        return image;
    }

    public void setImage(ShareImage image) {
        this.image = image;
    }
}
