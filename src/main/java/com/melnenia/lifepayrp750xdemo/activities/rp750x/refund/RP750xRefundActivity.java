package com.melnenia.lifepayrp750xdemo.activities.rp750x.refund;

import com.melnenia.lifepayrp750xdemo.R;
import com.melnenia.lifepayrp750xdemo.activities.rp750x.BaseRP750xPaymentActivity;

import org.androidannotations.annotations.EActivity;

/**
 * Binds its layout, whose operation slot holds FRP750xRefund; all behaviour comes from
 * BaseRP750xPaymentActivity.
 */
@EActivity(R.layout.rp750x_refund_layout)
public class RP750xRefundActivity extends BaseRP750xPaymentActivity {
}
