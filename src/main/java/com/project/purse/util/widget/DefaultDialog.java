/*
 * Builds a title-less dialog from the corea_dialog_default layout, fills its title and message
 * views and wires its single button to an optional listener. Values are collected on the Builder
 * and applied only when create is called. Setters called after create therefore do not affect a
 * dialog already built.
 */
package com.project.purse.util.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.project.purse.R;

/**
 * 提示对话框：标题、内容和一个按钮
 */
public class DefaultDialog extends Dialog {

    public DefaultDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private Context context;
        private String title;
        private String message;
        private String negativeButtonText;
        private DialogInterface.OnClickListener negativeButtonClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        public DefaultDialog create() {
            final DefaultDialog dialog = new DefaultDialog(context);
            // Must come before setContentView, because Android rejects window features requested
            // after the content is set.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.corea_dialog_default);
            ((TextView) dialog.findViewById(R.id.corea_dialog_title)).setText(title);
            ((TextView) dialog.findViewById(R.id.corea_dialog_message)).setText(message);
            Button negativeButton = (Button) dialog.findViewById(R.id.corea_dialog_negative);
            negativeButton.setText(negativeButtonText);
            // The button does not dismiss the dialog by itself. The listener receives the dialog
            // and BUTTON_NEGATIVE and must dismiss it, and with no listener the button does
            // nothing.
            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (negativeButtonClickListener != null) {
                        negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    }
                }
            });
            // Returned unshown; the caller calls show.
            return dialog;
        }
    }
}
