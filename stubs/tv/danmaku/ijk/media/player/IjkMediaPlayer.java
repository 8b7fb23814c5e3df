// Stand-in for ijkplayer's IjkMediaPlayer: no native decoder here; it keeps its started state and listeners.
package tv.danmaku.ijk.media.player;

import android.os.Bundle;

public class IjkMediaPlayer implements IMediaPlayer {
    public interface OnNativeInvokeListener {
        boolean onNativeInvoke(int what, Bundle args);
    }

    public interface OnMediaCodecSelectListener {
        String onMediaCodecSelect(IMediaPlayer mp, String mimeType, int profile, int level);
    }

    public interface OnInkeMessageListener {
        void onInkeMessage(IMediaPlayer mp, int what, Bundle args);
    }

    private boolean playing;
    private OnErrorListener onErrorListener;
    private OnCompletionListener onCompletionListener;
    private OnNativeInvokeListener onNativeInvokeListener;
    private OnMediaCodecSelectListener onMediaCodecSelectListener;
    private OnInkeMessageListener onInkeMessageListener;

    @Override
    public void start() {
        // Only sets a flag, unlike the real player, which starts native playback.
        playing = true;
    }

    public void pause() {
        playing = false;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        // Listeners are stored but never called here, unlike the real player.
        onErrorListener = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnNativeInvokeListener(OnNativeInvokeListener listener) {
        onNativeInvokeListener = listener;
    }

    public void setOnMediaCodecSelectListener(OnMediaCodecSelectListener listener) {
        onMediaCodecSelectListener = listener;
    }

    public void setOnInkeMessageListener(OnInkeMessageListener listener) {
        onInkeMessageListener = listener;
    }
}
