package app.share.content;

import android.graphics.Bitmap;

import com.quavatro.ingkee.base.share.core.shareparam.ShareImage;

public class ShareContent {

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

    public ShareImage getImage() {
        return image;
    }

    public void setImage(ShareImage image) {
        this.image = image;
    }
}
