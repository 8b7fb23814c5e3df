/*
 * Points a Fresco SimpleDraweeView at an image URL, skipping the request when the URL equals the
 * string kept in the view's tag. The loaders other than the blur one store the URL in the tag
 * before setting a new controller that reuses the old one, so a repeat call with the same URL does
 * nothing. The blur variant hands off to BlurImageLoader on API 18 and up, and always returns a
 * Subscription.
 */
package app.image;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.Priority;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.quavatro.ingkee.network.http.DefaultSubscriber;

import rx.Observable;
import rx.Subscription;

public class ImageDisplay {
    public static Subscription loadBlurImage(SimpleDraweeView view, String url, ImageRequest.CacheChoice cacheChoice, int radius) {
        Subscription subscription = null;
        // The tag holds the last URL loaded, and a missing tag counts as "", so any non-empty URL
        // loads. url must be non-null, since compareTo is called on it, and the tag is cast to
        // String.
        if (view != null && url.compareTo(view.getTag() != null ? (String) view.getTag() : "") != 0) {
            if (Build.VERSION.SDK_INT >= 18) {
                subscription = BlurImageLoader.loadBlurred(view, url, radius);
            } else {
                // Below API 18 the image is loaded plainly, without blur, and radius is not used.
                view.setController(Fresco.newDraweeControllerBuilder().setOldController(view.getController()).setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(url)).setCacheChoice(cacheChoice).build()).build());
            }
        }
        if (subscription == null) {
            // When no blur load was started (same URL, null view or the pre-18 path), a
            // subscription to an empty stream is returned, so callers can unsubscribe without a
            // null check.
            return Observable.empty().subscribe(new DefaultSubscriber<>("ImageCache updateBlurImageFromNetwork()"));
        }
        return subscription;
    }

    public static void loadResizedImage(SimpleDraweeView view, String url, int width, int height, ImageRequest.CacheChoice cacheChoice) {
        // Unlike loadImage, there is no null check on view or url here.
        if (url.compareTo(view.getTag() != null ? (String) view.getTag() : "") != 0) {
            view.setTag(url);
            // Requests decoding at width×height, allows a local thumbnail preview first, and asks
            // for high priority.
            view.setController(Fresco.newDraweeControllerBuilder().setOldController(view.getController()).setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(url)).setLocalThumbnailPreviewsEnabled(true).setCacheChoice(cacheChoice).setResizeOptions(new ResizeOptions(width, height)).setRequestPriority(Priority.HIGH).build()).build());
        }
    }

    public static void loadImage(SimpleDraweeView view, String url, ImageRequest.CacheChoice cacheChoice) {
        // The only loader that also skips a null view or an empty URL.
        if (view != null && !TextUtils.isEmpty(url) && url.compareTo(view.getTag() != null ? (String) view.getTag() : "") != 0) {
            view.setTag(url);
            view.setController(Fresco.newDraweeControllerBuilder().setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(url)).setCacheChoice(cacheChoice).build()).setOldController(view.getController()).build());
        }
    }

    public static void loadImageWithAutoPlay(SimpleDraweeView view, String url, ImageRequest.CacheChoice cacheChoice, boolean autoPlay) {
        if (url.compareTo(view.getTag() != null ? (String) view.getTag() : "") != 0) {
            view.setTag(url);
            // autoPlay controls whether animated images start on their own; loadAnimatedImage is
            // the same with it fixed to true.
            view.setController(Fresco.newDraweeControllerBuilder().setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(url)).setCacheChoice(cacheChoice).build()).setAutoPlayAnimations(autoPlay).setOldController(view.getController()).build());
        }
    }

    public static void loadAnimatedImage(SimpleDraweeView view, String url, ImageRequest.CacheChoice cacheChoice) {
        if (url.compareTo(view.getTag() != null ? (String) view.getTag() : "") != 0) {
            view.setTag(url);
            view.setController(Fresco.newDraweeControllerBuilder().setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(url)).setCacheChoice(cacheChoice).build()).setAutoPlayAnimations(true).setOldController(view.getController()).build());
        }
    }
}
