/*
 * Caches the views of one message row, so binding a recycled row needs no findViewById calls.
 * MessageItemProvider.createMessageView builds one holder per inflated row and stores it as the
 * row's tag. bindMessageView reads the holder back and switches these views on and off. The
 * content view is passed in rather than looked up, since each provider builds its own.
 */
package com.sytatia.botkit.message;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.project.purse.R;

/**
 * The parts of one pd_item_message row, kept in the row view's tag.
 */
public class MessageItemHolder {
    private TextView time;
    private ImageView portraitUser;
    private ImageView portraitRobot;
    private ImageView feedbackUp;
    private ImageView feedbackDown;
    private LinearLayout messageBack;
    private View contentView;

    public MessageItemHolder(View messageView, View contentView) {
        time = (TextView) messageView.findViewById(R.id.pd_message_time);
        // The right-hand portrait belongs to the user and the left-hand one to the robot, which
        // matches the sent and received sides in bindMessageView.
        portraitUser = (ImageView) messageView.findViewById(R.id.pd_message_portrait_r);
        portraitRobot = (ImageView) messageView.findViewById(R.id.pd_message_portrait_l);
        feedbackUp = (ImageView) messageView.findViewById(R.id.pd_message_feedback_up);
        feedbackDown = (ImageView) messageView.findViewById(R.id.pd_message_feedback_down);
        messageBack = (LinearLayout) messageView.findViewById(R.id.pd_message_back);
        this.contentView = contentView;
    }

    public TextView getTime() {
        return time;
    }

    public ImageView getPortraitUser() {
        return portraitUser;
    }

    public ImageView getPortraitRobot() {
        return portraitRobot;
    }

    public ImageView getFeedbackUp() {
        return feedbackUp;
    }

    public ImageView getFeedbackDown() {
        return feedbackDown;
    }

    public LinearLayout getMessageBack() {
        return messageBack;
    }

    public View getContentView() {
        return contentView;
    }
}
