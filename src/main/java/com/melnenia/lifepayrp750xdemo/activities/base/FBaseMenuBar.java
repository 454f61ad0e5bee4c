/*
 * Base menu bar fragment whose back button calls the host screen's back(); subclasses decide how
 * the buttons are enabled.
 */
package com.melnenia.lifepayrp750xdemo.activities.base;

import android.view.View;
import android.widget.Button;

import com.melnenia.lifepayrp750xdemo.R;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment
public abstract class FBaseMenuBar extends BaseFragment {
    @ViewById
    protected Button btnBack;

    /**
     * btnBack is null until the view is bound, so call this only after the fragment's view exists.
     */
    public void hideBackBtn() {
        btnBack.setVisibility(View.GONE);
    }

    public abstract void enableBtns(boolean enabled);

    /**
     * The back button does what the host screen's back() does.
     */
    @Click(R.id.btnBack)
    protected void onBackClick() {
        ((BaseFragmentActivity) context).back();
    }
}
