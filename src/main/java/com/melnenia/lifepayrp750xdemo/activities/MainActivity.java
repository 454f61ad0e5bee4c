/*
 * Start screen of the demo: after views bind it switches the SDK into test mode and shows the
 * refund and unlink buttons only when a payment is stored and a pin pad is linked. Buttons open
 * the payment and refund screens through their generated subclasses.
 */
package com.melnenia.lifepayrp750xdemo.activities;

import android.view.View;
import android.widget.Button;

import com.melnenia.lib.MelneNiaApi;
import com.melnenia.lifepayrp750xdemo.R;
import com.melnenia.lifepayrp750xdemo.TestData;
import com.melnenia.lifepayrp750xdemo.activities.base.BaseFragmentActivity;
import com.melnenia.lifepayrp750xdemo.activities.base.FBaseMenuBar;
import com.melnenia.lifepayrp750xdemo.activities.rp750x.RP750xPaymentActivity_;
import com.melnenia.lifepayrp750xdemo.activities.rp750x.refund.RP750xRefundActivity_;
import com.melnenia.lifepayrp750xdemo.utils.ActivityUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.FragmentById;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_main)
public class MainActivity extends BaseFragmentActivity {
    @FragmentById
    protected FBaseMenuBar fMenuBar;

    @ViewById
    protected Button btnClear;

    @ViewById
    protected Button btnRefund;

    @AfterViews
    protected void init() {
        fMenuBar.hideBackBtn();
        // Test mode is switched on each time this screen binds its views, before any payment
        // starts.
        MelneNiaApi.getInstance().changeTestMode(context, true);
        // A refund needs the payment saved in TestData.TRANSACTION_INFO, so the button stays
        // hidden until one exists.
        if (TestData.TRANSACTION_INFO == null)
            btnRefund.setVisibility(View.GONE);
        if(!MelneNiaApi.getInstance().pinPad().hasLinkedDevice(context)){
            btnClear.setVisibility(View.GONE);
        }
    }

    @Click(R.id.btnPayment)
    public void onPaymentClick() {
        ActivityUtils.startActivity(this, RP750xPaymentActivity_.class);
    }

    @Click(R.id.btnRefund)
    public void onRefundClick() {
        ActivityUtils.startActivity(this, RP750xRefundActivity_.class);
    }

    @Click(R.id.btnClear)
    public void onClearClick() {
        // After unlinking there is nothing left to clear, so the button is hidden.
        MelneNiaApi.getInstance().pinPad().removeLinkedDevice(this);
        btnClear.setVisibility(View.GONE);
    }

    /**
     * Empty override: back on the start screen does nothing here.
     */
    @Override
    public void back() {
    }
}
