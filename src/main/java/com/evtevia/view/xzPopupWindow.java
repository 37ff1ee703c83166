/*
 * Shows a full-screen popup menu over a dark translucent backdrop, built from the
 * item_popupwindows_login layout. All nine buttons report clicks to the single listener the caller
 * passes in. The constructor does all the setup, and a tap released above the ll_popup panel
 * closes the popup.
 */
package com.evtevia.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import com.evtevia.R;

public class xzPopupWindow extends PopupWindow {

    private Button item_1, item_2, item_21, item_20, item_3, item_5, item_7, item_8, item_11;
    private View menuview;

    /**
     * One listener serves every button, so it must tell them apart by view id. Each listed id must
     * exist in the layout, or setOnClickListener is called on a null result and throws.
     */
    public xzPopupWindow(Activity context, View.OnClickListener itemsOnclick) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        menuview = inflater.inflate(R.layout.item_popupwindows_login, null);
        item_1 = (Button) menuview.findViewById(R.id.item_1);
        item_2 = (Button) menuview.findViewById(R.id.item_2);
        item_21 = (Button) menuview.findViewById(R.id.item_21);
        item_20 = (Button) menuview.findViewById(R.id.item_20);
        item_3 = (Button) menuview.findViewById(R.id.item_3);
        item_5 = (Button) menuview.findViewById(R.id.item_5);
        item_7 = (Button) menuview.findViewById(R.id.item_7);
        item_8 = (Button) menuview.findViewById(R.id.item_8);
        item_11 = (Button) menuview.findViewById(R.id.item_11);
        item_1.setOnClickListener(itemsOnclick);
        item_2.setOnClickListener(itemsOnclick);
        item_21.setOnClickListener(itemsOnclick);
        item_20.setOnClickListener(itemsOnclick);
        item_3.setOnClickListener(itemsOnclick);
        item_5.setOnClickListener(itemsOnclick);
        item_7.setOnClickListener(itemsOnclick);
        item_8.setOnClickListener(itemsOnclick);
        item_11.setOnClickListener(itemsOnclick);
        this.setContentView(menuview);
        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        // The ARGB alpha is 0xb0, which is 176 of 255, so black at about 69% opacity dims the
        // screen behind the menu.
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        this.setBackgroundDrawable(dw);
        // menuview添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        menuview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Both values are in menuview's coordinates, so they compare directly. With the
                // panel top at 800 and a tap released at y 300, 300 < 800 and the popup closes;
                // released at y 900, it stays open.
                int height = menuview.findViewById(R.id.ll_popup).getTop();
                int y = (int) event.getY();
                //如果获取到的触屏Y轴点小于获取到的最顶端坐标
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // Returning true for every action, ACTION_DOWN included, keeps the rest of the
                // gesture, including its ACTION_UP, coming to this listener.
                return true;
            }
        });
    }
}
