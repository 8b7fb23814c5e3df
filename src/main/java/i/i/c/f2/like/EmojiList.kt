/*
 * Keeps one shared emoji list, filled lazily from four fixed code points.
 */
package i.i.c.f2.like

import com.quavatro.ingkee.common.widget.emoji.model.Emojicon

object EmojiList {

    private var emojis: MutableList<Emojicon> = mutableListOf()

    fun getEmojis(): List<Emojicon> {
        // The list is built only while it is empty, so later calls return the same cached instance
        // with the four entries in loop order.
        if (emojis.isNullOrEmpty()) {
            for (i in 0..3) {
                when (i) {
                    0 -> emojis.add(Emojicon.fromCodePoint(0x1F618))
                    1 -> emojis.add(Emojicon.fromCodePoint(0x1F600))
                    2 -> emojis.add(Emojicon.fromCodePoint(0x1F44B))
                    3 -> emojis.add(Emojicon.fromCodePoint(0x1F918))
                }
            }
        }
        return emojis
    }
}
