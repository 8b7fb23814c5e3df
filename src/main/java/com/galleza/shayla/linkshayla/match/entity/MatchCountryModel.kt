/*
 * Response model for the match country list, with the time and gold settings that come with it.
 */
package com.galleza.shayla.linkshayla.match.entity

import com.quavatro.ingkee.base.utils.ProguardKeep
import com.quavatro.ingkee.common.plugin.model.BaseModel

/**
 * Match Country list;

 */
class MatchCountryModel : BaseModel() {

    companion object {
        /**
         * One shared instance serves as the global entry, so every getGlobal caller gets the same
         * mutable object.
         */
        private val global = CountryInfo("", "", "")
        fun getGlobal(): CountryInfo {
            return global;
        }
    }

    /**
     * Stays null until set; holds the countries plus max_time, gold and match_time values.
     */
    var data: CountryInfoList? = null

    data class CountryInfoList(
            var list: List<CountryInfo>,
            var max_time: Int,
            var male_gold: Int,
            var female_gold: Int,
            var match_time: Int
    ) : ProguardKeep

    data class CountryInfo(
            var name: String?,
            var code: String?,
            var url: String?
    ) : ProguardKeep {}
}
