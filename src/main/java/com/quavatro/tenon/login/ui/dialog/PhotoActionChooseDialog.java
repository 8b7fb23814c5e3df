/*
 * Dialog that lets the user pick photos from the album, take a photo with the camera, delete the
 * current photo or cancel. onClick starts the chosen PhotoSelector flow and dismisses the dialog.
 * The photos come back later through an anonymous callback and deliverResult, which hands them to
 * returnResult and on to the ActionListener. The delete button is shown and wired only once a
 * DeleteListener is set.
 */
package com.quavatro.tenon.login.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.quavatro.ingkee.photoselector.album.PhotoInfo;
import com.quavatro.tenon.login.R;

import app.log.Logger;
import app.base.kit.photo.select.PhotoSelector;
import app.toast.ToastUtil;
import app.camera.CameraUriHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PhotoActionChooseDialog extends Dialog implements View.OnClickListener {
    public int maxCount;
    public int columnCount;
    public boolean multiSelect;
    public boolean cropEnabled;
    public Activity activity;
    public ActionListener actionListener;
    public DeleteListener deleteListener;

    protected PhotoActionChooseDialog() {
        super(null);
    }

    /**
     * Static entry point the anonymous selector callbacks use to reach returnResult on the outer
     * dialog.
     */
    public static void deliverResult(PhotoActionChooseDialog dialog, List list) {
        dialog.returnResult(list);
    }

    /**
     * Logs each selected path, then passes the same list to the listener; a null list skips the
     * logging but is still passed on.
     */
    public final void returnResult(List<PhotoInfo> selectedPhotos) {
        if (selectedPhotos != null) {
            Iterator<PhotoInfo> iterator = selectedPhotos.iterator();

            while (iterator.hasNext()) {
                PhotoInfo photo = iterator.next();
                Logger.log("PhotoActionChooseDialog", "returnResult = " + photo.path);
            }
        }

        if (this.actionListener != null) {
            this.actionListener.onPhotosSelected(selectedPhotos);
        }

    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.btn_photoalbum) {
            // 检查是否开启了多选功能
            if (this.multiSelect) {
                // In multi-select mode the crop flag and a 1.0F ratio are passed, and the limit is
                // maxCount. A null or empty selection never reaches the listener.
                PhotoSelector.openMultiSelector(this.activity, cropEnabled, 1.0F, this.maxCount, new PhotoSelector.PhotoSelectCallback() {
                    @Override
                    public void onSelected(List<PhotoInfo> selectedPhotos) {
                        if (selectedPhotos != null && !selectedPhotos.isEmpty()) {
                            PhotoActionChooseDialog.deliverResult(PhotoActionChooseDialog.this, selectedPhotos);
                        }
                    }
                });
            } else {
                // 单选模式
                PhotoSelector.openAlbum(this.activity, this.maxCount, this.columnCount, new PhotoSelector.PhotoSelectCallback() {
                    @Override
                    public void onSelected(List<PhotoInfo> photoList) {
                        PhotoActionChooseDialog.deliverResult(PhotoActionChooseDialog.this, photoList);
                    }
                });
            }
            // The dialog closes right after the selector starts, so the result arrives after
            // dismissal.
            this.dismiss();

        } else if (i == R.id.btn_take_photo) {
            // If the owner activity is missing or closing, the method returns without dismissing
            // the dialog.
            Activity ownerActivity = this.getOwnerActivity();
            if (ownerActivity == null || ownerActivity.isFinishing() || ownerActivity.isDestroyed()) {
                return;
            }
            // A result other than 0 (PERMISSION_GRANTED) for any one of the three permissions
            // shows a toast asking for them instead of opening the camera.
            if (ContextCompat.checkSelfPermission(ownerActivity, "android.permission.CAMERA") != 0 || ContextCompat.checkSelfPermission(ownerActivity, "android.permission.READ_EXTERNAL_STORAGE") != 0 || ContextCompat.checkSelfPermission(ownerActivity, "android.permission.WRITE_EXTERNAL_STORAGE") != 0) {
                ToastUtil.show("请允许相应权限");
            } else {
                Uri androidQUri = CameraUriHelper.createImageUri();
                PhotoSelector.takePhoto(activity, androidQUri, cropEnabled, 1.0F, new PhotoSelector.PhotoSelectCallback() {
                    @Override
                    public void onSelected(List<PhotoInfo> data) {
                        // Copies the callback's list into a new ArrayList before it is delivered.
                        ArrayList<PhotoInfo> normalizedList = new ArrayList<>(data);
                        PhotoActionChooseDialog.deliverResult(PhotoActionChooseDialog.this, normalizedList);
                    }
                });
            }
            this.dismiss();
        } else if (i == R.id.btn_del) {
            if (this.deleteListener != null) {
                this.deleteListener.onDelete();
            }
            this.dismiss();
        } else if (i == R.id.btn_cancel) {
            this.dismiss();
        }
    }

    /**
     * Sets the listener that receives the selected photos.
     */
    public void setOnActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Sets the listener for the delete action and shows the delete button.
     */
    public void setOnDeleteListener(DeleteListener deleteListener) {
        // Passing null clears the listener but leaves the button's earlier visibility and click
        // handler in place.
        this.deleteListener = deleteListener;
        if (this.deleteListener != null) {
            View btnDel = this.findViewById(R.id.btn_del);
            btnDel.setOnClickListener(this);
            btnDel.setVisibility(View.VISIBLE);
        }
    }

    public interface DeleteListener {
        void onDelete();
    }

    public interface ActionListener {
        void onPhotosSelected(List<PhotoInfo> resultList);
    }
}
