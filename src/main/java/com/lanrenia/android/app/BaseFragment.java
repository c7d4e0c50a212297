/*
 * Abstract base fragment that shows dialogs and a loading indicator as BaseDialogFragment children
 * in its own child fragment manager. onCreate captures the host activity in mContext, and the
 * loading helpers act only once that is set. showLoading and removeLoading share a lock and keep
 * at most one loading fragment in mLoadingPage, tagged with the LoadingDialog class name, while
 * finishActivity closes the host when one is attached.
 */
package com.lanrenia.android.app;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanrenia.hgame.dialog.LoadingDialog;

/**
 * Fragment 基类
 */
public abstract class BaseFragment extends Fragment {

    protected FragmentActivity mContext;
    private Object mLoadingLock = new Object();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getActivity returns null when the fragment is not attached, in which case the loading
        // helpers stay inactive.
        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    protected final BaseDialogFragment showDialogFragment(Dialog dialog, String tag) {
        return showDialogFragment(dialog, tag, null);
    }

    protected final BaseDialogFragment showDialogFragment(Dialog dialog, String tag, DialogInterface.OnCancelListener onCancelListener) {
        // Uses the child fragment manager, so these dialogs belong to this fragment rather than to
        // the activity; an older fragment with the same tag is removed in the same transaction.
        Fragment df = getChildFragmentManager().findFragmentByTag(tag);
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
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

    protected final void finishActivity() {
        FragmentActivity act = getActivity();
        if (act != null) {
            act.finish();
        }
    }

    private BaseDialogFragment mLoadingPage;

    protected final void showLoading(String text, DialogInterface.OnCancelListener listener) {
        showLoading(text, listener, true);
    }

    protected final void showLoading(String text, DialogInterface.OnCancelListener listener, boolean cancel) {
        if (null != mContext) {
            synchronized (mLoadingLock) {
                // Clears the previous loading fragment first; this nested call takes the same lock
                // again, which Java allows for the thread that already holds it.
                removeLoading();
                FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                String tag = LoadingDialog.class.getName();
                LoadingDialog loadingDialog = new LoadingDialog(mContext);
                loadingDialog.setText(text);
                loadingDialog.setOnCancelListener(listener);
                loadingDialog.setCancelable(cancel);
                mLoadingPage = new BaseDialogFragment();
                mLoadingPage.setDialog(loadingDialog);
                // The same cancel listener and cancelable flag go on both the dialog and its
                // wrapping fragment so the two agree.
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
                        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                        // Removal is a transaction too; the reference is cleared right after
                        // commit, although the commit itself is carried out later by the fragment
                        // manager.
                        ft.remove(mLoadingPage);
                        ft.commitAllowingStateLoss();
                        mLoadingPage = null;
                    }
                } catch (Throwable e) {
                }
            }
        }
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
