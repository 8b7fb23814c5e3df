/*
 * Renders a poster bitmap from the share's picture and text, saves it as a PNG file, and reports
 * the file's absolute path through notifyProgress before notifySuccess. When there is neither a
 * thumb nor an image url, share() draws over the app's default image resource. Otherwise the
 * parent class supplies the bitmap, possibly after a download, and then calls onBitmapReady.
 * draw() measures every text block first, sizes the bitmap to fit, then paints the blocks in the
 * same order.
 */
package app.share.handler.local;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.quavatro.ingkee.base.share.core.ShareException;
import com.quavatro.ingkee.base.share.core.ShareTarget;
import com.quavatro.ingkee.base.share.core.shareparam.ShareImage;

import app.device.StringUtils;
import app.share.ShareConfig;
import app.share.ShareListener;
import app.share.params.ShareParams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Draws the share as one picture (image, title, description, link) and writes it as a PNG into
 * ShareConfig's share image dir.
 */
public class GeneratePicShareHandler extends LocalImageShareHandler {
    /**
     * Poster width in pixels; the picture is scaled to this width, keeping its aspect ratio.
     */
    private static final int WIDTH = 720;
    /**
     * Side and top margin; half of it separates the text blocks.
     */
    private static final int PADDING = 40;

    public GeneratePicShareHandler(Activity activity, ShareListener listener) {
        super(activity, listener);
    }

    @Override
    public ShareTarget getTarget() {
        return ShareTarget.GENERATE_PIC;
    }

    @Override
    public void share(ShareParams params) throws ShareException {
        ShareImage image = params.getImage();
        // This is the same test the parent uses to throw on a missing image. Checking it here
        // first lets a picture-less share still get a poster.
        if (params.getThumb() == null && (image == null || StringUtils.isEmpty(image.getUrl()))) {
            onBitmapReady(params, BitmapFactory.decodeResource(activity.getResources(), ShareConfig.getDefaultImageRes()));
            return;
        }
        super.share(params);
    }

    @Override
    protected void onBitmapReady(ShareParams params, Bitmap picture) throws ShareException {
        // release() clears the activity; a bitmap arriving after that returns here without
        // notifying.
        if (activity == null) {
            return;
        }
        String dir = ShareConfig.getShareImageDir();
        if (StringUtils.isEmpty(dir)) {
            throw new ShareException("没有可写的图片目录");
        }
        Bitmap poster = draw(params, picture);
        // The millisecond timestamp keeps file names apart for shares made at different
        // milliseconds.
        File file = new File(dir, "share_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            poster.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new ShareException("图片生成失败: " + e.getMessage());
        } finally {
            // The poster is recycled whether or not writing succeeded; the source picture is not
            // recycled here.
            poster.recycle();
        }
        // Listeners receive the saved file path as a progress message, then success.
        notifyProgress(file.getAbsolutePath());
        notifySuccess();
    }

    private static Bitmap draw(ShareParams params, Bitmap picture) {
        // Text is 640 px wide: 720 minus 40 on each side.
        int textWidth = WIDTH - PADDING * 2;
        StaticLayout title = layout(params.getTitle(), 40, Color.BLACK, true, textWidth);
        StaticLayout description = layout(params.getDescription(), 28, Color.DKGRAY, false, textWidth);
        StaticLayout link = layout(params.getUrl(), 22, Color.GRAY, false, textWidth);
        int pictureHeight = 0;
        if (picture != null && picture.getWidth() > 0) {
            // Scaled to full width: a 1080x1920 picture gives 1920*720/1080 = 1280 px.
            pictureHeight = picture.getHeight() * WIDTH / picture.getWidth();
        }
        // The height adds up the picture, the top padding, each present text block plus 20 px, and
        // a final 20 px. With the 1280 px picture and only a 50 px title, that is 1280+40+70+20 =
        // 1410.
        int height = pictureHeight + PADDING;
        for (StaticLayout text : new StaticLayout[]{title, description, link}) {
            if (text != null) {
                height += text.getHeight() + PADDING / 2;
            }
        }
        height += PADDING / 2;
        // ARGB_8888 uses four bytes per pixel, so the poster holds 720*height*4 bytes until
        // recycled.
        Bitmap poster = Bitmap.createBitmap(WIDTH, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(poster);
        canvas.drawColor(Color.WHITE);
        if (pictureHeight > 0) {
            canvas.drawBitmap(picture, null, new Rect(0, 0, WIDTH, pictureHeight), null);
        }
        // Drawing walks the same order and spacing as the height sum, so the last block ends 40 px
        // above the bottom edge.
        int top = pictureHeight + PADDING;
        for (StaticLayout text : new StaticLayout[]{title, description, link}) {
            if (text != null) {
                // save and restore undo the translate, so each block is offset from the unshifted
                // canvas.
                canvas.save();
                canvas.translate(PADDING, top);
                text.draw(canvas);
                canvas.restore();
                top += text.getHeight() + PADDING / 2;
            }
        }
        return poster;
    }

    private static StaticLayout layout(String text, int size, int color, boolean bold, int width) {
        // An empty field yields null, which draw() skips in both loops, adding no height.
        if (StringUtils.isEmpty(text)) {
            return null;
        }
        TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        paint.setTextSize(size);
        paint.setColor(color);
        if (bold) {
            paint.setTypeface(Typeface.DEFAULT_BOLD);
        }
        // Wraps the text to the given width with left-aligned lines; the layout's height counts
        // every wrapped line.
        return StaticLayout.Builder.obtain(text, 0, text.length(), paint, width)
                .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                .build();
    }
}
