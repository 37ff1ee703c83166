/*
 * Base class for the row renderers that ChatActivity's adapter picks by content type.
 * createMessageView runs once per new row and wraps the subclass's content view in the shared row
 * layout. bindMessageView runs on every display, recycled rows included. It resets every shared
 * part before handing the content to bindContentView, so a reused row never keeps an earlier
 * message's side, time or feedback.
 */
package com.sytatia.botkit.message;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.project.purse.R;
import com.sytatia.botlib.Message;

/**
 * Renders one content type: a pd_item_message row (time, portraits, bubble, feedback) around a
 * content view that the subclass builds and binds.
 */
public abstract class MessageItemProvider {

    public View createMessageView(Context context) {
        View messageView = LayoutInflater.from(context).inflate(R.layout.pd_item_message, null);
        View contentView = createContentView(context);
        ((ViewGroup) messageView.findViewById(R.id.pd_message_content_back)).addView(contentView);
        // bindMessageView casts this tag back to a holder, so only views made here may be passed
        // to it.
        messageView.setTag(new MessageItemHolder(messageView, contentView));
        return messageView;
    }

    public abstract View createContentView(Context context);

    /**
     * lastTimeText null hides the time. Sent messages sit right beside the user's portrait,
     * received ones left beside the robot's; feedback shows only on received messages that have a
     * feedback id.
     */
    public void bindMessageView(View messageView, Message message, String lastTimeText) {
        MessageItemHolder holder = (MessageItemHolder) messageView.getTag();
        boolean send = message.getDirection() == Message.DirectionSend;

        holder.getTime().setText(lastTimeText);
        holder.getTime().setVisibility(lastTimeText == null ? View.GONE : View.VISIBLE);

        // INVISIBLE, unlike GONE, keeps the hidden portrait's space in the layout.
        holder.getPortraitUser().setVisibility(send ? View.VISIBLE : View.INVISIBLE);
        holder.getPortraitRobot().setVisibility(send ? View.INVISIBLE : View.VISIBLE);

        int feedback = !send && message.getFeedbackId() != null ? View.VISIBLE : View.GONE;
        holder.getFeedbackUp().setVisibility(feedback);
        holder.getFeedbackDown().setVisibility(feedback);

        // The cast assumes pd_message_back sits inside a LinearLayout. Gravity is set on every
        // bind because a recycled row still has the previous message's side.
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) holder.getMessageBack().getLayoutParams();
        param.gravity = send ? Gravity.RIGHT : Gravity.LEFT;
        holder.getMessageBack().setLayoutParams(param);

        View contentView = holder.getContentView();
        contentView.setBackgroundResource(send ? R.drawable.pd_message_bubble_right : R.drawable.pd_message_bubble_left);
        bindContentView(contentView, message);
    }

    public abstract void bindContentView(View contentView, Message message);
}
