/*
 * Concrete payment fragment that runs FBaseRP750xPayment's transaction flow on the
 * f_rp750x_payment layout.
 */
package com.melnenia.lifepayrp750xdemo.activities.rp750x;

import com.melnenia.lifepayrp750xdemo.R;

import org.androidannotations.annotations.EFragment;

@EFragment(R.layout.f_rp750x_payment)
public class FRP750xPayment extends FBaseRP750xPayment {
    protected String TAG = FRP750xPayment.class.getSimpleName();
}
