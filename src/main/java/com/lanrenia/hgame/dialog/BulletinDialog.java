/*
 * Modal bulletin dialog using the app dialog theme. Its width is 90% of the screen's shorter side,
 * and back and outside touches are disabled, so the close button is the only shown way to dismiss
 * it.
 */
package com.lanrenia.hgame.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.ralsalia.android.util.DisplayUtil;
import com.lanrenia.hgame.R;

/**
 * 公告
 */

public class BulletinDialog extends Dialog {
    public static final String TAG = "BulletinDialog";

    private Context mContext;

    public BulletinDialog(Context context) {
        // Uses the app dialog theme by default.
        this(context, R.style.AppTheme_Dialog);
    }

    public BulletinDialog(Context context, int theme) {
        super(context, theme);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_bulletin);

        int width = DisplayUtil.getScreenWidth(mContext);
        int height = DisplayUtil.getScreenHeight(mContext);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // For example, a 1080x1920 screen gives min 1080 * 0.9 = 972 px. Using the shorter side
        // keeps the same width in either orientation.
        layoutParams.width = (int) (Math.min(width, height) * 0.9);
        getWindow().setAttributes(layoutParams);

        ImageButton IBClose = (ImageButton) findViewById(R.id.ib_close);
        IBClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // Together with the next line, this blocks back and outside touches, which leaves ib_close
        // to call dismiss.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

}
