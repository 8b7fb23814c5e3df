/*
 * Hands out fixed navigation actions that lead from the user info screen to its related screens.
 * Each action carries only a destination action id and no arguments.
 */
package app.crash

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.galleza.shayla.R

object NavDirectionsProvider {

    /**
     * Returns the object itself, so Java callers can reach it as an instance.
     */
    @JvmStatic
    val instance: NavDirectionsProvider
        get() = this

    @JvmStatic
    fun navDirectionsMe(): NavDirections =
            ActionOnlyNavDirections(R.id.action_userInfoFragment_to_meFragment)

    @JvmStatic
    fun albumDirections(): NavDirections =
            ActionOnlyNavDirections(R.id.action_userInfoFragment_to_userAlbumFragment)

    @JvmStatic
    fun textDirections(): NavDirections =
            ActionOnlyNavDirections(R.id.action_userInfoFragment_to_userInfoEditTextFragment)

    @JvmStatic
    fun userInfoDirections(): NavDirections =
            ActionOnlyNavDirections(R.id.action_userInfoFragment_to_userInfoEditFragment)

    /**
     * Alias that gives the same action as userInfoDirections.
     */
    @JvmStatic
    fun userInfoToEditFragment(): NavDirections = userInfoDirections()

    @JvmStatic
    fun timelineDirections(): NavDirections =
            ActionOnlyNavDirections(R.id.action_userInfoFragment_to_userTimelineFragment)

    @JvmStatic
    fun userInfoToRechargeGuide(): NavDirections =
            ActionOnlyNavDirections(R.id.action_userInfoFragment_to_userChargeFragment)

    fun navDirections(): NavDirections =
            ActionOnlyNavDirections(R.id.action_userInfoFragment_to_userGiftWallFragment)
}
