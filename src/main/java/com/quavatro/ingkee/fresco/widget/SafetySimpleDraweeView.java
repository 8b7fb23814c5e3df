/*
 * Extends Fresco's SimpleDraweeView so that an exception thrown while drawing is logged instead of
 * propagated. It also sizes images to a target size. The remembered `imageUri` and `callerContext`
 * let `onSizeChanged` reload at the new size. For http(s) URIs, `resolveAdjustedUri` rewrites the
 * URL through `ImageUrls` using `adjustWidth`/`adjustHeight`; for file URIs, `ResizeOptions` limit
 * the decode size. The target size comes from XML attributes, from `setAdjustSize` (mode 1) or
 * from the view's own size (mode 2).
 */
package com.quavatro.ingkee.fresco.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Size;
import android.view.ViewGroup;

import com.facebook.drawee.drawable.ForwardingDrawable;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.quavatro.ingkee.common.R;

import app.log.Logger;
import app.image.ImageUrls;

/**
 * 安全的ImageView：绘制异常不会抛出，并按View尺寸调整网络图片地址或本地图片的解码尺寸
 */
public class SafetySimpleDraweeView extends SimpleDraweeView {
    public int adjustMode = 2; //0不调整  1手动设置目标尺寸 2跟随View尺寸
    public int adjustType = 0; //图片拉取方式 0强制 1兼容  2自适应
    /**
     * -1, or another value of 0 or less, means the target size is not known yet.
     */
    public int adjustWidth = -1;
    public int adjustHeight = -1;
    /**
     * Last URI passed to setImageURI, reused by onSizeChanged to reload.
     */
    public Uri imageUri;
    public Object callerContext;

    public SafetySimpleDraweeView(Context context) {
        super(context);
        // Without attrs, readAdjustAttributes returns at once, so mode 2 and a -1 size remain.
        readAdjustAttributes(context, null);
    }

    public SafetySimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAdjustAttributes(context, attrs);
    }

    public SafetySimpleDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAdjustAttributes(context, attrs);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Any exception from the drawee draw is logged with its message only, and that frame may
        // draw nothing.
        try {
            super.onDraw(canvas);
        } catch (Exception e) {
            Logger.d(e.getMessage());
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Reloads only in follow-view mode. Width or height must differ from the old size and
        // from the last adjusted size.
        if (w > 0 && h > 0 && (w != oldw || h != oldh) &&
                adjustMode == 2 && (w != adjustWidth || h != adjustHeight)) {
            // For example, a first layout from 0x0 to 200x100 with an unknown target size records
            // 200x100 and reloads at it. The size is recorded even when the URI is neither http(s)
            // nor file, in which case nothing reloads.
            adjustWidth = w;
            adjustHeight = h;
            if (imageUri != null && ("http".equalsIgnoreCase(imageUri.getScheme()) ||
                    "https".equalsIgnoreCase(imageUri.getScheme()))) {
                super.setImageURI(resolveAdjustedUri(imageUri), callerContext);
            } else if (imageUri != null && "file".equalsIgnoreCase(imageUri.getScheme())) {
                ResizeOptions resizeOptions = new ResizeOptions(adjustWidth, adjustHeight);
                super.setImageRequest(ImageRequestBuilder.newBuilderWithSource(imageUri)
                        .setResizeOptions(resizeOptions).build());
            }
        }
        // The superclass always receives the size change, whether or not a reload happened.
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * 设置调整大小
     */
    public void setAdjustSize(int width, int height) {
        // Switches to mode 1 and stores the size. postInvalidate only redraws, so the new size
        // takes effect on the next setImageURI.
        if (width > 0 && height > 0 && (adjustWidth != width || adjustHeight != height)) {
            adjustMode = 1;
            adjustWidth = width;
            adjustHeight = height;
            postInvalidate();
        }
    }

    /**
     * Only stored; resolveAdjustedUri applies it on the next load.
     */
    public void setAdjustType(int adjustType) {
        if (this.adjustType == adjustType) {
            return;
        }
        this.adjustType = adjustType;
        postInvalidate();
    }

    @Override
    public void setImageURI(Uri uri, Object callerContext) {
        // Skips a reload only when it is the same URI, an image is shown, adjusting is on and the
        // target size is still unknown.
        if (imageUri != null && imageUri.equals(uri) && hasLoadedImage() &&
                (adjustMode != 0 && (adjustWidth <= 0 || adjustHeight <= 0))) {
            return; //避免重复设置图片
        }
        if (adjustMode != 0 && (adjustWidth <= 0 || adjustHeight <= 0)) {
            // getSize can give layout-param values such as -1 or -2 before layout. The check below
            // then treats the size as unknown and loads the URI unchanged.
            Size size = getSize();
            adjustWidth = size.getWidth();
            adjustHeight = size.getHeight();
        }
        imageUri = uri;
        this.callerContext = callerContext;

        final String scheme = (uri != null ? uri.getScheme() : null);

        if (adjustMode != 0 &&
                ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))) {
            if (adjustWidth > 0 && adjustHeight > 0) {
                super.setImageURI(resolveAdjustedUri(uri), callerContext);
            } else {
                super.setImageURI(imageUri, callerContext);
            }
        } else {
            // Reached in mode 0 or for non-http(s) schemes. File URIs are decoded at the current
            // view size, even in mode 0, and everything else, null included, goes to the
            // superclass unchanged.
            Size size = getSize();
            if ("file".equalsIgnoreCase(scheme) &&
                    size.getWidth() > 0 && size.getHeight() > 0) {
                ResizeOptions resizeOptions = new ResizeOptions(size.getWidth(), size.getHeight());
                super.setImageRequest(ImageRequestBuilder.newBuilderWithSource(imageUri)
                        .setResizeOptions(resizeOptions).build());
            } else {
                super.setImageURI(imageUri, callerContext);
            }
        }
    }

    /**
     * Counts a BitmapDrawable only while its bitmap exists and is not recycled. A Fresco
     * ForwardingDrawable counts when its current drawable has a positive intrinsic size. Any other
     * drawable type counts as not loaded.
     */
    public final boolean hasLoadedImage() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return false;
        }
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            return bitmap != null && !bitmap.isRecycled();
        } else if (drawable instanceof ForwardingDrawable) {
            drawable = drawable.getCurrent();
            return drawable.getIntrinsicHeight() > 0 && drawable.getIntrinsicWidth() > 0;
        }
        return false;
    }

    /**
     * 获取View尺寸（宽、高）
     */
    private Size getSize() {
        int width = getWidth();
        int height = getHeight();
        // Before layout, width and height are 0, so the layout params are used instead. Those may
        // be negative constants such as MATCH_PARENT, which callers treat as unknown.
        if (width <= 0 || height <= 0) {
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            if (layoutParams != null) {
                width = layoutParams.width;
                height = layoutParams.height;
            }
        }
        return new Size(width, height);
    }

    /**
     * 根据尺寸与模式变更图片地址
     */
    public final Uri resolveAdjustedUri(Uri sourceUri) {
        if (sourceUri == null) {
            return null;
        }
        // WeChat avatar URLs are returned untouched.
        if (isWeChatAvatarUri(sourceUri)) {
            return sourceUri;
        }
        String uri = sourceUri.toString();
        String adjustedUri;
        if (adjustType == 1) {
            adjustedUri = ImageUrls.scaleWithMark(uri, adjustWidth, adjustHeight);
        } else {
            // 80 and 0 are passed to ImageUrls unchanged; type 2 then swaps the "&c=0" parameter
            // for "&c=1".
            adjustedUri = ImageUrls.buildScaleUrl(uri, adjustWidth, adjustHeight, 80, 0);
            if (adjustType == 2) {
                adjustedUri = adjustedUri.replace("&c=0", "&c=1");
            }
        }
        // When the rewrite changes nothing, the original Uri object is returned instead of a
        // reparsed copy.
        if (uri.equalsIgnoreCase(adjustedUri)) {
            return sourceUri;
        }
        return Uri.parse(adjustedUri);
    }

    public final boolean isWeChatAvatarUri(Uri uri) {
        // Exact host match, so subdomains or other hosts do not count.
        return "thirdwx.qlogo.cn".equals(uri.getHost());
    }

    public final void readAdjustAttributes(Context context, AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        // In a constructor the view has no size yet, so this usually records 0 or layout-param
        // values until onSizeChanged runs.
        if (adjustMode == 2) {
            Size size = getSize();
            adjustWidth = size.getWidth();
            adjustHeight = size.getHeight();
        }
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.SafetySimpleDraweeView);
        try {
            if (mTypedArray.hasValue(R.styleable.SafetySimpleDraweeView_adjust_size)) {
                adjustMode = mTypedArray.getInt(R.styleable.SafetySimpleDraweeView_adjust_size, 0);
                // Mode 1 needs both x and y attributes with positive pixel sizes; otherwise it
                // falls back to mode 0. For example, x=100dp and y missing gives mode 0.
                if (adjustMode == 1) {
                    if (mTypedArray.hasValue(R.styleable.SafetySimpleDraweeView_adjust_size_x) &&
                            mTypedArray.hasValue(R.styleable.SafetySimpleDraweeView_adjust_size_y)) {
                        adjustWidth = mTypedArray.getDimensionPixelSize(R.styleable.SafetySimpleDraweeView_adjust_size_x, -1);
                        adjustHeight = mTypedArray.getDimensionPixelSize(R.styleable.SafetySimpleDraweeView_adjust_size_y, -1);
                        if (adjustWidth <= 0 || adjustHeight <= 0) {
                            adjustMode = 0;
                        }
                    } else {
                        adjustMode = 0;
                    }
                } else if (adjustMode == 0) {
                    // Mode 0 forgets any size. Other values, such as 2, keep the size recorded
                    // above.
                    adjustWidth = -1;
                    adjustHeight = -1;
                }
            }
            // Read whenever attrs are given, so a missing attribute resets adjustType to 0.
            adjustType = mTypedArray.getInt(R.styleable.SafetySimpleDraweeView_adjustType, 0);
        } finally {
            // Recycled in finally so the TypedArray is released even if reading throws.
            mTypedArray.recycle();
        }
    }
}
