/*
 * Process-wide singleton that holds in-memory match state: the local and partner Link objects, the
 * country code and the current user. Its getters turn missing values into empty strings or 0.
 */
package app.match.store

import com.galleza.shayla.link.service.Link
import com.galleza.shayla.link.service.UserSimple

object QuickMatchState  {

    var localLink: Link? = null
    var partnerLink: Link? = null

    /**
     * Starts as "0", but assigning null stores an empty string, so the field stays non-null
     * despite its nullable type.
     */
    var countryCode: String? = "0"
        set(value) {
            field = value ?: ""
        }

    var currentUser: UserSimple? = null

    fun getPortrait(): String = currentUser?.portrait ?: ""
    fun getLocation(): String = currentUser?.location ?: ""
    fun getNick(): String = currentUser?.nick ?: ""
    /**
     * Unlike the three getters above, this one reads the partner's link, not currentUser.
     */
    fun getUid(): Int = partnerLink?.uid ?: 0

}
