/*
 * Builds a themed dialog from the dialog_my_style_1 layout, with a title, a positive and a
 * negative button and an optional fixed window size. A caller sets options on MyDialog.Builder
 * through chained setters, then calls create(), which inflates the layout, wires both buttons to
 * the stored listeners and applies the size to the window. The dialog can also carry an arbitrary
 * tag object for the caller.
 */
package net.eldazo.ewant_ydd.zhanghao.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import net.eldazo.ewant_ydd.R;

/**
 * 自定义Dialog
 *
 */
public class MyDialog extends Dialog {
    /**
     * Holds any caller-supplied object; the dialog itself never reads it.
     */
    private Object tag;

    public MyDialog(Context context) {
        super(context);
    }

    public MyDialog(Context context, int theme) {
        super(context, theme);
    }

    public void setTag(Object mTag) {
        this.tag = mTag;
    }

    public Object getTag() {
        return tag;
    }

    public static class Builder {
        private Context context;
        private String title;
        private String positiveBtnName;
        /**
         * The click handlers read these listener fields when a button is clicked, not when
         * create() runs, so a listener set on the builder after create() still takes effect.
         */
        OnClickListener positiveOnClickListener;
        private String negativeBtnName;
        OnClickListener negativeOnClickListener;

        /**
         * Zero means the window keeps its themed size; any other value, including negative layout
         * constants such as -1, replaces it.
         */
        private int width = 0;
        private int height = 0;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * @param title 标题
         * @return MyDialog.Builder
         */
        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setPositiveListener(String positiveBtnName, OnClickListener listener) {
            this.positiveBtnName = positiveBtnName;
            this.positiveOnClickListener = listener;
            return this;
        }

        public Builder setNegativeListener(String negativeBtnName, OnClickListener listener) {
            this.negativeBtnName = negativeBtnName;
            this.negativeOnClickListener = listener;
            return this;
        }

        public Builder setDialogWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setDialogHeight(int height) {
            this.height = height;
            return this;
        }

        public MyDialog create() {
            // instantiate the dialog with the custom Theme
            final View layout = LayoutInflater.from(context).inflate(R.layout.dialog_my_style_1, null);
            final MyDialog dialog = new MyDialog(context, R.style.Dialog);

            TextView titleTv = (TextView) layout.findViewById(R.id.id_Dialog_Title);

            Button positiveBtn = (Button) layout.findViewById(R.id.id_Dialog_Positive_Btn);
            Button negativeBtn = (Button) layout.findViewById(R.id.id_Dialog_Negative_Btn);

            //do with title
            if (!TextUtils.isEmpty(title)) {
                titleTv.setText(title);
            }

            //do with positive button
            if (!TextUtils.isEmpty(positiveBtnName)) {
                positiveBtn.setText(positiveBtnName);
            }
            // A handler is attached even without a listener; a click then does nothing, and the
            // handler never dismisses the dialog itself.
            positiveBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (positiveOnClickListener != null)
                        positiveOnClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                }
            });

            //do with negative button
            if (!TextUtils.isEmpty(negativeBtnName)) {
                negativeBtn.setText(negativeBtnName);
            }
            negativeBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (negativeOnClickListener != null)
                        negativeOnClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                }
            });

            //add content view
            dialog.setContentView(layout);

            //set width height
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            if (0 != width)
                lp.width = width;
            if (0 != height)
                lp.height = height;
            dialog.getWindow().setAttributes(lp);

            return dialog;
        }
    }
}
