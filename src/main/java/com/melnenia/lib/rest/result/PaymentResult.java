/*
 * Payment reply envelope whose data is parsed as a PaymentVerification.
 */
package com.melnenia.lib.rest.result;

import com.melnenia.lib.beans.PaymentVerification;

public class PaymentResult extends BaseJResult<PaymentVerification> {
}
