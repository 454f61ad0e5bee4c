/*
 * Refund reply envelope; its data is PaymentVerification, like PaymentResult's.
 */
package com.melnenia.lib.rest.result;

import com.melnenia.lib.beans.PaymentVerification;

public class RefundResult extends BaseJResult<PaymentVerification> {
}
