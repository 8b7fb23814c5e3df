/*
 * Wraps a lambda as an IMediaPlayer error listener, returning its Boolean result to the player
 * unchanged.
 */
package app.voice

import tv.danmaku.ijk.media.player.IMediaPlayer

class PlayerErrorListener(val callback: (mp: IMediaPlayer?, what: Int, extra: Int) -> Boolean): IMediaPlayer.OnErrorListener {
    override fun onError(mp: IMediaPlayer?, what: Int, extra: Int): Boolean {
        return callback.invoke(mp, what, extra)
    }
}
