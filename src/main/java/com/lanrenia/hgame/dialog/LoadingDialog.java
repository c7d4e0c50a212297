/*
 * Loading dialog built entirely in its constructor, with the layout, message view and a fixed,
 * centered window of 126 by 126 dp. Back cancels it but outside touches do not, and setText
 * changes the message only when it is non-empty.
 */
package com.lanrenia.hgame.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ralsalia.android.util.DisplayUtil;
import com.lanrenia.hgame.R;

/**
 * 自定义加载进度dialog
 */
public class LoadingDialog extends Dialog {
    public final static String TAG = "LoadingDialog";

    private Context mContext;

    private TextView mTextView;

    public LoadingDialog(Context context) {
        super(context, R.style.AppTheme_Dialog);
        this.mContext = context;
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(false);
        // The content view has to be set before findViewById can find tv_message.
        setContentView(R.layout.dialog_loading);

        mTextView = (TextView) findViewById(R.id.tv_message);
        // Sizes are given in dp and converted by DisplayUtil.getInt.
        setSize(126, 126);
    }

    public final void setText(String msg) {
        // A null or empty message leaves the current text in place.
        if (!TextUtils.isEmpty(msg)) {
            mTextView.setText(msg);
        }
    }

    /**
     * 设置宽高。单位是dp
     *
     * @param width
     * @param height
     */
    private void setSize(int width, int height) {
        Window window = this.getWindow();
        // When there is no window, the size is skipped and the layout's defaults stay.
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = DisplayUtil.getInt(mContext, width);
            lp.height = DisplayUtil.getInt(mContext, height);
            window.setAttributes(lp);
            window.setGravity(Gravity.CENTER);
        }
    }

}
