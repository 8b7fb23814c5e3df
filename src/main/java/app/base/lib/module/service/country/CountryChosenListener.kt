/*
 * Single-method callback that is handed a CountryInfo; because it is a fun interface it accepts a
 * Kotlin lambda.
 */
package app.base.lib.module.service.country

import app.base.lib.module.service.country.model.CountryInfo

fun interface CountryChosenListener {
    fun onCountryChosen(info: CountryInfo)
}
