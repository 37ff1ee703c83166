/*
 * Inflates the menu layout, colours the two photo buttons by type, wires all three buttons to the
 * caller's listener and passes the window setup to initWindow, which other popups also call. The
 * touch listener set there handles taps on the dimmed area above the panel.
 */
package com.evtevia.view.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import com.evtevia.R;

/**
 * Full-screen popup with the avatar choices take photo (item_popupwindows_camera), pick from the
 * album (item_popupwindows_Photo) and cancel, all reporting to the one listener given, which must
 * tell them apart by view id and dismiss the popup itself. Type 1 colours the choices for the
 * merchant side, any other type for the user side.
 */
public class SelectPicPopupWindow extends PopupWindow {

    /**
     * Root of the inflated menu; initWindow's touch listener looks up ll_popup inside it.
     */
    private View menuview;

    public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnclick, int type) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the layout attributes on the XML root are dropped and the
        // window size set in initWindow decides the size.
        menuview = inflater.inflate(R.layout.ev_popup_select_pic, null);
        Button camera = (Button) menuview.findViewById(R.id.item_popupwindows_camera);
        Button photo = (Button) menuview.findViewById(R.id.item_popupwindows_Photo);
        // Example: type 1 gives color_fd5144, while type 0 or 2 gives themeText.
        int color = context.getResources().getColor(type == 1 ? R.color.color_fd5144 : R.color.themeText);
        camera.setTextColor(color);
        photo.setTextColor(color);
        camera.setOnClickListener(itemsOnclick);
        photo.setOnClickListener(itemsOnclick);
        menuview.findViewById(R.id.ev_popupwindows_cancel).setOnClickListener(itemsOnclick);
        initWindow(this, menuview);
    }

    /**
     * The popup setup shared with the other select popups, as in xzPopupWindow: full screen,
     * focusable, a 0xb0000000 backdrop, and a release above ll_popup dismisses it.
     */
    static void initWindow(final PopupWindow popup, final View menuview) {
        popup.setContentView(menuview);
        popup.setWidth(LayoutParams.MATCH_PARENT);
        popup.setHeight(LayoutParams.MATCH_PARENT);
        // Focusable lets the window receive key events, such as back, while it is shown.
        popup.setFocusable(true);
        // 0xb0000000 is black at alpha 0xb0, 176 of 255, which dims what lies behind the panel.
        popup.setBackgroundDrawable(new ColorDrawable(0xb0000000));
        menuview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The top is read on each touch, so the current layout position is used. Example:
                // with ll_popup's top at 1400, a release at y 900 dismisses and one at 1500 does
                // not.
                int height = menuview.findViewById(R.id.ll_popup).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        popup.dismiss();
                    }
                }
                // Every touch that reaches the root is taken here, so none passes through to the
                // activity below.
                return true;
            }
        });
    }
}
