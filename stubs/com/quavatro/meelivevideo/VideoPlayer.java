// Stand-in for the live video SDK's VideoPlayer: keeps the stream, display and audio settings and the play state; there is no network stream or decoder here.
package com.quavatro.meelivevideo;

import android.content.Context;
import android.view.Surface;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class VideoPlayer {
    public enum PlayerStreamType {
        PLAYER_STREAM_TYPE_LIVE,
        PLAYER_STREAM_TYPE_VOD
    }

    public IjkMediaPlayer ijkMediaPlayer;

    private VideoEvent.EventListener eventListener;
    private VideoEvent.VideoSizeChangedListener videoSizeChangedListener;
    private VideoEvent.OnVideoSizeChangedListener onVideoSizeChangedListener;
    private Surface display;
    private String streamUrl;
    private PlayerStreamType streamType = PlayerStreamType.PLAYER_STREAM_TYPE_LIVE;
    private boolean loopPlay;
    private boolean audioMute;
    private float volume = 1f;
    private int audioSid;
    private boolean playing;
    private long startedAt;
    private long playedBefore;

    public VideoPlayer(Context context) {
        ijkMediaPlayer = new IjkMediaPlayer();
    }

    public void setEventListener(VideoEvent.EventListener listener) {
        eventListener = listener;
    }

    public void setVideoSizeChangedListener(VideoEvent.VideoSizeChangedListener listener) {
        videoSizeChangedListener = listener;
    }

    public void setVideoSizeChangedListener(VideoEvent.OnVideoSizeChangedListener listener) {
        onVideoSizeChangedListener = listener;
    }

    public void setDisplay(Surface surface) {
        display = surface;
    }

    public void setStreamType(PlayerStreamType type) {
        streamType = type;
    }

    public void setStreamUrl(String url, boolean isLocal) {
        streamUrl = url;
    }

    public String getStreamURL() {
        return streamUrl;
    }

    public void playCache(String vid, String path) {
        streamUrl = path;
        start();
    }

    public void setLoopPlay(boolean loop) {
        loopPlay = loop;
    }

    public void setAudioMute(boolean mute) {
        audioMute = mute;
    }

    public void setAllVolume(float volume) {
        this.volume = volume;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public void setAudioSID(int sid) {
        audioSid = sid;
    }

    public void start() {
        if (streamUrl == null) {
            return;
        }
        if (ijkMediaPlayer == null) {
            ijkMediaPlayer = new IjkMediaPlayer();
        }
        ijkMediaPlayer.start();
        if (!playing) {
            playing = true;
            startedAt = System.currentTimeMillis();
        }
    }

    public void pause() {
        if (playing) {
            playedBefore += System.currentTimeMillis() - startedAt;
            playing = false;
        }
    }

    public void stop() {
        playing = false;
        playedBefore = 0;
    }

    public void release() {
        stop();
        ijkMediaPlayer = null;
        display = null;
    }

    public int getVoicePower() {
        return 0;
    }

    public boolean isPlaying() {
        return playing;
    }

    public long getCurrentPosition() {
        return playedBefore + (playing ? System.currentTimeMillis() - startedAt : 0);
    }

    public long getDuration() {
        return 0;
    }
}
