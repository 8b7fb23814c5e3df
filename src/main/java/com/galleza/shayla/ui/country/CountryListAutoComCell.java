/*
 * Binds one country name into a plain list row and hides the divider on the last row, using the
 * adapter handed in through setAdapter, which must be set before any bind.
 */
package com.galleza.shayla.ui.country;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.galleza.shayla.R;
import com.quavatro.ingkee.base.ui.listview.cell.NotifyPropertyChangedCell;
import com.quavatro.ingkee.common.widget.CustomBaseViewLinear;

import app.base.lib.framework.ui.list.adapter.CellAdapter;
import app.base.lib.module.service.country.model.CountryInfo;

public class CountryListAutoComCell extends CustomBaseViewLinear implements NotifyPropertyChangedCell<Object> {
    public TextView nameView;
    public View divider;
    public CellAdapter<CountryInfo> adapter;

    public CountryListAutoComCell(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.cell_country_list_item;
    }

    @Override
    public void initViews() {
        nameView = findViewById(R.id.tv_country_name);
        divider = findViewById(R.id.listDivide);
    }

    @Override
    public void bindData(Object object, int position) {
        if (object == null) return;

        // With ten items, position 9 hides the divider and every earlier row shows it.
        if (position == adapter.getCount() - 1) {
            divider.setVisibility(View.GONE);
        } else {
            divider.setVisibility(View.VISIBLE);
        }

        CountryInfo info = (CountryInfo) object;
        String countryName = info.name;
        // An empty name leaves whatever text the view already held.
        if (!TextUtils.isEmpty(countryName)) {
            nameView.setText(countryName);
        }
    }

    @Override
    public void setAdapter(CellAdapter adapter) {
        this.adapter = adapter;
    }
}
