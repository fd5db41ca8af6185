/*
 * Builds a custom alert from the view_alertdialog layout inside a Dialog. builder() must run
 * first: it inflates the views and creates the dialog that every setter and show() use, so calling
 * them before it fails. The setters change the views and return the same object for chaining, and
 * show() picks the button backgrounds from which buttons are visible before displaying the dialog.
 */
package com.cyreto.yige.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyreto.yige.R;
import com.cyreto.yige.util.ViewHolder;

/**
 * The app's own dialogs. The screens use the alert, UIAlertDialog.
 */
public class ActionSheetDialog {

    /**
     * A centred alert with a message, an optional title and one or two buttons. Build it with
     * builder(), chain the setters and call show(); a button click runs its listener and closes
     * the alert.
     */
    public static class UIAlertDialog {
        private Context context;
        private Dialog dialog;
        private LinearLayout lLayout_bg;
        private TextView txt_title;
        private TextView txt_msg;
        private Button btn_neg;
        private Button btn_pos;
        private ImageView img_line;

        public UIAlertDialog(Context context) {
            this.context = context;
        }

        public UIAlertDialog builder() {
            View view = LayoutInflater.from(context).inflate(R.layout.view_alertdialog, null);
            lLayout_bg = ViewHolder.init(view, R.id.lLayout_bg);
            txt_title = ViewHolder.init(view, R.id.txt_title);
            txt_msg = ViewHolder.init(view, R.id.txt_msg);
            btn_neg = ViewHolder.init(view, R.id.btn_neg);
            btn_pos = ViewHolder.init(view, R.id.btn_pos);
            img_line = ViewHolder.init(view, R.id.img_line);
            // The title, negative button and divider start hidden; setTitle and setNegativeButton
            // make the first two visible, and show() reveals the divider when both buttons are
            // there.
            txt_title.setVisibility(View.GONE);
            btn_neg.setVisibility(View.GONE);
            img_line.setVisibility(View.GONE);

            // A new dialog is created each time builder() runs, so calling it again drops the
            // earlier dialog and its views.
            dialog = new Dialog(context, R.style.AlertDialogStyle);
            dialog.setContentView(view);
            // 85% of the screen width.
            int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.85);
            // The width goes on lLayout_bg, e.g. a screen 1080 pixels wide gives 918; the height
            // follows the content.
            lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT));
            return this;
        }

        public UIAlertDialog setTitle(String title) {
            txt_title.setText(title);
            txt_title.setVisibility(View.VISIBLE);
            return this;
        }

        public UIAlertDialog setMsg(String msg) {
            txt_msg.setText(msg);
            return this;
        }

        public UIAlertDialog setCancelable(boolean cancel) {
            dialog.setCancelable(cancel);
            return this;
        }

        public UIAlertDialog setPositiveButton(String text, View.OnClickListener listener) {
            setButton(btn_pos, text, listener);
            return this;
        }

        public UIAlertDialog setNegativeButton(String text, View.OnClickListener listener) {
            setButton(btn_neg, text, listener);
            return this;
        }

        /**
         * The caller's listener runs first and the dialog is dismissed after it returns, so the
         * listener can still read the dialog's views.
         */
        private void setButton(Button button, String text, final View.OnClickListener listener) {
            button.setText(text);
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClick(v);
                    dialog.dismiss();
                }
            });
        }

        public void show() {
            // Two buttons share the bottom edge with a line between them; one button takes it all.
            if (btn_neg.getVisibility() == View.VISIBLE) {
                btn_neg.setBackgroundResource(R.drawable.alertdialog_left_selector);
                btn_pos.setBackgroundResource(R.drawable.alertdialog_right_selector);
                img_line.setVisibility(View.VISIBLE);
            } else {
                btn_pos.setBackgroundResource(R.drawable.alertdialog_single_selector);
            }
            dialog.show();
        }
    }
}
