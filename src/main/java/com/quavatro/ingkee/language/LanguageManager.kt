/*
 * Holds the app's table of supported languages and the active Locale, and applies that Locale to
 * the app's Resources. The lazy singleton's constructor loads the table from a string-array
 * resource, resolves a code from the saved preference, the system locale or "en", and applies it
 * through setLanguage. setLanguage marks exactly one table entry enabled, sets the default Locale,
 * optionally persists the code and rewrites the resource configuration. wrapContext and
 * localizedResources hand out contexts and resources in that Locale. locale is lateinit and
 * assigned only in setLocale, so setLanguage must have run before anything reads it.
 */
package com.quavatro.ingkee.language

import android.annotation.TargetApi
import android.content.Context
import android.content.res.Resources
import android.os.Build
import android.os.LocaleList
import android.text.TextUtils
import app.base.language.LanguageCodes
import app.language.LocalizedText
import app.log.Logger
import base.network.http.response.HttpResult
import sdk.base.core.context.GlobalContext
import app.base.util.context.preference.PreferenceStore
import com.quavatro.ingkee.common.R
import com.quavatro.ingkee.common.plugin.model.BaseModel
import com.quavatro.ingkee.language.bean.LangMapData
import java.util.Locale

class LanguageManager private constructor() {
    private lateinit var locale: Locale
    private val context: Context
    /**
     * Keyed by the full code after '#' in each resource item; a linked map keeps resource order
     * for getLanguageList.
     */
    private val localeMap = linkedMapOf<String, LocalizedText>()
    private val model = LanguageModelImpl()
    /**
     * An empty backing field makes the getter call resolveLanguage, which also stores the result
     * here.
     */
    var currentLanguage: String = ""
        get() = field.ifEmpty { resolveLanguage() }
    private val resources:Resources

    init {
        context = GlobalContext.getAppContext()
        LangMapData()
        resources = context.resources
        // Must come after context and resources are assigned, because loading reads context and
        // setLanguage updates resources.
        init()
    }

    object Holder {
        @JvmStatic
        fun getInstanceHolder(): LanguageManager = getInstance()
    }

    object UploadCallback :rx.functions.Action1<HttpResult<BaseModel>>{
        override fun call(t: HttpResult<BaseModel>?) {
            if (t?.success == true) {
                Logger.d("LanguageManager:上传设置的语言code成功")
            }else{
                Logger.d("LanguageManager:上传设置的语言code失败")
            }
        }
    }

    companion object {
        /**
         * SYNCHRONIZED builds one instance even if the first calls race on several threads.
         */
        private val lazyInstance: Lazy<LanguageManager> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            LanguageManager()
        }

        fun getInstance(): LanguageManager {
            return lazyInstance.value
        }

        val instance: LanguageManager
            @JvmName("instance")
            get() = getInstance()

        fun getInstanceHolder(): LanguageManager = getInstance()

        /**
         * The locale code of a language and country, as formatLocaleCode gives it.
         */
        fun getText(languageCode: String, countryCode: String): String = formatLocaleCode(languageCode, countryCode)


        /**
         *  对语言和国家的Code进行拼接格式化
         *  @param languageCode 语言的code,如果为空,则抛出异常
         *  @param countryCode 对应的国家code
         */
        fun formatLocaleCode(languageCode: String, countryCode: String): String {
            // Example: ("EN", "us") gives "en_US" and ("zh", "") gives "zh"; an empty language
            // code throws IllegalArgumentException.
            if (TextUtils.isEmpty(languageCode)) throw IllegalArgumentException("languageCode can't not be EMPTY!")

            val code = StringBuffer().apply {
                append(languageCode.toLowerCase(Locale.US))
                if (!TextUtils.isEmpty(countryCode)) {
                    append("_")
                    append(countryCode.toUpperCase(Locale.US))
                }
            }.toString()
            return code
        }
    }

    /**
     *  设置需要切换的语言
     *  @param languageCode 传入的语言code
     *  @param needSwitch 是否需要保存到本地
     */
    fun setLanguage(languageCode: String, needSwitch: Boolean) {
        // An empty code changes nothing.
        if (TextUtils.isEmpty(languageCode)) {
            return
        }
        currentLanguage = languageCode
        var selectLanguageBean = findLanguage(languageCode)
        // Example: "xx_YY" with neither "xx_YY" nor "xx" in the table enables the "en" entry and
        // sets currentLanguage to "en", yet the Locale and the saved value still come from
        // "xx_YY"; the table must hold an exact "en" key or the !! below throws.
        if (selectLanguageBean == null) {
            currentLanguage = "en"
            selectLanguageBean = findLanguage("en")
        }
        localeMap.forEach {
            it.value.enabled = false
        }
        selectLanguageBean!!.enabled = true
        val split = LanguageCodes.split(languageCode)
        setLocale(split[0], split[1])
        if (needSwitch) {
            saveLanguage(languageCode)
        }
        updateConfiguration()
    }

    /**
     *  @param context 上下文
     *  @return 返回对应语言更新后的context
     */
    fun wrapContext(context: Context): Context {
        // Below API 24 the context is returned unchanged, and only updateConfiguration carries the
        // locale.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            createLocalizedContext(context)
        } else {
            context
        }
    }

    fun resolveLanguage(): String {
        // A saved code is used as is, without a table check; only the system code falls back to
        // "en".
        var language = readSavedLanguage()
        if (TextUtils.isEmpty(language)) {
            language = getSystemLanguage()
            if (findLanguage(language) == null) {
                language = "en"
            }
        }

        currentLanguage = language
        return language
    }

    fun getLanguageCode(): String {
        // Prefers the enabled entry's text, then the entry for currentLanguage, else an empty
        // string.
        val value = getLanguageList().find { it.enabled }
        if (value != null) {
            return value.text
        }
        return findLanguage(currentLanguage)?.text ?: ""
    }

    /**
     * 获取APP支持的语言列表
     * @return  APP支持的语言列表
     */
    fun getLanguageList(): ArrayList<LocalizedText> {
        return ArrayList(localeMap.values)
    }

    fun readSavedLanguage(): String {
        return PreferenceStore.ofString("KEY_RECORD_LANGUAGE", "").get()
    }


    /**
     * 根据语言code查找对应的语言
     */
    fun findLanguage(key: String): LocalizedText? {
        // Example: "pt_BR" missing from the map retries with "pt".
        var languageBean = localeMap[key]
        if (languageBean == null && key.contains("_")) {
            //如果语言的code中包含有_, 那么就尝试使用前部分的code去查找
            languageBean = localeMap[key.split("_".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0]]
        }
        return languageBean
    }

    val localizedResources: Resources
        get() {
        val language = resources.configuration.locale.language
        // Reapplies the stored locale when the shared resources report a different language, for
        // example after the system replaced the configuration.
        if (language != locale.language) {
            updateConfiguration()
        }
        return resources
    }

    /**
     *   获取到系统当前的语言
     *   @return code 返回的语言code
     */
    fun getSystemLanguage(): String {
        val locale = Locale.getDefault()
        // Example: default Locale("de", "DE") gives "de_DE"; a locale with no country gives "de_".
        return "${locale.language.toLowerCase(Locale.US)}_${locale.country.toUpperCase(Locale.US)}"
    }

    fun init() {

        Logger.d("LanguageManager:初始化单例")

        // The table must be loaded first, since resolving and applying both look codes up in it.
        loadInternalLanguages()

        applyCurrentLanguage()

        loadSystemLocale()

    }

    fun applyCurrentLanguage() {
        // false keeps the resolved code out of the saved preference.
        setLanguage(resolveLanguage(), false)
    }

    /**
     *  加载内置的语言列表
     */
    fun loadInternalLanguages() {
        context.resources.getStringArray(R.array.internal_languages)
            .forEach {
                // Items must have the form text#code with exactly one '#'; any other item is
                // skipped.
                val split = it.split("#")
                if (split.size == 2) {
                    val languageBean = LocalizedText()
                    languageBean.text = split[0]
                    val codeParts = LanguageCodes.split(split[1])
                    languageBean.key = codeParts[0]
                    languageBean.fallback = codeParts[1]
                    localeMap[split[1]] = languageBean
                }
            }
    }


    fun saveLanguage(languageCode: String) {
        PreferenceStore.ofString("KEY_RECORD_LANGUAGE", "").set(languageCode)
    }

    fun setLocale(language: String, country: String) {
        // An empty language leaves locale as it was.
        if (!TextUtils.isEmpty(language)) {
            locale = Locale(language, country)
            Locale.setDefault(locale)
        }
    }

    fun loadSystemLocale() {
        getSystemLanguage()
    }

    fun logCacheUpdate() {
        Logger.d("LanguageManager:开始更新多语言缓存")
    }


    @TargetApi(Build.VERSION_CODES.N)
    fun createLocalizedContext(context: Context): Context {
        val config = context.resources.configuration
        config.setLocale(locale)
        config.setLayoutDirection(locale)
        config.setLocales(LocaleList(locale))
        // The returned context uses locale, so wrapContext's callers get localized resources on
        // API 24 and above.
        return context.createConfigurationContext(config)
    }

    /**
     *  更新资源文件中的语言
     */
    private fun updateConfiguration() {
        val displayMetrics = resources.displayMetrics
        val configuration = resources.configuration
        // The singleton's app Resources are changed in place, so every reader of them sees the new
        // locale.
        configuration.locale = locale
        configuration.setLayoutDirection(locale)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            configuration.setLocales(LocaleList(locale))
        }
        resources.updateConfiguration(configuration, displayMetrics)
    }

    /**
     * 上传设置的语言
     */
    fun uploadLanguage() {
        logCacheUpdate()
        // The upload result goes only to UploadCallback, which logs success when the result
        // reports it and failure otherwise, including a null result.
        model.updateLanguage().subscribe(UploadCallback)
    }
}
