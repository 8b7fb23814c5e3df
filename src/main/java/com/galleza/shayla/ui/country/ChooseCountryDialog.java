/*
 * Builds a country picker dialog. The constructor wires the title bar, search cell and alphabet
 * list, reads an integer resource to choose a mode, and loads an XML area-code asset through
 * AreaCodeParser, flattening its groups into one list and recording where each initial letter
 * first appears. Modes 1 and 2 show the letter-grouped adapter with its side bar; any other mode
 * shows the plain adapter and hides the bar. Typing swaps in a name-filtered list, clearing the
 * text restores the mode's list, and tapping a row hands that row's CountryInfo to the
 * chosen-country listener and closes the dialog.
 */
package com.galleza.shayla.ui.country;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.TextView;

import com.galleza.shayla.R;
import com.quavatro.ingkee.common.widget.view.CommonTitleBar;

import app.base.lib.framework.ui.list.adapter.CellAdapter;
import app.util.ResourceUtil;
import core.base.utils.collection.CollectionUtils;
import app.base.lib.module.service.country.CountryChosenListener;
import app.base.lib.module.service.country.model.CountryInfo;
import app.sdk.core.area.parser.AreaCodeParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class ChooseCountryDialog extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener, ChooseCountryAutoComCell.OnTextChangedListener {
    public CommonTitleBar titleBar;
    public ChooseCountryAutoComCell autoCompleteCell;
    public AlphabetListView alphabetList;
    public CountryChosenListener countryChosenListener;
    public CellAdapter<CountryInfo> countryAdapter;
    public CellAdapter<CountryInfo> searchAdapter;
    public HashMap<String, Integer> alphabetIndex;
    public ArrayList<CountryInfo> allCountries;
    public ArrayList<String> groupKeys;
    public HashMap<String, ArrayList<CountryInfo>> groupedCountries;
    public int languageMode = 1;
    public boolean useMainAdapter = true;

    public ChooseCountryDialog(Activity context) {
        super(context, R.style.dailog);
        // Must come before loadCountries, which reaches the assets through getOwnerActivity.
        setOwnerActivity(context);
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        setContentView(R.layout.dialog_choose_country);
        // Clearing both translucent flags keeps the dialog's content from being laid out under the
        // status and navigation bars.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        titleBar = findViewById(R.id.title_bar);
        titleBar.setTitle(ResourceUtil.getString(R.string.country_choose_country_title));
        titleBar.setLeftClick(new Function1<View, Unit>() {
            @Override
            public Unit invoke(View view) {
                ChooseCountryDialog.this.dismiss();
                return null;
            }
        });

        autoCompleteCell = findViewById(R.id.cell_country);
        autoCompleteCell.setOnTextChangedListener(this);
        alphabetList = findViewById(R.id.alphabet_list);
        TextView alphabetOverlay = findViewById(R.id.tv_overlay);
        alphabetList.setOverlay(alphabetOverlay);
        // Registers the dialog directly on the inner list, not through AlphabetListView's wrapper,
        // so onItemClick receives the list's own callback.
        alphabetList.listView.setOnItemClickListener(this);
        // Opaque ARGB colors for unselected and selected letters.
        alphabetList.setDefaultColor(0xff999999);
        alphabetList.setSelectColor(0xff00DDCC);

        countryAdapter = new CellAdapter<>(CountryListCell.class);
        searchAdapter = new CellAdapter<>(CountryListAutoComCell.class);

        // Handed to the list while still empty; loadCountries fills this same map, and the list
        // reads it by reference.
        alphabetIndex = new HashMap<>();
        alphabetList.setAlphabetIndex(alphabetIndex);

        allCountries = new ArrayList<>();

        languageMode = context.getResources().getInteger(R.integer.language);
        // Cases 1 and 2 both pick the grouped adapter; the same values choose the asset in
        // loadCountries.
        switch (languageMode) {
            case 1:
                useMainAdapter = true;
                break;
            case 2:
                useMainAdapter = true;
                break;
            default:
                useMainAdapter = false;
                break;
        }

        int visibility = useMainAdapter ? View.VISIBLE : View.GONE;
        alphabetList.alphabetView.setVisibility(visibility);
        alphabetList.listView.setAdapter(useMainAdapter ? countryAdapter : searchAdapter);

        loadCountries(languageMode);
    }

    public void setOnCountryChosenListener(CountryChosenListener countryChosenListener) {
        this.countryChosenListener = countryChosenListener;
    }

    @Override
    public void onQueryChanged(String query) {
        // An empty query restores the mode's own list; in plain mode the search adapter is
        // refilled with every country because an earlier search replaced its data.
        if (TextUtils.isEmpty(query)) {
            if (!useMainAdapter) searchAdapter.setData(allCountries);
            alphabetList.listView.setAdapter(useMainAdapter ? countryAdapter : searchAdapter);
            alphabetList.alphabetView.setVisibility(useMainAdapter ? View.VISIBLE : View.GONE);
        } else {
            ArrayList<CountryInfo> filteredCountries = filterCountries(query);
            // A query with no matches changes nothing, so the list keeps showing the previous
            // results or the full list.
            if (!CollectionUtils.isEmpty(filteredCountries)) {
                searchAdapter.setData(filteredCountries);
                alphabetList.listView.setAdapter(searchAdapter);
                alphabetList.alphabetView.setVisibility(View.GONE);
            }
        }
    }

    public final ArrayList<CountryInfo> filterCountries(String query) {
        ArrayList<CountryInfo> filterResult = new ArrayList<>();
        if (TextUtils.isEmpty(query)) {
            return filterResult;
        }

        // Case-sensitive substring match on the name, keeping the order of allCountries: a query
        // of "an" matches names containing "an" but not ones containing only "An".
        for (CountryInfo info : allCountries) {
            if (info.name.contains(query)) {
                filterResult.add(info);
            }
        }

        return filterResult;
    }

    public final void loadCountries(int languageMode) {
        InputStream areaCodeStream = null;
        AssetManager assetManager = getOwnerActivity().getAssets();
        try {
            // Mode 2 opens areacode_en.xml; every other mode, 1 included, opens areacode_cn.xml.
            switch (languageMode) {
                case 1:
                    areaCodeStream = assetManager.open("areacode_cn.xml");
                    break;
                case 2:
                    areaCodeStream = assetManager.open("areacode_en.xml");
                    break;
                default:
                    areaCodeStream = assetManager.open("areacode_cn.xml");
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        AreaCodeParser parser = new AreaCodeParser(areaCodeStream);
        groupKeys = parser.groupKeys;
        groupedCountries = parser.groupMap;
        // Groups are concatenated in groupKeys order, so each key needs a list in groupMap;
        // allCountries is appended to, so a second load would list every country twice.
        for (int i = 0; i < groupKeys.size(); i++) {
            String countryKey = groupKeys.get(i);
            ArrayList<CountryInfo> countryInfos = groupedCountries.get(countryKey);
            allCountries.addAll(countryInfos);
        }

        // Records, for each initial letter, where a run of that letter starts: with sort keys
        // Albania, Algeria, Belgium the map gets A at 0 and B at 2. If a letter starts a second
        // run later, the later position overwrites the first. Each sort key must be non-empty for
        // substring(0, 1).
        for (int i = 0; i < allCountries.size(); i++) {
            CountryInfo info = allCountries.get(i);
            // The English locale keeps uppercasing independent of the device language, for example
            // of a dotted i under Turkish rules.
            String alphabet = info.sortKey.substring(0, 1).toUpperCase(Locale.ENGLISH);

            CountryInfo lastInfo = null;
            int lastPosition = i - 1;
            if (lastPosition >= 0) {
                lastInfo = allCountries.get(lastPosition);
            }

            // The first row compares against an empty string, so position 0 always starts a run.
            String lastAlphabet = "";
            if (lastInfo != null) {
                lastAlphabet = lastInfo.sortKey.substring(0, 1).toUpperCase(Locale.ENGLISH);
            }

            if (!lastAlphabet.equals(alphabet)) {
                alphabetIndex.put(alphabet, i);
            }
        }

        // Only the adapter for the current mode is filled; in grouped mode the search adapter
        // stays empty until a query fills it.
        if (useMainAdapter) {
            countryAdapter.setData(allCountries);
        } else {
            searchAdapter.setData(allCountries);
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            dismiss();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (countryChosenListener != null) {
            // The item comes from whichever adapter the list currently holds, so grouped, full
            // plain and filtered lists all yield the tapped row; the dialog closes even when no
            // listener is set.
            countryChosenListener.onCountryChosen((CountryInfo) (parent.getAdapter().getItem(position)));
        }
        dismiss();
    }
}
