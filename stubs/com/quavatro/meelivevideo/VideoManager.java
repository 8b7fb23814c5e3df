// Stand-in for the live video SDK's VideoManager (camera preview, beauty and RTC sending): keeps the settings and the preview/send state; no camera, encoder or RTC engine runs here.
package com.quavatro.meelivevideo;

import android.content.Context;
import android.view.Surface;

import com.quavatro.meelivevideo.device_adapt.AdaptReqCallback;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class VideoManager {
    public interface CustomInitAdpater {
        void onInitBefore(VideoManager videoManager);

        void onInitAfter(VideoManager videoManager);
    }

    private static boolean sdkLog;

    public Surface mGLSurface;

    private VideoEvent.EventListener eventListener;
    private final Map<Integer, Float> beautyParams = new HashMap<>();
    private final Map<Integer, Float> faceReshapeParams = new HashMap<>();
    private final Map<Integer, String> resourcePaths = new HashMap<>();
    private final Map<Integer, int[]> previewSizes = new HashMap<>();
    private boolean linkMode;
    private int cameraFacing;
    private int beautyMode;
    private int communicationMode;
    private int audioEncodeType;
    private int voiceGain = 100;
    private int displaySlot;
    private boolean frontMirror;
    private boolean beautyEnabled;
    private boolean audioMute;
    private boolean useSpeaker;
    private boolean previewing;
    private boolean sending;
    private boolean sendPicture;
    private String sendPicturePath;
    private String stickerPath;
    private int viewWidth;
    private int viewHeight;

    public VideoManager(Context context) {
    }

    public static void startSDKLog() {
        sdkLog = true;
    }

    public static void stopSDKLog() {
        sdkLog = false;
    }

    public void initAdapt(AdaptReqCallback callback) {
        if (callback != null) {
            callback.onAdaptReqFailure(-1, "device adaptation is not available");
        }
    }

    public void initAdapt(CustomInitAdpater adapter) {
        if (adapter != null) {
            adapter.onInitBefore(this);
            adapter.onInitAfter(this);
        }
    }

    public void setEventListener(VideoEvent.EventListener listener) {
        eventListener = listener;
    }

    public void setZegoCommunicationMode(int mode) {
        communicationMode = mode;
    }

    public void setBeautyMode(int mode) {
        beautyMode = mode;
    }

    public int getCameraFacing() {
        return cameraFacing;
    }

    public void setCameraFacing(int facing) {
        cameraFacing = facing;
    }

    public void switchCameraFacing() {
        cameraFacing = cameraFacing == 1 ? 0 : 1;
    }

    public void switchCameraFacing(Object callback) {
        switchCameraFacing();
    }

    public int[] getPreviewWH(int facing) {
        return previewSizes.get(facing);
    }

    public void setFrontMirror(boolean mirror) {
        frontMirror = mirror;
    }

    public void enableBeauty(boolean enable) {
        beautyEnabled = enable;
    }

    public void setParamBeauty(int type, float value) {
        beautyParams.put(type, value);
    }

    public void setParamBeauty(int type, int value) {
        setParamBeauty(type, (float) value);
    }

    public void setParamFaceReshape(int type, float value) {
        faceReshapeParams.put(type, value);
    }

    public void setParamFaceReshape(int type, int value) {
        setParamFaceReshape(type, (float) value);
    }

    public boolean loadResourcePath(int type, String path) {
        if (path == null || !new File(path).exists()) {
            return false;
        }
        resourcePaths.put(type, path);
        return true;
    }

    public void setSticker(String bundlePath, boolean enable) {
        stickerPath = enable ? bundlePath : null;
    }

    public void initView(Surface surface, int width, int height) {
        mGLSurface = surface;
        viewWidth = width;
        viewHeight = height;
    }

    public void setNewSurface(Surface surface) {
        mGLSurface = surface;
    }

    public void setNewScWH(int width, int height) {
        viewWidth = width;
        viewHeight = height;
    }

    public void startPreview(Object callback) {
        if (mGLSurface == null) {
            return;
        }
        previewing = true;
        if (!previewSizes.containsKey(cameraFacing)) {
            previewSizes.put(cameraFacing, new int[]{viewWidth, viewHeight});
        }
    }

    public void stopPreview() {
        previewing = false;
    }

    public void destroySurfaceView() {
        mGLSurface = null;
    }

    public void setAudioEncodeType(int type) {
        audioEncodeType = type;
    }

    public void KronosSetDisPlaySlot(int slot) {
        displaySlot = slot;
    }

    public void enableLinkMode(boolean enable, boolean audioOnly) {
        linkMode = enable;
    }

    public void startSend(String mixUrl, boolean audioOnly) {
        if (mixUrl == null) {
            return;
        }
        sending = true;
    }

    public void stopMusic() {
    }

    public int getVoicePower() {
        return 0;
    }

    public boolean isSending() {
        return sending;
    }

    public void stopSend() {
        sending = false;
    }

    public void setVoiceGain(int gain) {
        voiceGain = gain;
    }

    public void setUseSpeaker(boolean useSpeaker) {
        this.useSpeaker = useSpeaker;
    }

    public void setUseSpeaker(boolean useSpeaker, boolean communication) {
        this.useSpeaker = useSpeaker;
    }

    public void setSendPicture(boolean enable, String path, Object bitmap) {
        sendPicture = enable;
        sendPicturePath = path;
    }

    public void setAudioMute(boolean mute) {
        audioMute = mute;
    }

    public int getAudioRecordSid() {
        return 0;
    }

    public void finalRelease() {
        sending = false;
        previewing = false;
    }

    public void release() {
        finalRelease();
        mGLSurface = null;
        eventListener = null;
    }
}
