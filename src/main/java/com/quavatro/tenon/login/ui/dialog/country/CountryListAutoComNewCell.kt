/*
 * List cell for a drop-down of CityInfo entries. It shows the entry's name, hides the divider on
 * the last row, and has a select icon that can be toggled or set directly. initView looks up the
 * views and setAdapter supplies the adapter. Both must happen before bindData, which dereferences
 * the views and the adapter with !!.
 */
package com.quavatro.tenon.login.ui.dialog.country

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.quavatro.ingkee.base.ui.listview.cell.NotifyPropertyChangedCell
import com.quavatro.ingkee.common.widget.CustomBaseViewLinear
import com.quavatro.tenon.login.R

import app.base.lib.framework.ui.list.adapter.CellAdapter
import app.core.common.module.location.city.model.CityInfo

class CountryListAutoComNewCell(context: Context) : CustomBaseViewLinear(context), NotifyPropertyChangedCell<Any> {
    private var nameText: TextView? = null
    private var lineBlack: View? = null
    private var adapter: CellAdapter<CityInfo>? = null
    private var selectIcon: ImageView? = null

    override fun getLayoutId(): Int {
        return R.layout.country_autocom_drop_down_new
    }

    override fun bindData(data: Any?, position: Int) {
        if (data == null) {
            return
        }

        // Hides the divider only on the final row. For example, with an adapter count of 5,
        // position 4 gets GONE and positions 0 to 3 get VISIBLE.
        if (position == adapter!!.count - 1) {
            lineBlack!!.visibility = View.GONE
        } else {
            lineBlack!!.visibility = View.VISIBLE
        }
        val name = (data as CityInfo).name
        // When the name is null or empty, the text view keeps whatever text it held before.
        if (!TextUtils.isEmpty(name)) {
            nameText!!.text = name
        }

    }

    override fun initView() {

        nameText = findViewById<View>(R.id.tai_name) as TextView
        lineBlack = findViewById(R.id.line_black)
        selectIcon = findViewById(R.id.iv_select)
    }

    override fun setAdapter(adapter: CellAdapter<*>?) {
        this.adapter = adapter as CellAdapter<CityInfo>?
    }

    /**
     * Flips the icon between VISIBLE and GONE, so an INVISIBLE icon becomes VISIBLE. Returns true
     * only if the icon is now visible, and false when the icon was never found.
     */
    fun toggleSelect(): Boolean {
        selectIcon?.apply {
            visibility = if (visibility == View.VISIBLE) View.GONE else View.VISIBLE
        }

        return selectIcon?.visibility == View.VISIBLE
    }

    fun setSelectVisibility(visible: Int) {
        selectIcon?.visibility = visible
    }
}
