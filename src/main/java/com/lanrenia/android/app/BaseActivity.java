/*
 * Abstract base for app-compatible activities that fixes the start-up order and offers shared UI
 * helpers. onCreate stores the activity in mContext, then calls initVariables before
 * initContentView, so subclasses set up data before they build views. Loading dialogs are created
 * and dismissed under one lock, at most one LoadingDialog is held at a time, and onDestroy
 * dismisses any that is still showing. Other dialogs go through BaseDialogFragment in the support
 * fragment manager, and doubleClickExit tracks back presses within a two-second window.
 */
package com.lanrenia.android.app;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;
import android.widget.Toast;

import com.lanrenia.hgame.dialog.LoadingDialog;

/**
 * Activity基类
 */
public abstract class BaseActivity extends AppCompatActivity {


    /**
     * Time in milliseconds of the last back press that showed the exit hint; it starts at 0, so
     * the first press is always outside the window.
     */
    private long mExitTime;
    protected Context mContext;
    /**
     * Lock taken by both showLoading and removeLoading around every access to loadingDialog.
     */
    private Object mLoadingLock = new Object();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // initVariables runs before initContentView, so views built in the second step can use
        // state set in the first.
        initVariables();
        initContentView();
    }

    /**
     * 打开硬件加速
     */
    @SuppressLint("InlinedApi")
    protected void hardwareAccelerate() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }
    }

    protected final BaseDialogFragment showDialogFragment(Dialog dialog, String tag) {
        return showDialogFragment(dialog, tag, null);
    }

    protected final BaseDialogFragment showDialogFragment(Dialog dialog, String tag, DialogInterface.OnCancelListener onCancelListener) {
        // Any fragment already under this tag is removed in the same transaction that adds the new
        // one, leaving one dialog fragment for the tag.
        Fragment df = getSupportFragmentManager().findFragmentByTag(tag);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (df != null) {
            ft.remove(df);
        }
        BaseDialogFragment dialogFragment = new BaseDialogFragment();
        if (onCancelListener != null) {
            dialogFragment.setCancelListener(onCancelListener);
        }
        dialogFragment.setDialog(dialog);
        ft.add(dialogFragment, tag);
        // commitAllowingStateLoss lets this run after the activity state has been saved, where a
        // plain commit would throw.
        ft.commitAllowingStateLoss();
        return dialogFragment;
    }

    private LoadingDialog loadingDialog;

    protected final void showLoading(String text, DialogInterface.OnCancelListener listener) {
        showLoading(text, listener, true);
    }

    protected final void showLoading(String text, DialogInterface.OnCancelListener listener, boolean cancel) {
        // mContext is set only in onCreate, so calls made before it do nothing.
        if (null != mContext) {
            synchronized (mLoadingLock) {
                // Dismisses any earlier dialog first, so a second call replaces it rather than
                // stacking another; the lock is reentrant, so this nested call does not block.
                removeLoading();
                loadingDialog = new LoadingDialog(mContext);
                loadingDialog.setText(text);
                loadingDialog.setOnCancelListener(listener);
                loadingDialog.setCancelable(cancel);
                loadingDialog.show();
            }
        }
    }

    protected final void removeLoading() {
        if (null != mContext) {
            synchronized (mLoadingLock) {
                try {
                    if (null != loadingDialog) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                } catch (Throwable e) {
                }
            }
        }
    }


    /**
     * 双击退出
     *
     * @return 是否退出
     */
    protected boolean doubleClickExit() {
        boolean exit = false;
        // Example: mExitTime 9000 and a press at 10000 give 1000, not over 2000, so true is
        // returned; a press at 12500 gives 3500, so the hint shows, mExitTime becomes 12500 and
        // false is returned.
        if ((System.currentTimeMillis() - mExitTime) > 2000) {
            Toast.makeText(this, "再按一次退出应用", Toast.LENGTH_SHORT).show();
            mExitTime = System.currentTimeMillis();
        } else {
            exit = true;
        }
        return exit;
    }


    /**
     * 初始化变量
     */
    protected abstract void initVariables();

    /**
     * 初始化布局以及View控件
     */
    protected abstract void initContentView();

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Dismisses the loading dialog before the activity and its window are torn down.
        removeLoading();
        super.onDestroy();

    }


    /**
     * Activity是否存活，即是否能执行操作
     */
    protected boolean isRuning() {
        // isDestroyed exists only from API 17, so older devices rely on isFinishing alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return !this.isDestroyed() && !this.isFinishing();
        } else {
            return !this.isFinishing();
        }
    }
}
