/*
 * Payment screen activity that takes all of its behaviour from BaseRP750xPaymentActivity and uses
 * rp750x_payment_layout as its content.
 */
package com.melnenia.lifepayrp750xdemo.activities.rp750x;

import com.melnenia.lifepayrp750xdemo.R;

import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.rp750x_payment_layout)
public class RP750xPaymentActivity extends BaseRP750xPaymentActivity {


}
