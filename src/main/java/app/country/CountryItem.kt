/*
 * Serializable country record with name, code, area code and flag URL, all defaulting to empty
 * strings.
 */
package app.country

import java.io.Serializable

data class CountryItem(
    var name: String = "",
    var codeName: String = "",
    var areaCode: String = "",
    var flagUrl: String = ""
) : Serializable
