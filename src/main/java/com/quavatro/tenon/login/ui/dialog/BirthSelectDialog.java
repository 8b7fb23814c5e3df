/*
 * Bottom-sheet dialog that holds a date wheel. The constructor inflates the layout and then looks
 * up the DatePicker, and callers then attach a selection listener through setDateWheelCallback.
 */
package com.quavatro.tenon.login.ui.dialog;

import android.content.Context;
import android.view.LayoutInflater;

import com.quavatro.tenon.login.R;
import com.quavatro.ingkee.common.widget.datepicker.date.DatePicker;

public class BirthSelectDialog extends CustomBottomSheetDialog {

    public DatePicker datePicker;

    public BirthSelectDialog(Context context) {
        super(context, R.style.BottomShowDialog);
        // The content view has to be set before initViews runs, because findViewById searches this
        // content; in the other order datePicker would stay null.
        setContentView(LayoutInflater.from(context).inflate(this.getLayoutId(), null));
        this.initViews();
    }

    public final int getLayoutId() {
        return R.layout.dialog_birth_select_login;
    }

    public final void initViews() {
        this.datePicker = this.findViewById(R.id.date_wheel);
    }

    public void setDateWheelCallback(DatePicker.OnDateSelectedListener dateSelectCallback) {
        // If the layout has no date_wheel view, the callback is silently dropped.
        if (this.datePicker != null) {
            this.datePicker.setOnDateSelectedListener(dateSelectCallback);
        }
    }
}
