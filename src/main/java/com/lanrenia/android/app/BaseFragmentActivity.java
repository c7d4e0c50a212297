/*
 * Abstract base for support FragmentActivity screens that hosts its loading indicator as a
 * fragment rather than a bare dialog. onCreate stores the activity in mContext, then runs
 * initVariables before initContentView. showLoading wraps a LoadingDialog in a BaseDialogFragment
 * added to the support fragment manager under the LoadingDialog class name, and removeLoading
 * takes it out again; both share one lock, and mLoadingPage holds at most one loading fragment.
 * showDialogFragment swaps any fragment under a given tag for a new dialog fragment, and
 * doubleClickExit uses a two-second window.
 */
package com.lanrenia.android.app;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.WindowManager;
import android.widget.Toast;

import com.lanrenia.hgame.dialog.LoadingDialog;

/**
 * FragmentActivity 的基类
 */
public abstract class BaseFragmentActivity extends FragmentActivity {

    /**
     * Set to this in onCreate; the loading helpers do nothing while it is null.
     */
    protected BaseFragmentActivity mContext;
    private Object mLoadingLock = new Object();

    /**
     * Last time in milliseconds that the exit hint was shown; 0 at start, so the first back press
     * falls outside the window.
     */
    private long mExitTime;

    protected abstract void initContentView();

    protected abstract void initVariables();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Order matters: variables first, then the views that may read them.
        initVariables();
        initContentView();
    }

    @Override
    protected void onResume() {
        super.onResume();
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
        Fragment df = getSupportFragmentManager().findFragmentByTag(tag);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Removing and adding in one transaction keeps a single fragment under the tag.
        if (df != null) {
            ft.remove(df);
        }
        BaseDialogFragment dialogFragment = new BaseDialogFragment();
        if (onCancelListener != null) {
            dialogFragment.setCancelListener(onCancelListener);
        }
        dialogFragment.setDialog(dialog);
        ft.add(dialogFragment, tag);
        ft.commitAllowingStateLoss();
        return dialogFragment;
    }

    private BaseDialogFragment mLoadingPage;

    protected final void showLoading(String text, DialogInterface.OnCancelListener listener) {
        showLoading(text, listener, true);
    }

    protected final void showLoading(String text, DialogInterface.OnCancelListener listener, boolean cancel) {
        if (null != mContext) {
            synchronized (mLoadingLock) {
                // Replaces any loading fragment already showing instead of adding a second; the
                // lock is reentrant, so this nested call does not block.
                removeLoading();
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                String tag = LoadingDialog.class.getName();
                LoadingDialog loadingDialog = new LoadingDialog(mContext);
                loadingDialog.setText(text);
                loadingDialog.setOnCancelListener(listener);
                loadingDialog.setCancelable(cancel);
                mLoadingPage = new BaseDialogFragment();
                mLoadingPage.setDialog(loadingDialog);
                // The same cancel listener and cancelable flag go on both the dialog and the
                // fragment so the two agree.
                mLoadingPage.setCancelListener(listener);
                mLoadingPage.setCancelable(cancel);
                ft.add(mLoadingPage, tag);
                ft.commitAllowingStateLoss();
            }
        }
    }

    protected final void removeLoading() {
        if (null != mContext) {
            synchronized (mLoadingLock) {
                try {
                    if (null != mLoadingPage) {
                        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                        ft.remove(mLoadingPage);
                        // commitAllowingStateLoss avoids the exception a plain commit throws once
                        // state is saved; the field is cleared straight away so a later
                        // showLoading starts fresh.
                        ft.commitAllowingStateLoss();
                        mLoadingPage = null;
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
        // Example: mExitTime 5000 and a press at 6800 give 1800, so true is returned; a press at
        // 7001 gives 2001, over the limit, so the hint shows, mExitTime becomes 7001 and false is
        // returned.
        if ((System.currentTimeMillis() - mExitTime) > 2000) {
            Toast.makeText(this, "再按一次退出应用", Toast.LENGTH_SHORT).show();
            mExitTime = System.currentTimeMillis();
        } else {
            exit = true;
        }
        return exit;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
