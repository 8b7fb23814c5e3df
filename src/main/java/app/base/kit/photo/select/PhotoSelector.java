/*
 * Opens the camera or an image picker for an activity and reports the chosen images to a callback
 * as PhotoInfo objects built from file paths. Each entry point builds a Request and passes it to
 * start, which adds a ResultFragment with no view. In onCreate the fragment launches the system
 * intent. When crop is on and one image comes back, it then opens the system crop activity. It
 * copies content Uris into the cache directory, removes itself and calls the callback. The Request
 * sits in a plain field, so a fragment the system recreates finds it null and removes itself
 * without calling back.
 */
package app.base.kit.photo.select;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.quavatro.ingkee.photoselector.album.PhotoInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public final class PhotoSelector {

    /**
     * The defaults form a chain from onPhotosSelected to onSelected to onPhotoSelected, which does
     * nothing, so an implementer can override any one level; deliver enters at onPhotosSelected.
     */
    public interface PhotoSelectCallback {
        default void onPhotosSelected(List<PhotoInfo> photos) {
            onSelected(photos);
        }

        default void onSelected(List<PhotoInfo> photos) {
            onPhotoSelected(photos);
        }

        default void onPhotoSelected(List<PhotoInfo> photos) {
        }
    }

    /**
     * Makes the last step of the chain abstract, so one method receives the list.
     */
    public interface OnPhotoSelected extends PhotoSelectCallback {
        @Override
        void onPhotoSelected(List<PhotoInfo> photos);
    }

    private PhotoSelector() {
    }

    public static void takePhoto(Activity activity, Uri output, boolean crop, float aspectRatio, PhotoSelectCallback callback) {
        start(activity, Request.camera(output, crop, aspectRatio, callback));
    }

    public static void takePhoto(Activity activity, String outputPath, boolean crop, float aspectRatio, PhotoSelectCallback callback) {
        // The path becomes a file Uri; shareable later turns it into a FileProvider Uri for the
        // camera app.
        start(activity, Request.camera(Uri.fromFile(new File(outputPath)), crop, aspectRatio, callback));
    }

    public static void openCamera(Activity activity, Uri output, boolean crop, float aspectRatio, PhotoSelectCallback callback) {
        takePhoto(activity, output, crop, aspectRatio, callback);
    }

    /**
     * Like openCamera, this forwards to takePhoto, so it captures with the camera and crops only
     * when crop is true.
     */
    public static void cropImage(Activity activity, Uri output, boolean crop, float aspectRatio, PhotoSelectCallback callback) {
        takePhoto(activity, output, crop, aspectRatio, callback);
    }

    public static void openAlbum(Activity activity, int maxCount, int columnCount, PhotoSelectCallback callback) {
        // A multi-pick with no crop and no camera entry, so the aspect ratio of 1 has no effect.
        start(activity, Request.album(maxCount, false, 1f, false, callback));
    }

    public static void openAlbum(Activity activity, boolean crop, float aspectRatio, int columnCount, PhotoSelectCallback callback) {
        // Picks one image, cropped when crop is true.
        start(activity, Request.album(1, crop, aspectRatio, false, callback));
    }

    public static void pickFromAlbum(Activity activity, boolean crop, float aspectRatio, int columnCount, PhotoSelectCallback callback) {
        openAlbum(activity, crop, aspectRatio, columnCount, callback);
    }

    public static void selectPhoto(Activity activity, boolean crop, float aspectRatio, int columnCount, PhotoSelectCallback callback) {
        openAlbum(activity, crop, aspectRatio, columnCount, callback);
    }

    public static void selectImages(Activity activity, boolean crop, float aspectRatio, int columnCount, PhotoSelectCallback callback) {
        openAlbum(activity, crop, aspectRatio, columnCount, callback);
    }

    public static void openMultiSelector(Activity activity, boolean crop, float aspectRatio, int limit, PhotoSelectCallback callback) {
        // Cropping happens only when exactly one image comes back, so several picks under a limit
        // above 1 are delivered uncropped.
        start(activity, Request.album(limit, crop, aspectRatio, false, callback));
    }

    public static void select(Activity activity, boolean showCaptureItem, float aspectRatio, int limit, PhotoSelectCallback callback) {
        // showCaptureItem adds a camera entry to the chooser; this path never crops.
        start(activity, Request.album(limit, false, aspectRatio, showCaptureItem, callback));
    }

    public static void selectPhotos(Activity activity, boolean showCaptureItem, float aspectRatio, int limit, PhotoSelectCallback callback) {
        select(activity, showCaptureItem, aspectRatio, limit, callback);
    }

    private static void start(Activity activity, Request request) {
        ResultFragment fragment = new ResultFragment();
        fragment.request = request;
        // commitAllowingStateLoss lets the add go through even after the activity has saved its
        // state; the fragment is found only by its tag.
        activity.getFragmentManager().beginTransaction().add(fragment, ResultFragment.TAG).commitAllowingStateLoss();
    }

    static final class Request {
        boolean camera;
        Uri output;
        int limit;
        boolean crop;
        float aspectRatio;
        boolean showCaptureItem;
        PhotoSelectCallback callback;

        static Request camera(Uri output, boolean crop, float aspectRatio, PhotoSelectCallback callback) {
            Request r = new Request();
            r.camera = true;
            r.output = output;
            // A camera request always yields one image.
            r.limit = 1;
            r.crop = crop;
            r.aspectRatio = aspectRatio;
            r.callback = callback;
            return r;
        }

        static Request album(int limit, boolean crop, float aspectRatio, boolean showCaptureItem, PhotoSelectCallback callback) {
            Request r = new Request();
            // Limits below 1 become 1, e.g. 0 or -3 gives a single pick.
            r.limit = Math.max(1, limit);
            r.crop = crop;
            r.aspectRatio = aspectRatio;
            r.showCaptureItem = showCaptureItem;
            r.callback = callback;
            return r;
        }
    }

    public static final class ResultFragment extends Fragment {
        static final String TAG = "PhotoSelector";
        private static final int CODE_PICK = 0x5101;
        private static final int CODE_CROP = 0x5102;

        /**
         * Set by start before the commit, so it is in place when onCreate runs.
         */
        Request request;
        /**
         * The capture target; it is the result when the camera returns no data.
         */
        private Uri captureUri;
        private File cropFile;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (request == null) {
                finish();
                return;
            }
            // Both the camera and album paths return under CODE_PICK; only the crop result uses
            // CODE_CROP.
            startActivityForResult(request.camera ? captureIntent(request.output) : albumIntent(), CODE_PICK);
        }

        private Intent captureIntent(Uri output) {
            captureUri = output;
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera writes to this Uri; the grant flags let it read and write a FileProvider
            // Uri of this app.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, shareable(output));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            return intent;
        }

        private Intent albumIntent() {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.setType("image/*");
            pick.addCategory(Intent.CATEGORY_OPENABLE);
            if (request.limit > 1) {
                // Asks for multiple selection only when more than one image is allowed; a picker
                // may still return one.
                pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            }
            if (!request.showCaptureItem) {
                return pick;
            }
            // The chooser lists the picker apps plus a camera intent aimed at a new cache file,
            // and captureUri is set to that file, so a camera result without data falls back to
            // it.
            Intent chooser = Intent.createChooser(pick, null);
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                    new Intent[]{captureIntent(Uri.fromFile(newFile("capture")))});
            return chooser;
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (resultCode != Activity.RESULT_OK) {
                // Cancelling or failing removes the fragment without calling the callback.
                finish();
                return;
            }
            if (requestCode == CODE_CROP) {
                // The crop result is the file startCrop created.
                deliver(listOf(cropFile.getAbsolutePath()));
                return;
            }
            List<Uri> uris = new ArrayList<>();
            if (data != null && data.getClipData() != null) {
                ClipData clip = data.getClipData();
                // Items beyond the limit are ignored, e.g. 5 picks with limit 3 keep the first 3.
                for (int i = 0; i < clip.getItemCount() && uris.size() < request.limit; i++) {
                    uris.add(clip.getItemAt(i).getUri());
                }
            } else if (data != null && data.getData() != null) {
                uris.add(data.getData());
            } else if (captureUri != null) {
                // Without data and without a capture target the list stays empty, and the callback
                // gets an empty list.
                uris.add(captureUri);
            }
            // If no crop activity exists, startCrop returns false and the uncropped image is
            // delivered.
            if (request.crop && uris.size() == 1 && startCrop(uris.get(0))) {
                return;
            }
            List<String> paths = new ArrayList<>();
            for (Uri uri : uris) {
                String path = pathOf(uri);
                // Uris that cannot be read or copied are left out, so the list can be shorter than
                // the selection.
                if (path != null) {
                    paths.add(path);
                }
            }
            deliver(listOf(paths.toArray(new String[0])));
        }

        private boolean startCrop(Uri source) {
            cropFile = newFile("crop");
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(source, "image/*");
            intent.putExtra("crop", "true");
            // The ratio is passed as integers scaled by 1000, e.g. 0.75 gives aspectX 750 and
            // aspectY 1000.
            intent.putExtra("aspectX", Math.round(request.aspectRatio * 1000));
            intent.putExtra("aspectY", 1000);
            intent.putExtra("scale", true);
            intent.putExtra("return-data", false);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // Checks for a crop activity before any Uri is converted or the crop file is handed
            // out.
            if (intent.resolveActivity(getActivity().getPackageManager()) == null) {
                return false;
            }
            // File Uris are replaced by FileProvider Uris only after the check succeeds.
            intent.setDataAndType(shareable(source), "image/*");
            Uri output = shareable(Uri.fromFile(cropFile));
            intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
            // the grant flags reach the data and the clip, not the extras
            intent.setClipData(ClipData.newRawUri(null, output));
            startActivityForResult(intent, CODE_CROP);
            return true;
        }

        /** A file of this app as its FileProvider hands it to another app; other Uris as they are. */
        private Uri shareable(Uri uri) {
            if (!"file".equals(uri.getScheme())) {
                return uri;
            }
            // getUriForFile throws unless a FileProvider with this authority, the package name
            // plus ".fileprovider", covers the file.
            return FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".fileprovider", new File(uri.getPath()));
        }

        private String pathOf(Uri uri) {
            if ("file".equals(uri.getScheme())) {
                // A file Uri is used directly, without copying.
                return uri.getPath();
            }
            File file = newFile("pick");
            // A content Uri is copied into a cache file so the callback gets a path; both streams
            // are closed on every exit.
            try (InputStream in = getActivity().getContentResolver().openInputStream(uri);
                 OutputStream out = new FileOutputStream(file)) {
                if (in == null) {
                    return null;
                }
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } catch (IOException e) {
                return null;
            }
            return file.getAbsolutePath();
        }

        private File newFile(String prefix) {
            File dir = new File(getActivity().getCacheDir(), "photo_selector");
            dir.mkdirs();
            // The nanoTime suffix keeps file names apart between calls.
            return new File(dir, prefix + "_" + System.nanoTime() + ".jpg");
        }

        private static List<PhotoInfo> listOf(String... paths) {
            List<PhotoInfo> list = new ArrayList<>();
            for (String path : paths) {
                list.add(new PhotoInfo(path));
            }
            return list;
        }

        private void deliver(List<PhotoInfo> photos) {
            // The callback is read before finish, which only schedules the removal; the callback
            // then runs.
            PhotoSelectCallback callback = request.callback;
            finish();
            callback.onPhotosSelected(photos);
        }

        private void finish() {
            FragmentManager manager = getFragmentManager();
            // getFragmentManager is null when the fragment is not attached, and then nothing is
            // removed.
            if (manager != null) {
                manager.beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}
