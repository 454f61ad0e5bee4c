/*
 * Server reply envelope whose data is parsed as a PaymentStatus.
 */
package com.melnenia.lib.rest.result;

import com.melnenia.lib.beans.PaymentStatus;

public class PaymentStatusResult extends BaseJResult<PaymentStatus> {
}
