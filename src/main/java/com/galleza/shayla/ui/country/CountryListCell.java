/*
 * Binds a country into a letter-grouped row: name, area code with a plus sign, a flag looked up
 * through CountryInfoManager, and a letter header. The header shows only when the row's initial
 * differs from the previous adapter item's, the same rule ChooseCountryDialog uses to build the
 * side bar's index, so headers sit at the positions the side bar jumps to. setAdapter must run
 * before bindData, which reads the previous item from it.
 */
package com.galleza.shayla.ui.country;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galleza.shayla.R;
import com.quavatro.ingkee.CountryInfoManager;
import com.quavatro.ingkee.base.ui.listview.cell.NotifyPropertyChangedCell;
import com.quavatro.ingkee.common.widget.CustomBaseViewLinear;

import app.base.lib.framework.ui.list.adapter.CellAdapter;
import app.base.lib.module.service.country.model.CountryInfo;

import java.util.Locale;

public class CountryListCell extends CustomBaseViewLinear implements NotifyPropertyChangedCell {
    public TextView letterView;
    public TextView nameView;
    public TextView codeView;
    public SimpleDraweeView flagView;
    public CellAdapter<CountryInfo> adapter;

    public CountryListCell(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.cell_country_list;
    }

    @Override
    public void initViews() {
        letterView = findViewById(R.id.tv_letter);
        nameView = findViewById(R.id.tv_country_name);
        codeView = findViewById(R.id.tv_country_code);
        flagView = findViewById(R.id.sdv_flag_view);
    }

    @Override
    public void bindData(Object object, int position) {
        if (object == null) return;

        CountryInfo info = (CountryInfo) object;
        String countryName = info.name;
        if (!TextUtils.isEmpty(countryName)) {
            nameView.setText(countryName);
        }

        if (!TextUtils.isEmpty(info.areaCode)) {
            // An area code of 44 is shown as +44; an empty code leaves the previous text.
            codeView.setText("+" + info.areaCode);
        }

        CountryInfoManager countryInfoManager = CountryInfoManager.INSTANCE;
        // Name lookup goes first and area code is the fallback; with no match the flag is set to
        // an empty URI so the view does not keep a flag from earlier data.
        CountryInfoManager.CountryInfo countryInfo = countryInfoManager.findByCountryName(info.name);
        if (countryInfo == null) {
            countryInfo = countryInfoManager.findByAreaCode(info.areaCode);
        }

        if (countryInfo != null) {
            String uri = countryInfo.getFlagUrl();
            flagView.setImageURI(uri);
        } else {
            flagView.setImageURI("");
        }

        String currentAlphabet = info.sortKey.substring(0, 1).toUpperCase(Locale.ENGLISH);
        CountryInfo lastInfo = null;
        // Position 0 has no previous item, so it always gets a header; for keys Albania then
        // Algeria the second row hides it.
        int lastPosition = position - 1;
        if (lastPosition >= 0) {
            lastInfo = adapter.getItem(lastPosition);
        }

        String lastAlphabet = "";
        if (lastInfo != null) {
            lastAlphabet = lastInfo.sortKey.substring(0, 1).toUpperCase(Locale.ENGLISH);
        }

        if (!lastAlphabet.equals(currentAlphabet)) {
            setLetterVisible(true);
            letterView.setText(currentAlphabet);
        } else {
            setLetterVisible(false);
        }
    }

    @Override
    public void setAdapter(CellAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * A row shows either the letter header or the divider line, never both.
     */
    public final void setLetterVisible(boolean isVisible) {
        findViewById(R.id.ll_letter).setVisibility(isVisible ? VISIBLE : GONE);
        letterView.setVisibility(isVisible ? VISIBLE : GONE);
        findViewById(R.id.listDivide).setVisibility(isVisible ? GONE : VISIBLE);
    }
}
