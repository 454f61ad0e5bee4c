/*
 * Walks IAModel, a singleton whose state carries from step to step, through internet acquiring
 * against the test server: a failed sign-in, card lookup by phone before and after a payment, a
 * card payment started twice, an issuer lookup, payment with the phone's card, a decline, a
 * stopped payment and a refund. Before each step, with binds a new Events recorder typed to that
 * step's callback interface, and setPhoneAmountDesc sets the phone, amount and description that
 * the next call uses. A phone that differs per run keeps any card from an earlier run out of the
 * lookup.
 */
package com.melnenia.lib.models;

import static com.melnenia.lifepayrp750xdemo.TestData.LOGIN;
import static com.melnenia.lifepayrp750xdemo.TestData.PASSWORD;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;

import com.melnenia.Events;
import com.melnenia.TestSupport;
import com.melnenia.lib.TransactionResult;
import com.melnenia.lib.beans.PaymentVerification;
import com.melnenia.lib.rest.result.CardInfoResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Internet acquiring through IAModel against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class IAModelTest {
    /**
     * One shared instance, so the phone, the verification and the callback set in one step are
     * what the next step sees.
     */
    private final IAModel model = IAModel.getInstance();
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Binds a fresh recorder as the model's callback, so each step waits on and counts only its
     * own calls.
     */
    private Events with(Class<? extends IAModel.Callback> type) {
        Events events = new Events();
        model.updateCallbackAndContext(context, events.of(type));
        return events;
    }

    @Test
    public void cardByPhoneIssuerPaymentsStopAndRefund() throws Exception {
        TestSupport.server();
        // 79 followed by nine digits from the nanosecond clock, e.g. a remainder of 12345678 gives
        // 79012345678.
        String phone = String.format("79%09d", System.nanoTime() % 1000000000L);
        // A mistyped password ends in authError; the one typed next is the one that signs in.
        Events wrong = with(IAModel.CardInfoCallback.class);
        model.setPhoneAmountDesc(phone, 0, null);
        model.getCardStatus(LOGIN, "wrong");
        wrong.await("authError");

        // No card is known for the phone before it paid; the wrapper remembers the phone for payments.
        Events card = with(IAModel.CardInfoCallback.class);
        model.setPhoneAmountDesc(phone, 0, null);
        model.getCardStatus(LOGIN, PASSWORD);
        card.await("error");

        Events paid = with(IAModel.PaymentCallback.class);
        model.setPhoneAmountDesc(phone, 250, "Ромашки");
        model.startPayment("4761739001010010", "2512");
        // Waits until the first payment has a verification before starting again, so the second
        // start falls while it is being polled.
        TestSupport.await(() -> model.getPaymentVerification() != null);
        String first = model.getPaymentVerification().getNumber();
        // Started again while the first payment is polled: ignored, the first one is approved.
        model.startPayment("4761739001010010", "2512");
        // await returns the arguments of the awaited call; the first one here is the
        // TransactionResult.
        String number = ((TransactionResult) paid.await("success")[0]).getTransactionInfo().getMelneniaTransactionNumber();
        // The approved number matching the first verification shows that the second start made no
        // payment of its own.
        assertEquals(first, number);
        // Only the first six digits of the card are sent for the issuer lookup.
        model.getIssuerData("476173");
        assertEquals("476173", ((CardInfoResult) paid.await("issuerData")[0]).getPan());

        card = with(IAModel.CardInfoCallback.class);
        model.setPhoneAmountDesc(phone, 99, "По телефону");
        model.getCardStatus(LOGIN, PASSWORD);
        // After the payment, the lookup by phone finds the card and returns it masked.
        assertEquals("476173******0010", ((CardInfoResult) card.await("success")[0]).getPan());
        Events byPhone = with(IAModel.PaymentCallback.class);
        // Without card arguments the payment uses the card found for the phone.
        model.startPayment();
        assertEquals("476173******0010", ((TransactionResult) byPhone.await("success")[0]).getTransactionInfo().getPan());

        Events declined = with(IAModel.PaymentCallback.class);
        model.startPayment("4761739001010011", "2512");
        // This card number, differing from the good one in its last digit, is declined with the
        // server's message passed through as the error.
        assertEquals("Платеж отклонен: неверный номер карты.", declined.await("error")[0]);

        Events stopped = with(IAModel.PaymentCallback.class);
        model.startPayment("4761739001010010", "2512");
        model.stopPayment();
        stopped.await("stopped");
        // A payment stopped before approval reports stopped and never success.
        assertEquals(0, stopped.count("success"));

        Events refund = with(IAModel.RefundCallback.class);
        model.refund(LOGIN, PASSWORD, number, 250, "Возврат");
        // The refund gets a verification number of its own, different from the payment it refunds.
        assertNotEquals(number, ((PaymentVerification) refund.await("success")[0]).getNumber());
    }
}
