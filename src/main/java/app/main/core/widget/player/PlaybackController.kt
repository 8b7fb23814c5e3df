package app.main.core.widget.player

/**
 * Something that plays along with a card, started and stopped together with its voice.
 */
interface PlaybackController {
    fun start()
    fun stop()
}
