/*
 * Concrete payment summary screen: once payment_summary is set, onViewChanged binds tvDesc and the
 * menu bar fragment, sends btnClose clicks to onCloseClick and then calls init. The notifier is
 * swapped in only around super.onCreate, so this activity's listener registration goes to its own
 * notifier, and every setContentView variant then triggers the binding.
 */
package com.melnenia.lifepayrp750xdemo.activities;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.melnenia.lifepayrp750xdemo.R;
import com.melnenia.lifepayrp750xdemo.activities.base.FBaseMenuBar;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PaymentSummaryActivity_
    extends PaymentSummaryActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Set after super.onCreate has returned, so the bound fields and init are not yet there
        // during PaymentSummaryActivity's own onCreate.
        setContentView(R.layout.payment_summary);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tvDesc = ((TextView) hasViews.findViewById(R.id.tvDesc));
        // Found by its container id through the fragment manager, because the menu bar is a
        // fragment; it is null if the layout holds no such fragment.
        fMenuBar = ((FBaseMenuBar) getFragmentManager().findFragmentById(R.id.fMenuBar));
        View view_btnClose = hasViews.findViewById(R.id.btnClose);
        if (view_btnClose!= null) {
            view_btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PaymentSummaryActivity_.this.onCloseClick();
                }
            });
        }
        // Runs only after tvDesc, fMenuBar and the close listener are all set.
        init();
    }

}
