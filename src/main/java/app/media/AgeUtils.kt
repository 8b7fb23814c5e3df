package app.media

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

object AgeUtils {

    private const val BIRTH_PATTERN = "yyyy-MM-dd"

    @JvmStatic
    fun parseBirth(birth: String?): Calendar? {
        if (birth.isNullOrBlank()) return null
        return try {
            val date = SimpleDateFormat(BIRTH_PATTERN, Locale.US).parse(birth.trim()) ?: return null
            Calendar.getInstance().apply { time = date }
        } catch (e: ParseException) {
            null
        }
    }

    @JvmStatic
    fun parseBirthday(birth: String?): Calendar? = parseBirth(birth)

    @JvmStatic
    fun parse(birth: String?): Calendar? = parseBirth(birth)

    @JvmStatic
    fun parseDate(birth: String?): Calendar? = parseBirth(birth)

    @JvmStatic
    fun getAgeByBirthday(birth: String?): Calendar? = parseBirth(birth)

    @JvmStatic
    fun calcAge(birth: Calendar?): Int {
        if (birth == null) return 0
        val now = Calendar.getInstance()
        var age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR)
        val month = now.get(Calendar.MONTH)
        val birthMonth = birth.get(Calendar.MONTH)
        if (month < birthMonth || (month == birthMonth && now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
            age--
        }
        return if (age < 0) 0 else age
    }

    @JvmStatic
    fun getAge(birth: Calendar?): Int = calcAge(birth)

    @JvmStatic
    fun calculateAge(birth: Calendar?): Int = calcAge(birth)

    @JvmStatic
    fun ageOf(birth: Calendar?): Int = calcAge(birth)

    @JvmStatic
    fun toAge(birth: Calendar?): Int = calcAge(birth)

    @JvmStatic
    fun getYearsOfYMD(birth: Calendar?): Int = calcAge(birth)
}
