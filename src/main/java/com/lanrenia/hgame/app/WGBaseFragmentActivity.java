/*
 * Fragment activity base that supplies empty initVariables and initContentView hooks for
 * subclasses to override.
 */
package com.lanrenia.hgame.app;

import com.lanrenia.android.app.BaseFragmentActivity;

public class WGBaseFragmentActivity extends BaseFragmentActivity {

    @Override
    protected void initVariables() {

    }

    @Override
    protected void initContentView() {

    }
}
