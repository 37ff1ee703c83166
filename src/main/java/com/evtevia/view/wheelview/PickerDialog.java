package com.evtevia.view.wheelview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.evtevia.R;
import com.evtevia.view.view.WheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared frame of the date and time pickers: up to three wheels under a cancel and a confirm
 * button, both of which close the dialog.
 */
abstract class PickerDialog extends Dialog implements View.OnClickListener {

    protected WheelView wheel1, wheel2, wheel3;
    protected View confirm;
    private int dialogMode;

    PickerDialog(Context context) {
        super(context);
    }

    /** Mode 1 places the picker across the bottom of the screen; other modes leave it centred. */
    public void setDialogMode(int dialogMode) {
        this.dialogMode = dialogMode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ev_dialog_picker);
        if (dialogMode == 1) {
            getWindow().setGravity(Gravity.BOTTOM);
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        wheel1 = (WheelView) findViewById(R.id.ev_picker_wheel1);
        wheel2 = (WheelView) findViewById(R.id.ev_picker_wheel2);
        wheel3 = (WheelView) findViewById(R.id.ev_picker_wheel3);
        confirm = findViewById(R.id.ev_picker_confirm);
        confirm.setOnClickListener(this);
        findViewById(R.id.ev_picker_cancel).setOnClickListener(this);
    }

    /** Fills wheel with count numbers from first, each followed by unit, and selects selected. */
    protected void initWheel(WheelView wheel, int first, int count, String unit, int selected) {
        List<String> items = new ArrayList<String>();
        for (int i = 0; i < count; i++) {
            items.add(twoDigits(first + i) + unit);
        }
        wheel.setOffset(1);
        wheel.setItems(items);
        wheel.setSeletion(selected);
    }

    protected static String twoDigits(int value) {
        return value < 10 ? "0" + value : String.valueOf(value);
    }
}
