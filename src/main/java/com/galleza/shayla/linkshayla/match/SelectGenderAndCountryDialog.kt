/*
 * A dialog for choosing the match filter: a gender (0 female, 1 male, 3 no preference) and a
 * country, with each gender's diamond cost or the remaining free matches shown as a tip. The init
 * block wires the views, draws the initial gender state and binds any country model passed in;
 * show() then fetches the region list and rebinds it through bindCountryModel. Gender taps go
 * through updateGenderSelection, and country taps go through the adapter callback. Both write to
 * mSelectGender and mSelectCountryModel, which are persisted and reported only when the done
 * button is pressed.
 */
package com.galleza.shayla.linkshayla.match

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.galleza.shayla.R
import com.galleza.shayla.linkshayla.MatchFilterResult
import com.galleza.shayla.linkshayla.match.entity.MatchCountryModel
import com.galleza.shayla.linkshayla.match.viewmodel.LinkViewModel
import com.cynorex.network.RetrofitManager
import com.quavatro.ingkee.base.ui.dialog.CommonDialog

import app.match.country.CountryAdapter
import app.match.store.MatchApi
import app.match.store.MatchPrefs
import app.crash.format.NumberFormatter
import com.galleza.shayla.util.onTouch
import i.i.c.h3.tips.EmptyTips
import app.base.lib.module.service.ServiceLocator
import app.base.lib.module.service.api.ActionCallback
import app.base.lib.module.service.api.RechargeService

import kotlinx.android.synthetic.main.dialog_gender_country.*

class SelectGenderAndCountryDialog(
        context: Context,
        private var mDiamondCount: Int,
        private var mSelectGender: Int,
        private var mSelectCountryModel: MatchCountryModel.CountryInfo,
        private var mCountryModel: MatchCountryModel?,
        private val mOnSelectOptions: (gender: Int, country: MatchCountryModel.CountryInfo) -> Unit
) : CommonDialog(context), View.OnClickListener {
    
    // These start at 11 and are replaced in bindCountryModel, which falls back to 10 (not 11) when
    // the model's data lacks a price.
    private var femaleGold = 11
    private var maleGold = 11
    private var countryAdapter: CountryAdapter? = null

    init {
        setContentView(R.layout.dialog_gender_country)
        findViewById<View>(R.id.close_gender_country)!!.onTouch { dismiss() }
        findViewById<View>(R.id.done_gender_country)!!.onTouch {
            // Only female and male cost anything here; choice 3 skips the check. When
            // checkAffordable fails it has already opened the recharge screen, so the tap just
            // ends without saving.
            if (mSelectGender == 0 && !checkAffordable(femaleGold)) {
                return@onTouch
            }
            if (mSelectGender == 1 && !checkAffordable(maleGold)) {
                return@onTouch
            }
            // The filter event maps choice 3 to 2, and 0 and 1 pass through unchanged, while
            // MatchPrefs and the callback still receive the raw 3. A null country code is sent as
            // an empty string.
            MatchFilterResult(mSelectCountryModel.code ?: "", if (mSelectGender == 3) 2 else mSelectGender).send()
            MatchPrefs.setGender(mSelectGender)
            MatchPrefs.saveCountry(mSelectCountryModel)

            mOnSelectOptions.invoke(mSelectGender, mSelectCountryModel)
            dismiss()
        }
        findViewById<View>(R.id.select_no_gender)!!.setOnClickListener(this)
        findViewById<View>(R.id.select_female)!!.setOnClickListener(this)
        findViewById<View>(R.id.select_male)!!.setOnClickListener(this)
        // Tapping the balance opens recharge with amount 0 and a no-op callback; mDiamondCount in
        // this dialog is not updated afterwards.
        findViewById<View>(R.id.diamond_value)!!.onTouch {
            ServiceLocator.get(RechargeService::class.java).showRecharge(
                    context,
                    "uc",
                    "click_charge",
                    0,
                    "gender",
                    EmptyTips(),
                    object : ActionCallback {
                        override fun onResult() {}
                    }
            )
        }
        // This runs before any model is bound, so the first tip uses the default price of 11.
        // bindCountryModel later updates only the button labels and the list, not this tip.
        updateGenderSelection(mSelectGender)
        // Picking a country only replaces the in-memory choice; it is saved on done.
        countryAdapter = CountryAdapter(context) {
            mSelectCountryModel = it
        }
        country_list.adapter = countryAdapter
        country_list.layoutManager = LinearLayoutManager(context)
        
        // 初始绑定传入的数据（如果有）
        bindCountryModel(mCountryModel)

        // The balance is shown once from the constructor value.
        diamond_value.text = NumberFormatter.formatCount(mDiamondCount.toDouble(), true)
    }

    // A null model is ignored and keeps the current prices and list. The current country is passed
    // so the adapter can show it as selected.
    fun bindCountryModel(model: MatchCountryModel?) {
        if (model == null) return
        
        femaleGold = model.data?.female_gold ?: 10
        maleGold = model.data?.male_gold ?: 10

        countryAdapter?.updateCountries(model.data?.list, mSelectCountryModel)
        
        // 更新按钮文本
        select_male_text.text = maleGold.toString()
        select_female_text.text = femaleGold.toString()
    }

    // The gender is stored before the switch, so an unknown value is kept even though the else
    // branch leaves the views as they are. mMatchTimes must hold a value here, because of the
    // non-null assertion.
    private fun updateGenderSelection(gender: Int) {
        this.mSelectGender = gender
        when (gender) {
            0 -> {
                //Female
                select_female.setImageResource(R.drawable.ic_female_checked)
                select_female_text.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.gradient_color_right, 0, 0, 0)
                select_female_text.setTextColor(Color.parseColor("#FF444444"))
                select_male.setImageResource(R.drawable.ic_blue_male)
                select_male_text.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.gradient_color_select, 0, 0, 0)
                select_male_text.setTextColor(Color.parseColor("#FF999999"))
                select_no_gender.setImageResource(R.drawable.ic_pink_select_gender)
                select_no_gender_text.setTextColor(Color.parseColor("#FF999999"))
                // If mMatchTimes is 0 or less, the tip shows the female price; otherwise it shows
                // the free count, e.g. 3 free matches gives the free-times tip with 3.
                select_gender_tip.text = if (LinkViewModel.mMatchTimes.value!! <= 0) buildCostTip(femaleGold) else buildFreeTimesTip()
            }
            1 -> {
                //Male
                select_female.setImageResource(R.drawable.ic_female_select)
                select_female_text.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.gradient_color_select, 0, 0, 0)
                select_female_text.setTextColor(Color.parseColor("#FF999999"))
                select_male.setImageResource(R.drawable.ic_blue_select_male)
                select_male_text.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.gradient_color_right, 0, 0, 0)
                select_male_text.setTextColor(Color.parseColor("#FF444444"))
                select_no_gender.setImageResource(R.drawable.ic_pink_select_gender)
                select_no_gender_text.setTextColor(Color.parseColor("#FF999999"))
                select_gender_tip.text = if (LinkViewModel.mMatchTimes.value!! <= 0) buildCostTip(maleGold) else buildFreeTimesTip()
            }
            3 -> {
                //No gender
                select_female.setImageResource(R.drawable.ic_female_select)
                select_female_text.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.gradient_color_select, 0, 0, 0)
                select_female_text.setTextColor(Color.parseColor("#FF999999"))
                select_male.setImageResource(R.drawable.ic_blue_male)
                select_male_text.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.gradient_color_select, 0, 0, 0)
                select_male_text.setTextColor(Color.parseColor("#FF999999"))
                select_no_gender.setImageResource(R.drawable.ic_pink_select_tran_gender)
                select_no_gender_text.setTextColor(Color.parseColor("#FF444444"))
                // A cost of 0 makes buildCostTip return the plain gender/country tip.
                select_gender_tip.text = buildCostTip(0)
            }
            else -> {
            }
        }
    }

    // Returns true when free matches remain or the balance covers the cost. Example: 0 free
    // matches, 5 diamonds and a cost of 10 opens recharge with reason "no_money" and amount 10,
    // then returns false.
    private fun checkAffordable(cost: Int): Boolean {
        if (LinkViewModel.mMatchTimes.value!! <= 0 && mDiamondCount < cost) {
            ServiceLocator.get(RechargeService::class.java).showRecharge(
                    context,
                    "uc",
                    "no_money",
                    cost,
                    "gender",
                    EmptyTips(),
                    NoMoneyCallback()
            )
            return false
        }
        return true
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.select_no_gender -> {
                updateGenderSelection(3)
            }

            R.id.select_female -> {
                // The result is ignored, so the selection changes even when the user cannot pay;
                // the done button repeats the check.
                checkAffordable(femaleGold)
                updateGenderSelection(0)
            }

            R.id.select_male -> {
                checkAffordable(maleGold)
                updateGenderSelection(1)
            }

            else -> {
            }
        }
    }
    
    // The formatted number is coloured by locating "%d" in the raw template. Example: "Cost %d"
    // with cost 10 gives a start of 5 and an end of 7, covering "10" in "Cost 10". This works only
    // because the text before "%d" keeps its length after formatting.
    private fun buildCostTip(cost: Int): SpannableString {
        if (cost <= 0) return SpannableString(context.getString(R.string.gender_country_tip))
        
        val rawTemplate = context.getString(R.string.match_cost_tip)
        val cleanFormatted = String.format(rawTemplate, cost)
        
        val spannableStringClean = SpannableString(cleanFormatted)
        
        // "%d" 之前的文字长度不变，所以数字在格式化后字符串中的起始位置就是模板中 "%d" 的位置
        val spanStart = rawTemplate.indexOf("%d")
        val spanEnd = spanStart + cost.toString().length
        
        val colorSpan = ForegroundColorSpan(Color.parseColor("#FFCA74FE"))
        
        // If the template has no plain "%d" (for example "%1$d"), spanStart is -1 and no colour is
        // applied.
        if (spanStart >= 0 && spanEnd >= 0 && spanStart < spanEnd) {
            spannableStringClean.setSpan(colorSpan, spanStart, spanEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        }
        return spannableStringClean
    }
    
    // This builds the same coloured-number tip from the free match count and falls back to the
    // plain tip when the count is 0 or less.
    private fun buildFreeTimesTip(): SpannableString {
        val times = LinkViewModel.mMatchTimes.value!!
        if (times <= 0) return SpannableString(context.getString(R.string.gender_country_tip))
        
        val rawTemplate = context.getString(R.string.free_match_times_tip)
        val formattedText = String.format(rawTemplate, times)
        
        val spannableString = SpannableString(formattedText)
        
        val spanStart = rawTemplate.indexOf("%d")
        val spanEnd = spanStart + times.toString().length
        
        val colorSpan = ForegroundColorSpan(Color.parseColor("#FFCA74FE"))
        
        if (spanStart >= 0 && spanEnd >= 0 && spanStart < spanEnd) {
            spannableString.setSpan(colorSpan, spanStart, spanEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        }
        return spannableString
    }

    // The region list is requested every time the dialog is shown. On success it replaces the
    // prices and the list; errors are ignored, so the data passed to the constructor stays in
    // place.
    override fun show() {
        super.show()
        RetrofitManager.request<MatchApi, MatchCountryModel>(
            api = MatchApi::class.java,
            call = { getRegionList() },
            onSuccess = {
                bindCountryModel(it)
            },
            onError = {}
        )
    }

    // This callback does nothing after recharge, so neither the balance nor the selection is
    // refreshed.
    private class NoMoneyCallback : ActionCallback {
        override fun onResult() {}
    }
}
