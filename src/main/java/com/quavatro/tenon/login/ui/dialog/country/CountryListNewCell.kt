/*
 * Row of an alphabetical country list showing the country name, its flag and a first-letter
 * header.
 */
package com.quavatro.tenon.login.ui.dialog.country

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.facebook.drawee.view.SimpleDraweeView
import com.quavatro.ingkee.CountryInfoManager
import com.quavatro.ingkee.base.ui.listview.cell.NotifyPropertyChangedCell
import com.quavatro.ingkee.common.widget.CustomBaseViewLinear
import com.quavatro.tenon.login.R

import app.base.lib.framework.ui.list.adapter.CellAdapter
import app.core.common.module.location.city.model.CityInfo

import java.util.Locale

/**
 * bindData fills the name, finds the flag through CountryInfoManager, and shows the letter header
 * only where the first letter of shortName differs from the previous row's, which it reads through
 * the adapter set by setAdapter. With no adapter set, every row shows its header.
 */
class CountryListNewCell(context: Context) : CustomBaseViewLinear(context), NotifyPropertyChangedCell<Any> {
    private var firstAlphaText: TextView? = null
    private var nameText: TextView? = null
    private var flagImage: SimpleDraweeView? = null
    private var adapter: CellAdapter<CityInfo>? = null
    private var selectIcon: ImageView? = null

    override fun getLayoutId(): Int {
        return R.layout.alphalistview_item_new
    }

    override fun bindData(data: Any?, position: Int) {
        if (data == null) return
        val itemData = data as CityInfo
        //设置country name
        val name = itemData.name
        if (!TextUtils.isEmpty(name)) {
            nameText?.apply {
                text = name
            }
        }

        //设置旗帜,如果某些国家没获取的到国家信息,则暂时无法显示图片.
        var findCountryInfo = CountryInfoManager.findByCountryName(itemData.name)
        // Falls back to looking up the country by its codeName when the name lookup finds nothing.
        if (findCountryInfo == null) {
            findCountryInfo = CountryInfoManager.findByAreaCode(itemData.codeName)
        }

        // When neither lookup matches, an empty URI is set instead of a flag URL.
        if (findCountryInfo != null) {
            val flagUrl = findCountryInfo.flagUrl;
            flagImage?.setImageURI(flagUrl);
        } else {
            flagImage?.setImageURI("");
        }

        //查看当前item的shortName的第一个字母是否和上一个的一样，如果一样就隐藏掉
        //当前position的第一个字母
        val nowAlphaName = itemData.shortName.substring(0, 1).uppercase(Locale.ENGLISH)
        //上一个item的第一个字母
        var lastAlphaName = ""
        // Row 0 has no previous row, so lastAlphaName stays empty and the header shows. If the
        // previous shortName is "al" and the current one is "ad", both give "A", so the header is
        // hidden.
        val lastItemData = if (position - 1 >= 0 && adapter != null) adapter!!.getItem(position - 1) as CityInfo?
        else null
        if (lastItemData != null) {
            lastAlphaName = lastItemData.shortName.substring(0, 1).uppercase(Locale.ENGLISH)
        }

        if (lastAlphaName != nowAlphaName) {
            setAlphabetVisible(true)
            firstAlphaText?.text = nowAlphaName
        } else {
            setAlphabetVisible(false)
        }
    }

    override fun initView() {
        firstAlphaText = findViewById<View>(R.id.tai_first_alpha) as TextView
        nameText = findViewById<View>(R.id.tai_name) as TextView
        flagImage = findViewById(R.id.tai_flat)
        selectIcon = findViewById(R.id.iv_select)
    }

    override fun setAdapter(adapter: CellAdapter<*>?) {
        this.adapter = adapter as CellAdapter<CityInfo>?
    }

    /**
     * Toggles the icon between VISIBLE and GONE the same way as the drop-down cell, returning true
     * only if the icon ends up visible.
     */
    fun toggleSelect(): Boolean {
        selectIcon?.apply {
            visibility = if (visibility == View.VISIBLE) View.GONE else View.VISIBLE
        }
        return selectIcon?.visibility == View.VISIBLE
    }

    /**
     * With the header shown, the top line, the letter and the alphabet line are visible and the
     * bottom line_black is gone. Hiding the header reverses all four, and the three lines are
     * looked up by id on each call.
     */
    fun setAlphabetVisible(show: Boolean) {
        val visible = if (show) View.VISIBLE else View.GONE
        findViewById<View>(R.id.line_black_top).visibility = visible
        firstAlphaText?.visibility = visible
        findViewById<View>(R.id.line_alphabet).visibility = visible
        findViewById<View>(R.id.line_black).visibility = if (show) View.GONE else View.VISIBLE
    }

    fun setSelectVisibility(visible: Int) {
        selectIcon?.visibility = visible
    }
}
