package app.media

import java.util.Calendar

object ConstellationUtil {

    @JvmStatic
    fun strToCalendar(birth: String?): Calendar? = AgeUtils.parseBirth(birth)

    @JvmStatic
    fun getAge(birth: Calendar?): Int = AgeUtils.calcAge(birth)

    @JvmStatic
    fun calcAge(birth: Calendar?): Int = AgeUtils.calcAge(birth)
}
