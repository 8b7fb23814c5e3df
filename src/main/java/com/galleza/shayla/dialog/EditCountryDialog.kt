/*
 * A full-height bottom-sheet dialog for picking one country from a list parsed out of a bundled
 * XML asset. The list shows either as an alphabet-indexed list or, while the user types, as a
 * filtered list. Construction sets the layout and calls initView, which wires listeners, builds
 * both adapters and the letter index, chooses the display mode from an integer resource and then
 * calls loadCountries. Item clicks track a single selectedCountry across both cell types and
 * switch the title bar's right button with it. Confirming in the warning dialog hands the
 * selection to clickEvent and dismisses.
 */
package com.galleza.shayla.dialog

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.AdapterView
import android.widget.TextView
import com.galleza.shayla.R
import com.galleza.shayla.track.EditCheckPopupClick
import com.galleza.shayla.ui.country.AlphabetListView
import com.galleza.shayla.ui.country.ChooseCountryAutoComCell
import com.quavatro.ingkee.common.widget.dialog.IkBottomSheetMatchHeightDialog
import com.quavatro.ingkee.common.widget.view.CommonTitleBar
import com.quavatro.tenon.login.ui.dialog.country.CountryListAutoComNewCell
import com.quavatro.tenon.login.ui.dialog.country.CountryListNewCell
import app.sdk.core.area.parser.AreaCodeParser
import app.base.lib.framework.ui.list.adapter.CellAdapter
import lib.common.core.utils.ui.screen.ScreenUtils
import sdk.base.core.context.GlobalContext
import core.base.utils.collection.CollectionUtils
import app.base.lib.module.service.country.model.CountryInfo
import kotlinx.android.synthetic.main.view_edit_country.*
import java.util.Locale

class EditCountryDialog(
        context: Context,
        private val clickEvent: (info: CountryInfo) -> Unit
) : IkBottomSheetMatchHeightDialog(context), ChooseCountryAutoComCell.OnTextChangedListener, AdapterView.OnItemClickListener {

    private lateinit var normalCountryAdapter: CellAdapter<CountryInfo>
    private lateinit var autoCompleteAdapter: CellAdapter<CountryInfo>

    /**
     * Maps an uppercase initial letter to the first index of that letter in countryList. It is
     * handed to AlphabetListView in initView while still empty and is filled later by
     * loadCountries.
     */
    private lateinit var alphabetIndex: HashMap<String, Int>
    private lateinit var countryList: ArrayList<CountryInfo>
    private var countryAlphabet: ArrayList<String>? = null
    private var countryGroups: HashMap<String, ArrayList<CountryInfo>>? = null

    private var selectedCountry: CountryInfo? = null

    /**
     * These hold the last clicked cell of each type, so that its selection mark can be cleared
     * when another cell is picked.
     */
    private var lastNormalCell: CountryListNewCell? = null
    private var lastAutoCompleteCell: CountryListAutoComNewCell? = null

    /**
     * Values 1 and 2 keep the alphabet list; any other value uses the auto-complete adapter with
     * the letter bar hidden and loads the "areacode_cn.xml" asset.
     */
    private var displayType = 1
    private var useNormalAdapter = true
    init {
        setContentView(R.layout.view_edit_country)
        contentView.layoutParams.height = ScreenUtils.getScreenHeight(context)
        initView()
    }

    /**
     * An empty query restores the adapter of the current mode; in auto-complete mode it first
     * resets that adapter to the full list. A non-empty query with no matches leaves the list that
     * was already shown.
     */
    override fun onQueryChanged(content: String?) {
        if (TextUtils.isEmpty(content)) {
            if (!useNormalAdapter) autoCompleteAdapter.setData(countryList)
            alphabetListview.listView.adapter = if (useNormalAdapter) normalCountryAdapter else autoCompleteAdapter
            alphabetListview.alphabetView.visibility = if (useNormalAdapter) View.VISIBLE else View.GONE
        } else {
            val searchResult = searchCountries(content!!)
            if (!CollectionUtils.isEmpty(searchResult)) {
                autoCompleteAdapter.setData(searchResult)
                alphabetListview.listView.adapter = autoCompleteAdapter
                alphabetListview.alphabetView.visibility = View.GONE
            }
        }
    }

    /**
     * Matching is a case-sensitive substring test on name, and results keep countryList order; for
     * example, "an" matches "France", while "An" does not.
     */
    private fun searchCountries(keyword: String): ArrayList<CountryInfo> {
        val searchingResult = ArrayList<CountryInfo>()
        if (TextUtils.isEmpty(keyword)) return searchingResult

        for (countryInfo in countryList) {
            if (countryInfo.name.contains(keyword)) {
                searchingResult.add(countryInfo)
            }
        }
        return searchingResult
    }

    private fun loadCountries(language: Int) {
        val inputStream = try {
            when (language) {
                1 -> context.assets.open("areacode_cn.xml")
                2 -> context.assets.open("areacode_en.xml")
                else -> context.assets.open("areacode_cn.xml")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }

        val parser = AreaCodeParser(inputStream)
        countryAlphabet = parser.alphabetList
        countryGroups = parser.countryMap

        // Each letter's group is appended in the parser's alphabet order; a letter missing from
        // countryMap throws at the !! below.
        countryAlphabet?.forEach {
            val countries = countryGroups!![it]
            countryList.addAll(countries!!)
        }

        // An entry's letter is the first character of shortName, uppercased with the English
        // locale. previous returns "" for index -1, so index 0 always starts a new letter.
        val current = alphabet@ {i: Int -> countryList[i].shortName.substring(0, 1).toUpperCase(Locale.ENGLISH)}
        val previous = alphabet@ {i: Int -> if (i < 0) "" else countryList[i].shortName.substring(0, 1).toUpperCase(Locale.ENGLISH)}

        // remember the first position of every initial letter
        for (i in 0 until countryList.size) {
            val currentAlphabet = current(i)
            val previousAlphabet = previous(i-1)
            // For example, shortNames "Afg", "Alb" and "Bel" give A→0 and B→2. A letter that shows
            // up again after a different letter is overwritten with its later position.
            if (previousAlphabet != currentAlphabet) alphabetIndex[currentAlphabet] = i
        }

        // Only the adapter of the active mode receives the data here. In auto-complete mode the
        // normal adapter stays empty.
        if (useNormalAdapter) normalCountryAdapter.setData(countryList) else autoCompleteAdapter.setData(countryList)
    }

    private fun initView() {
        findViewById<CommonTitleBar>(R.id.country_edit_title).run {
            setLeftClick { this@EditCountryDialog.dismiss() }
            setRightClick {
                // The first callback sends EditCheckPopupClick(1, "country"), passes
                // selectedCountry to clickEvent if one is set, and then dismisses. The second
                // callback only sends EditCheckPopupClick(0, "country").
                WarningTipsDialog(it.context, GlobalContext.getString(R.string.databind_confirm_email, GlobalContext.getString(R.string.databind_email_two)), {
                    EditCheckPopupClick(1, "country").send()
                    this@EditCountryDialog.selectedCountry?.apply {
                        clickEvent(this)
                    }
                    this@EditCountryDialog.dismiss()
                }, {
                    EditCheckPopupClick(0, "country").send()
                }, true).show()

            }
        }

        findViewById<ChooseCountryAutoComCell>(R.id.autotext_places).run {
            this.setOnTextChangedListener(this@EditCountryDialog)
        }

        findViewById<AlphabetListView>(R.id.alphabetListview).run {
            this.setOverlay(this@EditCountryDialog.findViewById<TextView>(R.id.txt_overlay))
            this.listView.setOnItemClickListener(this@EditCountryDialog)
        }

        normalCountryAdapter = CellAdapter(CountryListNewCell::class.java)
        autoCompleteAdapter = CellAdapter(CountryListAutoComNewCell::class.java)
        alphabetIndex = HashMap()
        findViewById<AlphabetListView>(R.id.alphabetListview).run {
            setAlphabetIndex(alphabetIndex)
        }

        countryList = ArrayList()
        displayType = context.resources.getInteger(R.integer.language_type)
        // This must be set before the adapter is chosen below and before loadCountries runs,
        // because both read it.
        useNormalAdapter = when(displayType) {
            1 -> true
            2 -> true
            else -> false
        }
        findViewById<AlphabetListView>(R.id.alphabetListview).apply {
            alphabetView.visibility = if(useNormalAdapter) View.VISIBLE else View.GONE
            listView.adapter = if (useNormalAdapter) normalCountryAdapter else autoCompleteAdapter
        }

        loadCountries(displayType)
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Clicking a different cell marks it, clears the previous cell of both types, and selects
        // its item. Clicking the same cell again calls toggleSelect, and the item stays selected
        // only when that returns true.
        if (view is CountryListNewCell) {
            lastAutoCompleteCell?.setSelectVisibility(View.GONE)
            selectedCountry = if (view != lastNormalCell) {
                lastNormalCell?.run { this.setSelectVisibility(View.GONE) }
                view.setSelectVisibility(View.VISIBLE)
                parent?.adapter?.getItem(position) as CountryInfo
            } else {
                if (view.toggleSelect()) {
                    parent?.adapter?.getItem(position) as CountryInfo
                } else { null }
            }
            lastNormalCell = view
        }

        if (view is CountryListAutoComNewCell) {
            lastNormalCell?.setSelectVisibility(View.GONE)

            selectedCountry = if (view != lastAutoCompleteCell) {
                lastAutoCompleteCell?.run { this.setSelectVisibility(View.GONE) }
                view.setSelectVisibility(View.VISIBLE)
                parent?.adapter?.getItem(position) as CountryInfo
            } else {
                if (view.toggleSelect()) {
                    parent?.adapter?.getItem(position) as CountryInfo
                } else { null }
            }
            lastAutoCompleteCell = view
        }

        // The right button's selected state follows whether a country is currently chosen.
        findViewById<CommonTitleBar>(R.id.country_edit_title).setRightSelect(selectedCountry != null)
    }
}
