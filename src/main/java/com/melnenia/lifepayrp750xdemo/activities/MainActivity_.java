/*
 * Concrete main screen that binds MainActivity's buttons and menu bar once the content view is
 * set, and connects the clicks to their handlers. onCreate registers the listener with this
 * activity's notifier while super.onCreate runs, then sets activity_main. Each setContentView
 * variant notifies afterwards, so onViewChanged runs after every content change and ends by
 * calling init.
 */
package com.melnenia.lifepayrp750xdemo.activities;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;

import com.melnenia.lifepayrp750xdemo.R;
import com.melnenia.lifepayrp750xdemo.activities.base.FBaseMenuBar;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MainActivity_
    extends MainActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only while super.onCreate runs, so the registration in init_
        // attaches to this activity's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Called after the earlier notifier is back in place; the override below still notifies
        // onViewChangedNotifier_ directly, so the fields get bound.
        setContentView(R.layout.activity_main);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    /**
     * All three variants notify after super sets the view, so the fields are bound before init
     * runs.
     */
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
        btnClear = ((Button) hasViews.findViewById(R.id.btnClear));
        btnRefund = ((Button) hasViews.findViewById(R.id.btnRefund));
        // The menu bar is a fragment, so it is found through the fragment manager by its container
        // id instead of in the view tree.
        fMenuBar = ((FBaseMenuBar) getFragmentManager().findFragmentById(R.id.fMenuBar));
        // btnPayment has no field here; its view is only used to attach the click listener.
        View view_btnPayment = hasViews.findViewById(R.id.btnPayment);
        if (view_btnPayment!= null) {
            view_btnPayment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MainActivity_.this.onPaymentClick();
                }
            });
        }
        // Thanks to the null checks, a layout without one of the buttons just leaves that listener
        // out.
        if (btnRefund!= null) {
            btnRefund.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MainActivity_.this.onRefundClick();
                }
            });
        }
        if (btnClear!= null) {
            btnClear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MainActivity_.this.onClearClick();
                }
            });
        }
        // init comes last, after every field and listener is set.
        init();
    }

}
