/*
 * Looks up countries by ISO code, name or area code in a list parsed from a bundled XML asset, and
 * works out the device's country code. The list loads lazily on the first lookup or eagerly
 * through reloadCountryInfos. fetchCountryCode can cache the detected code, and the companion
 * functions forward to the one shared instance.
 */
package com.quavatro.ingkee

import android.content.Context
import android.telephony.TelephonyManager
import app.sdk.core.area.parser.AreaCodeParser
import app.util.ResourceUtil
import rx.Observable
import java.util.Locale

class CountryInfoManager private constructor() {

    class CountryInfo(
        val countryName: String,
        val areaCode: String,
        val countryCode: String,
        val sortKey: String,
        val flagUrl: String = ""
    )

    @Volatile
    private var countryInfos: List<CountryInfo>? = null

    @Volatile
    private var countryCode: String? = null

    fun reloadCountryInfos(): Observable<List<CountryInfo>> = Observable.fromCallable {
        // Runs on the subscribing thread, since no scheduler is set here, and replaces the cached
        // list.
        loadCountryInfos().also { countryInfos = it }
    }

    /**
     * Caches an empty string when nothing is found, which resolveCountryCode treats as no cache.
     */
    fun fetchCountryCode(): Observable<String> = Observable.fromCallable {
        (detectCountryCode() ?: "").also { countryCode = it }
    }

    fun resolveCountryCode(): String? = countryCode?.takeIf { it.isNotEmpty() } ?: detectCountryCode()

    /**
     * Tries the SIM country, then the network country, then the default locale, skipping empty
     * values: an empty SIM value and network value us give US, and an empty locale country gives
     * null.
     */
    fun detectCountryCode(): String? {
        val telephony = ResourceUtil.getAppContext().getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
        val code = telephony?.simCountryIso?.takeIf { it.isNotEmpty() }
            ?: telephony?.networkCountryIso?.takeIf { it.isNotEmpty() }
            ?: Locale.getDefault().country
        return code?.uppercase(Locale.ENGLISH)?.takeIf { it.isNotEmpty() }
    }

    fun findByCountryCode(countryCode: String?): CountryInfo? =
        infos().firstOrNull { it.countryCode.equals(countryCode, ignoreCase = true) }

    fun findByCountryName(name: String?): CountryInfo? = infos().firstOrNull { it.countryName == name }

    fun findByAreaCode(areaCode: String?): CountryInfo? = infos().firstOrNull { it.areaCode == areaCode }

    fun findByCodeName(codeName: String?): CountryInfo? = findByCountryCode(codeName)

    private fun infos(): List<CountryInfo> = countryInfos ?: loadCountryInfos().also { countryInfos = it }

    private fun loadCountryInfos(): List<CountryInfo> {
        val assets = ResourceUtil.getAppContext().assets
        // Chinese locales read the Chinese names file; any other language reads the English one.
        val file = if (Locale.getDefault().language == Locale.CHINESE.language) "areacode_cn.xml" else "areacode_en.xml"
        val stream = try {
            assets.open(file)
        } catch (e: Exception) {
            null
        }
        // Missing names or codes become empty strings, and the flag url stays empty.
        return AreaCodeParser(stream).countries.map {
            CountryInfo(it.name ?: "", it.code ?: "", it.iso ?: "", it.sortKey ?: "")
        }
    }

    companion object {
        @JvmField
        val INSTANCE = CountryInfoManager()

        fun findByCountryCode(countryCode: String?): CountryInfo? = INSTANCE.findByCountryCode(countryCode)

        fun findByCountryName(name: String?): CountryInfo? = INSTANCE.findByCountryName(name)

        fun findByAreaCode(areaCode: String?): CountryInfo? = INSTANCE.findByAreaCode(areaCode)

        fun findByCodeName(codeName: String?): CountryInfo? = INSTANCE.findByCodeName(codeName)

        fun resolveCountryCode(): String? = INSTANCE.resolveCountryCode()
    }
}
