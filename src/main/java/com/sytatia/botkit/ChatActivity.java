/*
 * Shows the visitor's chat with the bot service and sends what they type or pick. onCreate loads
 * the stored messages into messageList, which the inner MessageAdapter reads directly, and then
 * registers this screen for BotKitClient callbacks. Each incoming message is appended to that same
 * list, and the list view is scrolled to the end. Rows are drawn by two MessageItemProviders, one
 * for evaluation requests and one for everything else. Typed text, with any emoji inserted into
 * it, and chosen ratings go out through the client.
 */
package com.sytatia.botkit;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

// The app's generated R (the layouts below are new); it shadows the hand-written botkit R here.
import com.project.purse.R;
import com.sytatia.botkit.message.EvaluateMessageItemProvider;
import com.sytatia.botkit.message.MessageItemProvider;
import com.sytatia.botkit.message.TextMessageItemProvider;
import com.sytatia.botlib.Message;
import com.sytatia.botlib.MessageContentEvaluate;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * The chat screen: the visitor's stored history, then the messages sent and received while it is
 * open. Started without extras; BotKitClient must have been given init and setVisitor. Closing it
 * tells the service the visitor left.
 */
public class ChatActivity extends Activity implements View.OnClickListener,
        BotKitClient.OnMessageListener, EmojiViewHolder.OnEmojiClickListener,
        EvaluateMessageItemProvider.OnContentClickListener {

    private BotKitClient client;
    private List<Message> messageList;
    private MessageItemProvider[] providers;
    private MessageAdapter adapter;
    private ListView listView;
    private EditText inputText;
    private View emojiBack;
    /**
     * Formats send times only to the minute, and getView compares the formatted strings, so
     * messages sent within the same minute share one time label.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pd_activity_chat);
        client = BotKitClient.getInstance();
        messageList = client.getMessageManager().getMessageList(0, 0);
        // Array index is the list view type: 0 is text and 1 is evaluate, which is the mapping
        // getItemViewType returns.
        providers = new MessageItemProvider[] {
                new TextMessageItemProvider(), new EvaluateMessageItemProvider(this) };

        listView = (ListView) findViewById(R.id.pd_message_list);
        adapter = new MessageAdapter();
        listView.setAdapter(adapter);
        // Opens scrolled to the newest stored message.
        listView.setSelection(messageList.size() - 1);

        inputText = (EditText) findViewById(R.id.pd_input_text);
        findViewById(R.id.pd_input_send).setOnClickListener(this);
        findViewById(R.id.pd_input_emoji).setOnClickListener(this);
        emojiBack = findViewById(R.id.pd_emoji_back);
        new EmojiViewHolder((LinearLayout) emojiBack).setOnEmojiClickListener(this);

        // Registered last, so callbacks only arrive once the list and the adapter exist.
        client.setOnMessageListener(this);
    }

    @Override
    protected void onDestroy() {
        // Unregistering before leave keeps messages that arrive from now on out of this destroyed
        // screen's list.
        client.setOnMessageListener(null);
        client.leave();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.pd_input_send) {
            String text = inputText.getText().toString();
            // Only an empty field is ignored, because the check is on length alone; text made only
            // of spaces is still sent.
            if (text.length() == 0) {
                return;
            }
            inputText.setText("");
            client.sendText(text);
        } else if (v.getId() == R.id.pd_input_emoji) {
            emojiBack.setVisibility(emojiBack.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onClick(String emoji) {
        // Inserts at the cursor instead of appending; a selected range is not replaced, and the
        // emoji goes in front of it.
        inputText.getText().insert(inputText.getSelectionStart(), emoji);
    }

    @Override
    public void onMessage(Message message) {
        // This is the same list object the adapter reads, so adding to it and notifying is enough
        // to show the message.
        messageList.add(message);
        adapter.notifyDataSetChanged();
        listView.setSelection(messageList.size() - 1);
    }

    @Override
    public void onFailed() {
        Toast.makeText(this, R.string.pd_connection_failed, Toast.LENGTH_SHORT).show();
    }

    /**
     * The service's evaluation request was tapped: the chosen rating is sent back.
     */
    @Override
    public void onClick(MessageContentEvaluate content) {
        final String[] ratings = getResources().getStringArray(R.array.pd_evaluate_ratings);
        new AlertDialog.Builder(this)
                .setTitle(content.getMessage())
                .setItems(ratings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The rating sent is the tapped label itself, looked up in the same array
                        // by the dialog's item position.
                        client.sendEvaluate(ratings[which]);
                    }
                })
                .show();
    }

    private class MessageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return messageList.size();
        }

        @Override
        public Object getItem(int position) {
            return messageList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // One view type per provider, so the ListView only hands a recycled row to a message
            // of the same kind.
            return providers.length;
        }

        @Override
        public int getItemViewType(int position) {
            // The result is used as an index into providers, so it must stay below
            // getViewTypeCount.
            return messageList.get(position).getContentType() == Message.ContentTypeEvaluate ? 1 : 0;
        }

        /**
         * The time shows above a message only when it differs, to the minute, from the one before.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MessageItemProvider provider = providers[getItemViewType(position)];
            // A new row is built only when the ListView offers no recycled row of this type.
            if (convertView == null) {
                convertView = provider.createMessageView(ChatActivity.this);
            }
            Message message = messageList.get(position);
            String timeText = timeFormat.format(message.getSendTime());
            // Example: messages sent at 10:05:10 and 10:05:50 on the same day both format to the
            // same 10:05 string, so the second row hides its time, while one sent at 10:06 shows
            // it again; the first row always shows its time.
            if (position > 0 && timeText.equals(timeFormat.format(messageList.get(position - 1).getSendTime()))) {
                timeText = null;
            }
            provider.bindMessageView(convertView, message, timeText);
            return convertView;
        }
    }
}
