/*
 * Maps a family record from JSON through Gson field names and gives it value equality over its
 * fields. equals and hashCode each combine the fields in a fixed order, and the companion exposes
 * one shared blank instance.
 */
package com.galleza.shayla.family.http

import com.galleza.shayla.discover.SimpleUser
import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep
import shared.user.account.data.compare.UserEquality

data class SimpleFamily(
        @SerializedName("liveid")
        val fid: Int,
        @SerializedName("uid")
        val uid: Int,
        @SerializedName("title")
        val name: String,
        @SerializedName("cover")
        val portrait: String,
        @SerializedName("notice")
        val description: String,
        @SerializedName("status")
        var status: Int,
        @SerializedName("member_count")
        val members: Int,
        @SerializedName("contribution")
        val contribution: Int,
        @SerializedName("day_contribution")
        val dayContribution: Int,
        @SerializedName("week_contribution")
        val weekContribution: Int,
        @SerializedName("total_contribution")
        val totalContribution: Int,
        @SerializedName("creator")
        val creator: SimpleUser
) : ProguardKeep {

    // uid takes no part in equality or hashing; creators are compared via the shared user helper
    override fun equals(other: Any?): Boolean {
        // Null and objects of any other type are unequal.
        if (other !is SimpleFamily) {
            return false
        }
        return other.fid == fid && other.name == name && other.portrait == portrait &&
                other.description == description && other.members == members && other.status == status &&
                other.contribution == contribution && other.dayContribution == dayContribution &&
                other.weekContribution == weekContribution && other.totalContribution == totalContribution &&
                UserEquality.isSameUser(other.creator, creator)
    }

    override fun hashCode(): Int {
        // A standard 31-multiplier fold in which Int overflow wraps silently; for fid 2 the seed
        // is 62 before the hash of name is added. status is a var, so changing it alters this
        // hash.
        return (((((((((fid * 31 + name.hashCode()) * 31 + portrait.hashCode()) * 31 + description.hashCode()) * 31 +
                status) * 31 + members) * 31 + contribution) * 31 + dayContribution) * 31 + weekContribution) * 31 +
                totalContribution) * 31 + creator.hashCode()
    }

    companion object {
        /**
         * Built once, with zeros, empty strings and a default SimpleUser.
         */
        private val EMPTY =  SimpleFamily(0,
                0,
                "",
                "",
                "",
                0,
                0,
                0,
                0,
                0,
                0,
                SimpleUser()
        )
        /**
         * Returns the same EMPTY object on every access, so a write to its status is seen by all
         * callers.
         */
        val emptyFamily
            get() = EMPTY
    }
}
