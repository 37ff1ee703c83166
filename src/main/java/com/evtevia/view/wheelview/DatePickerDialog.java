package com.evtevia.view.wheelview;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.evtevia.view.util.TimeUtil;

import java.util.Calendar;

/**
 * Year, month and day wheels, starting at today; the years run from ten years back to this year.
 * Confirm gives the listener the date as yyyyMMdd digits and as the yyyy年MM月dd日 label, both
 * formatted by TimeUtil. The listener is read at confirm time, so it may be set after show().
 */
public class DatePickerDialog extends PickerDialog {

    public interface OnDatePickListener {
        void onClick(String datetime1, String datetime2);
    }

    private static final int YEARS = 11;

    private OnDatePickListener datePickListener;
    private int startYear;

    public DatePickerDialog(Context context) {
        super(context);
    }

    public void setDatePickListener(OnDatePickListener datePickListener) {
        this.datePickListener = datePickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Calendar today = Calendar.getInstance();
        startYear = today.get(Calendar.YEAR) - YEARS + 1;
        initWheel(wheel1, startYear, YEARS, "年", YEARS - 1);
        initWheel(wheel2, 1, 12, "月", today.get(Calendar.MONTH));
        initWheel(wheel3, 1, 31, "日", today.get(Calendar.DAY_OF_MONTH) - 1);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (v == confirm && datePickListener != null) {
            Calendar c = Calendar.getInstance();
            c.clear();
            c.set(startYear + wheel1.getSeletedIndex(), wheel2.getSeletedIndex(), 1);
            // The day wheel always lists 31 days; a day past the month's end becomes its last day.
            c.set(Calendar.DAY_OF_MONTH, Math.min(wheel3.getSeletedIndex() + 1, c.getActualMaximum(Calendar.DAY_OF_MONTH)));
            String millis = String.valueOf(c.getTimeInMillis());
            datePickListener.onClick(TimeUtil.getStrTimeC(millis), TimeUtil.getStrTime3(millis));
        }
    }
}
