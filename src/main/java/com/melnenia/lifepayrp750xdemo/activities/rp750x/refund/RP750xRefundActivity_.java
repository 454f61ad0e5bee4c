/*
 * Binds the refund activity's menu bar, operation, Bluetooth-select and signature fragments from
 * rp750x_refund_layout, then runs init(). During onCreate this activity is registered on its own
 * notifier. Each setContentView variant fires that notifier, and onViewChanged looks every
 * fragment up by id in the fragment manager.
 */
package com.melnenia.lifepayrp750xdemo.activities.rp750x.refund;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import com.melnenia.lifepayrp750xdemo.R;
import com.melnenia.lifepayrp750xdemo.activities.base.FBaseMenuBar;
import com.melnenia.lifepayrp750xdemo.activities.rp750x.FBaseCancelableSignature;
import com.melnenia.lifepayrp750xdemo.activities.rp750x.FBaseRP750xPayment;
import com.melnenia.lifepayrp750xdemo.activities.rp750x.FRP750xBluetoothSelect;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RP750xRefundActivity_
    extends RP750xRefundActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after the notifier swap is undone; the layout's fragments exist once it is
        // inflated, so onViewChanged can find them.
        setContentView(R.layout.rp750x_refund_layout);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Each content change rebinds all four fragments and runs init() again.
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
        fMenuBar = ((FBaseMenuBar) getFragmentManager().findFragmentById(R.id.fMenuBar));
        // The refund fragment in this slot extends FBaseRP750xPayment, so the cast holds; an
        // absent id gives null.
        fPayment = ((FBaseRP750xPayment) getFragmentManager().findFragmentById(R.id.fPayment));
        fBluetoothSelect = ((FRP750xBluetoothSelect) getFragmentManager().findFragmentById(R.id.fBluetoothSelect));
        fSignature = ((FBaseCancelableSignature) getFragmentManager().findFragmentById(R.id.fSignature));
        init();
    }

}
