/*
 * Applies a gender and country picked in the selector to QuickMatchActivity and restarts matching
 * only when either one changed.
 */
package com.galleza.shayla.linkshayla.match

import com.galleza.shayla.linkshayla.EnterMatch
import com.galleza.shayla.linkshayla.match.entity.MatchCountryModel

import app.beauty.ui.trackEnterMatch

/**
 * 文件名: GenderCountryCallback
 **/
class GenderCountryCallback(
    private val activity: QuickMatchActivity
) : (Int, MatchCountryModel.CountryInfo?) -> Unit {

    override fun invoke(gender: Int, info: MatchCountryModel.CountryInfo?) {
        val countryInfo = activity.countryInfo
        // A null country on either side is compared as an empty code, so repeating a pick with no
        // country changes nothing.
        val countryInfoCode = countryInfo?.code ?: ""
        val code = info?.code ?: ""
        if (countryInfoCode != code || gender != activity.gender) {
            activity.countryInfo = info
            activity.gender = gender
            activity.updateSelectLabels(activity.gender, activity.countryInfo)
            // The new selection is stored before this call, and matching restarts only inside the
            // stopMatch callback, after the current match has stopped.
            activity.stopMatch {
                trackEnterMatch(EnterMatch("match"))
                activity.startMatching()
            }
        }
    }
}
