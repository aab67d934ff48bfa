// Replacement for the fancy dialog library (not served), written from MainActivity's use of it:
// a dialog with a coloured title, an icon, a message and two coloured buttons.
package com.shashank.sony.fancydialoglib;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class FancyAlertDialog {

    public static class Builder {
        private final Activity activity;
        private String title, message, positiveText, negativeText;
        private int backgroundColor, positiveColor, negativeColor, icon;
        private boolean cancellable = true, showIcon;
        private FancyAlertDialogListener positiveListener, negativeListener;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setBackgroundColor(int color) {
            backgroundColor = color;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setNegativeBtnText(String text) {
            negativeText = text;
            return this;
        }

        public Builder setPositiveBtnBackground(int color) {
            positiveColor = color;
            return this;
        }

        public Builder setPositiveBtnText(String text) {
            positiveText = text;
            return this;
        }

        public Builder setNegativeBtnBackground(int color) {
            negativeColor = color;
            return this;
        }

        /**
         * This stub ignores the animation argument, so the dialog opens with no entry animation,
         * unlike the library, which plays the chosen animation when the dialog appears.
         */
        public Builder setAnimation(Animation animation) {
            return this;
        }

        public Builder isCancellable(boolean cancellable) {
            this.cancellable = cancellable;
            return this;
        }

        public Builder setIcon(int icon, Icon visibility) {
            this.icon = icon;
            showIcon = visibility == Icon.Visible;
            return this;
        }

        public Builder OnPositiveClicked(FancyAlertDialogListener listener) {
            positiveListener = listener;
            return this;
        }

        public Builder OnNegativeClicked(FancyAlertDialogListener listener) {
            negativeListener = listener;
            return this;
        }

        public Dialog build() {
            final Dialog dialog = new Dialog(activity);
            LinearLayout layout = new LinearLayout(activity);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setBackgroundColor(Color.WHITE);
            TextView titleView = new TextView(activity);
            titleView.setText(title);
            titleView.setTextColor(Color.WHITE);
            titleView.setBackgroundColor(backgroundColor);
            titleView.setPadding(32, 32, 32, 32);
            layout.addView(titleView);
            if (showIcon) {
                ImageView iconView = new ImageView(activity);
                iconView.setImageResource(icon);
                layout.addView(iconView);
            }
            TextView messageView = new TextView(activity);
            messageView.setText(message);
            messageView.setPadding(32, 32, 32, 32);
            layout.addView(messageView);
            LinearLayout buttons = new LinearLayout(activity);
            buttons.addView(button(dialog, negativeText, negativeColor, negativeListener));
            buttons.addView(button(dialog, positiveText, positiveColor, positiveListener));
            layout.addView(buttons);
            dialog.setContentView(layout);
            dialog.setCancelable(cancellable);
            dialog.show();
            return dialog;
        }

        private Button button(final Dialog dialog, String text, int color, final FancyAlertDialogListener listener) {
            Button button = new Button(activity);
            button.setText(text);
            button.setTextColor(Color.WHITE);
            button.setBackgroundColor(color);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.OnClick();
                    }
                    dialog.dismiss();
                }
            });
            return button;
        }
    }
}
