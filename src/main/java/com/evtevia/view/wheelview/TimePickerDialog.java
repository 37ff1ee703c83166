package com.evtevia.view.wheelview;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import java.util.Calendar;

/**
 * Hour (00-23) and minute wheels, starting at the current time. Confirm gives the listener the
 * hour on a 12-hour clock (0-11), the minute, the 24-hour hour, and the 24-hour hour and the
 * minute as two-digit strings. The listener is read at confirm time, so it may be set after
 * show().
 */
public class TimePickerDialog extends PickerDialog {

    public interface OnTimePickListener {
        void onClick(int hour, int minute, int hour24, String hour24_0, String min24_0);
    }

    private OnTimePickListener timePickListener;

    public TimePickerDialog(Context context) {
        super(context);
    }

    public void setTimePickListener(OnTimePickListener timePickListener) {
        this.timePickListener = timePickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Calendar now = Calendar.getInstance();
        initWheel(wheel1, 0, 24, "时", now.get(Calendar.HOUR_OF_DAY));
        initWheel(wheel2, 0, 60, "分", now.get(Calendar.MINUTE));
        wheel3.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (v == confirm && timePickListener != null) {
            int hour24 = wheel1.getSeletedIndex();
            int minute = wheel2.getSeletedIndex();
            timePickListener.onClick(hour24 % 12, minute, hour24, twoDigits(hour24), twoDigits(minute));
        }
    }
}
