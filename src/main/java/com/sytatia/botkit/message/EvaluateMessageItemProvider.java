/*
 * Shows an evaluate-type message as a centred row with no timestamp, portraits or feedback
 * buttons, and passes taps on its content to a listener. createContentView inflates the content
 * layout and makes this provider its click handler. bindContentView fills in the title and stores
 * the message's content object as the view's tag. onClick reads that tag back and hands it to the
 * listener, so a view must be bound before a tap can deliver any content.
 */
package com.sytatia.botkit.message;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytatia.botkit.R;
import com.sytatia.botlib.Message;
import com.sytatia.botlib.MessageContentEvaluate;

public class EvaluateMessageItemProvider extends MessageItemProvider implements View.OnClickListener {
    public interface OnContentClickListener {
        void onClick(MessageContentEvaluate content);
    }

    private OnContentClickListener contentClickListener;

    /**
     * The listener may be null, in which case taps on the content are ignored.
     */
    public EvaluateMessageItemProvider(OnContentClickListener contentClickListener) {
        this.contentClickListener = contentClickListener;
    }

    @Override
    public View createContentView(Context context) {
        // Inflated without a parent, so the view gets its layout params only once the caller
        // attaches it.
        View contentView = LayoutInflater.from(context).inflate(R.layout.pd_item_message_evaluate, null);
        contentView.setOnClickListener(this);
        return contentView;
    }

    @Override
    public void bindMessageView(View messageView, Message message, String lastTimeText) {
        // Assumes the message view's tag already holds a MessageItemHolder; any other tag throws
        // ClassCastException here.
        MessageItemHolder holder = (MessageItemHolder) messageView.getTag();

        holder.getTime().setVisibility(View.GONE);

        holder.getPortraitUser().setVisibility(View.GONE);
        holder.getPortraitRobot().setVisibility(View.GONE);

        holder.getFeedbackUp().setVisibility(View.GONE);
        holder.getFeedbackDown().setVisibility(View.GONE);

        // The cast assumes the message background sits inside a LinearLayout, whose gravity param
        // centres the bubble both ways.
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) holder.getMessageBack().getLayoutParams();
        param.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        holder.getMessageBack().setLayoutParams(param);

        View contentView = holder.getContentView();
        contentView.setVisibility(View.GONE);
        bindContentView(contentView, message);
        contentView.setVisibility(View.VISIBLE);
    }

    @Override
    public void bindContentView(View contentView, Message message) {
        TextView v_msgTitle = (TextView) contentView.findViewById(R.id.pd_message_item_title);

        MessageContentEvaluate content = (MessageContentEvaluate)message.getContent();
        v_msgTitle.setText(content.getMessage());
        // This tag is what onClick casts back to MessageContentEvaluate, so it must stay the
        // message's content object.
        contentView.setTag(message.getContent());
    }

    @Override
    public void onClick(View view) {
        // If the view was never bound, the tag is null and the listener receives null.
        MessageContentEvaluate content = (MessageContentEvaluate)view.getTag();
        if (contentClickListener != null) {
            contentClickListener.onClick(content);
        }
    }
}
