/*
 * Reads follow and block state from a relation string. A null or unknown string gives false for
 * every check.
 */
package app.im.core.user.relation

class RelationState(val relation: String?) {

    /**
     * FOLLOWER does not count as followed; only FOLLOWING and MUTUAL do.
     */
    val isFollowed: Boolean
        get() = relation == FOLLOWING || relation == MUTUAL

    fun isBlocked(): Boolean = relation == BLACKLIST

    /**
     * Both sides follow each other.
     */
    fun isEstablished(): Boolean = relation == MUTUAL

    companion object {
        const val FOLLOWING = "following"
        const val MUTUAL = "mutual"
        const val FOLLOWER = "follower"
        const val BLACKLIST = "blacklist"
    }
}
