package com.evtevia.view.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;

import com.evtevia.R;

/**
 * Menu of the receive-money screen: scan (item_popupwindows_off), my rate
 * (Re_popupwindows_explain), bank limits (Re_popupwindows_quotaexplain), bill settings
 * (Re_popupwindows_select_bill) and cancel, all reporting to the listener given, which dismisses
 * the popup. The three info rows show a red dot when their status is above zero. Type 1 colours
 * the scan choice for the merchant side, any other type for the user side.
 */
public class SelectSKPopupWindow extends PopupWindow {

    private View menuview;

    public SelectSKPopupWindow(Activity context, View.OnClickListener itemsOnclick, int type) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        menuview = inflater.inflate(R.layout.ev_popup_select_sk, null);
        Button scan = (Button) menuview.findViewById(R.id.item_popupwindows_off);
        scan.setTextColor(context.getResources().getColor(type == 1 ? R.color.color_fd5144 : R.color.themeText));
        scan.setOnClickListener(itemsOnclick);
        menuview.findViewById(R.id.Re_popupwindows_explain).setOnClickListener(itemsOnclick);
        menuview.findViewById(R.id.Re_popupwindows_quotaexplain).setOnClickListener(itemsOnclick);
        menuview.findViewById(R.id.Re_popupwindows_select_bill).setOnClickListener(itemsOnclick);
        menuview.findViewById(R.id.ev_popupwindows_cancel).setOnClickListener(itemsOnclick);
        SelectPicPopupWindow.initWindow(this, menuview);
    }

    public void SetIma_explain(int rateStatus) {
        showDot(R.id.ev_popupwindows_explain_dot, rateStatus);
    }

    public void SetIma_quotaexplain(int quotaStatus) {
        showDot(R.id.ev_popupwindows_quotaexplain_dot, quotaStatus);
    }

    /** The bill settings row is shown only when isShowTran is 1. */
    public void SetIma_select_bill(int isShowTran, int selectBillStatus) {
        menuview.findViewById(R.id.Re_popupwindows_select_bill).setVisibility(isShowTran == 1 ? View.VISIBLE : View.GONE);
        showDot(R.id.ev_popupwindows_select_bill_dot, selectBillStatus);
    }

    private void showDot(int dotId, int status) {
        menuview.findViewById(dotId).setVisibility(status > 0 ? View.VISIBLE : View.GONE);
    }
}
