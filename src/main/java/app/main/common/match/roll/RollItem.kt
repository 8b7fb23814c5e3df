package app.main.common.match.roll

import com.galleza.shayla.link.model.MatchItemBean

/**
 * One entry of the rolling match list: type 1 shows a matched pair, type 0 an empty slot.
 */
data class RollItem(val type: Int, val data: MatchItemBean? = null)
