/*
 * Menu bar fragment built by AndroidAnnotations from f_menu_bar; enabling or disabling its buttons
 * affects only the back button.
 */
package com.melnenia.lifepayrp750xdemo.activities;

import com.melnenia.lifepayrp750xdemo.R;
import com.melnenia.lifepayrp750xdemo.activities.base.FBaseMenuBar;

import org.androidannotations.annotations.EFragment;

@EFragment(R.layout.f_menu_bar)
public class FMenuBar extends FBaseMenuBar {
    protected String TAG = FMenuBar.class.getSimpleName();

    @Override
    public void enableBtns(boolean enabled) {
        btnBack.setEnabled(enabled);
    }
}
