package com.evtevia.view.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;

import com.evtevia.R;

/**
 * Attribution choice popup: operations centre (item_popupwindows_camera), other
 * (item_popupwindows_Photo) and cancel, on the layout of SelectPicPopupWindow with other labels.
 * All three report to the listener given, which dismisses the popup.
 */
public class SelectlxPopupWindow extends PopupWindow {

    public SelectlxPopupWindow(Activity context, View.OnClickListener itemsOnclick) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        View menuview = inflater.inflate(R.layout.ev_popup_select_pic, null);
        Button center = (Button) menuview.findViewById(R.id.item_popupwindows_camera);
        Button other = (Button) menuview.findViewById(R.id.item_popupwindows_Photo);
        center.setText("运营中心");
        other.setText("其他");
        center.setOnClickListener(itemsOnclick);
        other.setOnClickListener(itemsOnclick);
        menuview.findViewById(R.id.ev_popupwindows_cancel).setOnClickListener(itemsOnclick);
        SelectPicPopupWindow.initWindow(this, menuview);
    }
}
