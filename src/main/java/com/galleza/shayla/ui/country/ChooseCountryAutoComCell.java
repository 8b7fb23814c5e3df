/*
 * Provides the search field for the country picker: every edit toggles a clear icon by whether the
 * text is empty and forwards the trimmed text to one listener. Tapping the icon empties the field,
 * which runs the same edit path, so the listener then receives an empty query.
 */
package com.galleza.shayla.ui.country;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;

import com.galleza.shayla.R;
import com.quavatro.ingkee.common.widget.CustomBaseViewLinear;
import com.quavatro.ingkee.common.widget.InkeEditText;

import app.device.StringUtils;

public class ChooseCountryAutoComCell extends CustomBaseViewLinear implements View.OnClickListener, TextWatcher {
    public InkeEditText editText;
    public ImageView clearButton;
    public OnTextChangedListener textChangedListener;

    public interface OnTextChangedListener {
        void onQueryChanged(String query);
    }

    public ChooseCountryAutoComCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTextChangedListener(OnTextChangedListener listener) {
        textChangedListener = listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.cell_list_auto_com;
    }

    @Override
    public void initViews() {
        editText = findViewById(R.id.et_input_country);
        editText.addTextChangedListener(this);
        // Only changes the keyboard's action key to a search key.
        editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);

        clearButton = findViewById(R.id.iv_clear_text);
        // Hidden at start to match the initially empty field.
        clearButton.setVisibility(View.GONE);
        clearButton.setOnClickListener(this);
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // The icon follows the untrimmed text while the listener gets it trimmed, so a field
        // holding two spaces shows the icon but reports an empty query.
        if (StringUtils.isEmpty(editable.toString())) {
            clearButton.setVisibility(View.GONE);
        } else {
            clearButton.setVisibility(View.VISIBLE);
        }

        if (textChangedListener != null) {
            textChangedListener.onQueryChanged(editable.toString().trim());
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_clear_text) {
            // setText triggers afterTextChanged, which also hides the icon and notifies the
            // listener with an empty string.
            editText.setText("");
            v.setVisibility(View.GONE);
        }
    }
}
