/*
 * Downloads and decodes an image through Fresco and writes it as a PNG into the image cache
 * directory, emitting the file's absolute path. fetchImage starts the pipeline fetch at once, and
 * SaveSubscriber attaches to that data source only when the Observable is subscribed. Callbacks
 * run on the caller-thread executor, so the file is written on whichever thread the pipeline
 * delivers the result from.
 */
package app.image;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import app.cache.CacheDirs;
import app.util.ResourceUtil;
import rx.Observable;
import rx.Subscriber;

public class ImageSaver {
    public static Observable<String> fetchImage(String url, String fileName, int expectedWidth, int expectedHeight) {
        // An empty URL or file name gives an empty Observable without touching the pipeline.
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(fileName)) {
            ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url));
            builder.setProgressiveRenderingEnabled(true);
            // Resizing is requested only when both sizes are positive; otherwise the image decodes
            // at full size.
            if (expectedWidth > 0 && expectedHeight > 0) {
                builder.setResizeOptions(ResizeOptions.forDimensions(expectedWidth, expectedHeight));
            }
            DataSource<CloseableReference<CloseableImage>> source = Fresco.getImagePipeline().fetchDecodedImage(builder.build(), ResourceUtil.getAppContext());
            // The image is stored under the file name without its extension
            String baseName = fileName;
            if (fileName.contains(".")) {
                // Only the last extension is dropped: "photo.v2.png" is saved as "photo.v2", a
                // file name that has no extension.
                baseName = fileName.substring(0, fileName.lastIndexOf("."));
            }
            return Observable.create(new SaveSubscriber(source, baseName));
        }
        return Observable.empty();
    }

    /**
     * Bridges the Fresco data source to an Rx subscriber: a failure becomes onError, and a decoded
     * bitmap becomes one onNext carrying the saved path.
     */
    public static class SaveSubscriber implements Observable.OnSubscribe<String> {
        public DataSource<CloseableReference<CloseableImage>> source;
        public String fileName;

        public SaveSubscriber(DataSource<CloseableReference<CloseableImage>> dataSource, String fileName) {
            this.source = dataSource;
            this.fileName = fileName;
        }

        @Override
        public void call(Subscriber<? super String> subscriber) {
            this.source.subscribe(new BaseBitmapDataSubscriber() {
                @Override
                public void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                    subscriber.onError(dataSource.getFailureCause());
                }

                @Override
                public void onNewResultImpl(Bitmap bitmap) {
                    File file = new File(CacheDirs.getImageCacheDir());
                    if (!file.exists()) {
                        // mkdir creates only the last directory level, so the parent of the cache
                        // directory has to exist.
                        file.mkdir();
                    }
                    File imageFile = new File(file, SaveSubscriber.this.fileName);
                    // An existing file is left as it is, and no path is emitted for this request.
                    if (imageFile.exists()) {
                        return;
                    }
                    try {
                        FileOutputStream fileOutputStream = new FileOutputStream(imageFile);
                        // PNG is lossless, so the quality value 100 does not change the output.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                        fileOutputStream.flush();
                        fileOutputStream.close();
                        subscriber.onNext(imageFile.getAbsolutePath());
                    } catch (IOException e) {
                        e.printStackTrace();
                        subscriber.onError(e);
                    }
                }
            }, CallerThreadExecutor.getInstance());
        }
    }
}
