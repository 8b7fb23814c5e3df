/*
 * Hobbies as parsed from JSON. mHobbyList gives an empty list when none were parsed, while
 * hobbyList passes the null through.
 */
package app.timeline.convert

import com.galleza.shayla.bean.HobbyBean
import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class UserHobbyBean(
    @SerializedName("hobbies")
    val hobbies: List<HobbyBean>? = null
) : ProguardKeep {

    val mHobbyList: List<HobbyBean>
        get() = hobbies.orEmpty()

    val hobbyList: List<HobbyBean>?
        get() = hobbies
}
