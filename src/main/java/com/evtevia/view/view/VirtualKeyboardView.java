package com.evtevia.view.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtevia.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Amount keypad: a bar that the caller uses to close it, above a 3-column grid of 12 keys. Grid
 * positions 0 to 8 are "1" to "9", 9 is ".", 10 is "0" and 11 is backspace (name ""); the value
 * list holds the same names under "name" in the same order, and the caller handles the clicks.
 */
public class VirtualKeyboardView extends RelativeLayout {

    private final View layoutBack;
    private final GridView gridView;
    private final ArrayList<Map<String, String>> valueList = new ArrayList<Map<String, String>>();

    public VirtualKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View.inflate(context, R.layout.ev_virtual_keyboard, this);
        layoutBack = findViewById(R.id.ev_keyboard_back);
        gridView = (GridView) findViewById(R.id.ev_keyboard_grid);
        for (int i = 1; i <= 12; i++) {
            Map<String, String> map = new HashMap<String, String>();
            if (i < 10) {
                map.put("name", String.valueOf(i));
            } else if (i == 10) {
                map.put("name", ".");
            } else if (i == 11) {
                map.put("name", "0");
            } else {
                map.put("name", "");
            }
            valueList.add(map);
        }
        gridView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return valueList.size();
            }

            @Override
            public Object getItem(int position) {
                return valueList.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = View.inflate(parent.getContext(), R.layout.ev_virtual_keyboard_key, null);
                }
                TextView key = (TextView) convertView.findViewById(R.id.ev_keyboard_key_text);
                View delete = convertView.findViewById(R.id.ev_keyboard_key_delete);
                key.setText(valueList.get(position).get("name"));
                // The last key shows the backspace image instead of a name.
                key.setVisibility(position == 11 ? View.GONE : View.VISIBLE);
                delete.setVisibility(position == 11 ? View.VISIBLE : View.GONE);
                return convertView;
            }
        });
    }

    public View getLayoutBack() {
        return layoutBack;
    }

    public GridView getGridView() {
        return gridView;
    }

    public ArrayList<Map<String, String>> getValueList() {
        return valueList;
    }
}
