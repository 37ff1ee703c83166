/*
 * Renders text messages: the inflated pd_item_message_text layout is itself the TextView, and
 * binding sets its text from the content.
 */
package com.sytatia.botkit.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.project.purse.R;
import com.sytatia.botlib.Message;
import com.sytatia.botlib.MessageContentText;

public class TextMessageItemProvider extends MessageItemProvider {

    @Override
    public View createContentView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.pd_item_message_text, null);
    }

    /**
     * Requires the message content to be a MessageContentText, because it is cast without a check.
     */
    @Override
    public void bindContentView(View contentView, Message message) {
        ((TextView) contentView).setText(((MessageContentText) message.getContent()).getText());
    }
}
