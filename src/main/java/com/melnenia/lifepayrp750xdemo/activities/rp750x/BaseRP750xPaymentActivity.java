/*
 * Wires the four fragments of a pin pad operation screen together once the views exist. init gives
 * the payment fragment a callback that opens the device list, shows the signature pad, and leaves
 * for the main or summary screen. It gives the device list a callback that reloads the paired
 * devices and passes the chosen position to the library. The device list and signature start
 * hidden, and showing the payment fragment comes last. back() only asks the library to stop; the
 * screen is left through onStop.
 */
package com.melnenia.lifepayrp750xdemo.activities.rp750x;

import com.melnenia.lib.MelneNiaApi;
import com.melnenia.lifepayrp750xdemo.activities.MainActivity_;
import com.melnenia.lifepayrp750xdemo.activities.PaymentSummaryActivity_;
import com.melnenia.lifepayrp750xdemo.activities.base.BaseFragmentActivity;
import com.melnenia.lifepayrp750xdemo.activities.base.FBaseMenuBar;
import com.melnenia.lifepayrp750xdemo.utils.ActivityUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.FragmentById;

/**
 * Hosts one pin pad operation: the operation fragment shows the progress, the device list and the
 * signature are shown when the library asks for them.
 */
@EActivity
public abstract class BaseRP750xPaymentActivity extends BaseFragmentActivity {
    @FragmentById
    protected FBaseMenuBar fMenuBar;
    @FragmentById
    protected FBaseRP750xPayment fPayment;
    @FragmentById
    protected FRP750xBluetoothSelect fBluetoothSelect;
    @FragmentById
    protected FBaseCancelableSignature fSignature;

    @AfterViews
    protected void init() {
        fPayment.setIntf(new FBaseRP750xPayment.RP750xPaymentIntf() {
            @Override
            public void onShowBluetoothSelect() {
                // The list is reloaded from the library's paired devices each time it opens, so it
                // reflects the current pairing.
                fBluetoothSelect.updateDevicesList(MelneNiaApi.getInstance().pinPad().getBoundedDevices());
                fBluetoothSelect.show();
            }

            @Override
            public void onError() {
                ActivityUtils.startActivity(BaseRP750xPaymentActivity.this, MainActivity_.class);
            }

            @Override
            public void onSuccess() {
                ActivityUtils.startActivity(BaseRP750xPaymentActivity.this, PaymentSummaryActivity_.class);
            }

            @Override
            public void onStop() {
                // Called on the thread that stopped the reader.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A stopped transaction ends like a failed one, back on the main screen.
                        onError();
                    }
                });
            }

            @Override
            public void onShowSignature() {
                fSignature.show();
            }
        });
        fBluetoothSelect.setIntf(new FRP750xBluetoothSelect.FP750xBluetoothSelectIntf() {
            @Override
            public void update() {
                fBluetoothSelect.updateDevicesList(MelneNiaApi.getInstance().pinPad().getBoundedDevices());
            }

            @Override
            public void select(int position) {
                // Hidden before the position goes to the library; the position indexes the list as
                // last loaded from getBoundedDevices.
                fBluetoothSelect.hide();
                MelneNiaApi.getInstance().pinPad().selectDevice(position);
            }
        });
        // Both start hidden; only the payment fragment's callbacks show them.
        fBluetoothSelect.hide();
        fSignature.hide();
        // Starts the transaction.
        fPayment.show();
    }

    /**
     * Stops the transaction where the library allows it; its stopped() callback then leaves the
     * screen.
     */
    @Override
    public void back() {
        // When canStop is false, both the Back key and the menu bar's back button do nothing, so
        // the screen stays until the library reports an end.
        if (MelneNiaApi.getInstance().pinPad().canStop()) {
            MelneNiaApi.getInstance().pinPad().stopTransaction();
        }
    }
}
