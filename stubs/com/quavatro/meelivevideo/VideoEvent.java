// Stand-in for the live video SDK's VideoEvent: the listener interfaces of the player and the sender.
package com.quavatro.meelivevideo;

public class VideoEvent {
    public interface EventListener {
        void onVideoEvent(int event);
    }

    public interface VideoSizeChangedListener {
        void OnVideoSizeChanged(int width, int height);
    }

    public interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(int width, int height, boolean mirror);
    }

    public interface VideoRotationChangedEventListener {
        void OnVideoRotationChangedDegree(int degree);
    }

    public interface CacheDownloadInfoEventListener {
        void OnCacheDownloadInfoEventListener(String eventType, String url);
    }
}
