package com.galleza.shayla

import java.util.Calendar

private val constellationStarts = intArrayOf(20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22)

private val constellationNames = arrayOf(
    "摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座",
    "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座"
)

/**
 * The zodiac sign of a birth date; blank when there is no date.
 */
fun constellation(birth: Calendar?): String {
    birth ?: return ""
    val month = birth.get(Calendar.MONTH)
    val day = birth.get(Calendar.DAY_OF_MONTH)
    val index = if (day < constellationStarts[month]) month else (month + 1) % 12
    return constellationNames[index]
}
