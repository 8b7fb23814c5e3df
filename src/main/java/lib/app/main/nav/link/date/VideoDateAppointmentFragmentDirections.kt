/*
 * Navigation directions from the appointment screen: a single argument-free action to the video
 * date destination.
 */
package lib.app.main.nav.link.date

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.galleza.shayla.R

object VideoDateAppointmentFragmentDirections {

    @JvmStatic
    fun actionToVideoDateFragment(): NavDirections = ActionOnlyNavDirections(R.id.action_to_videoDateFragment)
}
