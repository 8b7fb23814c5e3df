package app.base.language

object LanguageCodes {

    /**
     * "en_US" gives ["en", "US"]; a code without a country gives the language and "".
     */
    @JvmStatic
    fun split(code: String): Array<String> {
        val parts = code.split("_", limit = 2)
        return arrayOf(parts[0], if (parts.size > 1) parts[1] else "")
    }
}
