/*
 * Runs payments, refunds and lists through MelneNiaApi with the DRD50 reader. The drd50.card
 * property picks the card a run presents. Each start stops any earlier run and records the
 * callback calls in an Events proxy. Results are awaited while the paused main looper runs. Every
 * test uses the one server that TestSupport starts per JVM.
 */
package com.melnenia.lib;

import static com.melnenia.lifepayrp750xdemo.TestData.LOGIN;
import static com.melnenia.lifepayrp750xdemo.TestData.PASSWORD;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;

import com.melnenia.Events;
import com.melnenia.TestSupport;
import com.melnenia.lib.beans.Transaction;
import com.melnenia.lib.beans.TransactionEx;
import com.melnenia.lib.logic.Global;
import com.melnenia.lib.models.PaymentModelIntf;
import com.melnenia.lib.models.TransactionsListModel;
import com.melnenia.lib.reader.drd50.DRD50Device;
import com.melnenia.lib.rest.params.GetTransactionsListExParams;
import com.melnenia.lib.rest.params.GetTransactionsListParams;
import com.melnenia.lib.rest.params.PaymentParams;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The DRD50 card reader through MelneNiaApi, against the server stand-in; lists and sign-in ride on it. */
@RunWith(RobolectricTestRunner.class)
public class DRD50PaymentTest {
    /**
     * One shared instance, so a run left going by one test is ended in tearDown and state such as
     * a stored error carries between starts.
     */
    private static final MelneNiaApi API = MelneNiaApi.getInstance();
    private Activity activity;

    @Before
    public void setUp() {
        // Started once per JVM; the first call also points the library at it through
        // melnenia.server.
        TestSupport.server();
        // A created and resumed activity supplies the context for resources and the stored session
        // key.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Cleared so each test has to choose its own card.
        System.clearProperty("drd50.card");
        API.stopTransaction();
    }

    /** Starts afresh (stop ends the reader's last run and drops the model's wrapper with its request). */
    private Events start(String card, PaymentParams params) throws MelneNiaException {
        // Set before the run starts, so that run presents this card.
        System.setProperty("drd50.card", card);
        API.stopTransaction();
        Events events = new Events();
        API.startTransaction(activity, params, events.of(PaymentModelIntf.PaymentModelCallback.class));
        return events;
    }

    private static PaymentParams pay(String password, double amount, double tips) {
        // The byte array must be non-null for a payment. With null,
        // startTransactionRejectsMissingArguments expects code 1 and the signature-format message.
        return new PaymentParams(LOGIN, password, null, null, "Ромашки", amount, tips, 0.0, new byte[] {1, 2, 3},
                MelneNiaApi.OperationType.PAYMENT, null);
    }

    private static PaymentParams refund(double amount, String number) {
        // A refund needs the number of the transaction it reverses; with null, start fails with
        // code 1 and the transaction-format message.
        return new PaymentParams(LOGIN, PASSWORD, null, null, "Возврат", amount, 0.0, 0.0, null,
                MelneNiaApi.OperationType.REFUND, number);
    }

    private static TransactionResult result(Events events, String name) throws Exception {
        // The first argument of the first call to that callback.
        return (TransactionResult) events.await(name)[0];
    }

    private static TransactionInfo success(Events events) throws Exception {
        TransactionResult result = result(events, "transactionSuccess");
        // A success result carries no error.
        assertNull(result.getError());
        return result.getTransactionInfo();
    }

    @Test
    public void paysRefundsChoosesApplicationSwipesStopsAndReportsCharge() throws Exception {
        TransactionInfo paid = success(start("chip", pay(PASSWORD, 100, 0)));
        // The PAN is masked, keeping the first 6 and the last 4 digits.
        assertEquals("476173******0010", paid.getPan());
        assertEquals("A0000000031010", paid.getAid());
        assertEquals("VISA", paid.getCardLabel());
        // Refunding by the payment's number yields a new number on the same card.
        TransactionInfo refunded = success(start("chip", refund(100, paid.getMelneniaTransactionNumber())));
        assertNotEquals(paid.getMelneniaTransactionNumber(), refunded.getMelneniaTransactionNumber());
        assertEquals(paid.getPan(), refunded.getPan());

        Events two = start("chip2", pay(PASSWORD, 50, 0));
        // The chip2 card offers two applications. Choosing index 1 picks MASTERCARD, whose PAN
        // follows.
        assertEquals(Arrays.asList("VISA", "MASTERCARD"), two.await("applicationSelection")[0]);
        API.setApplicationSelected(1);
        assertEquals("541333******0434", success(two).getPan());

        TransactionInfo swiped = success(start("swipe", pay(PASSWORD, 30, 0)));
        assertEquals("476173******0010", swiped.getPan());
        success(start("swipe", refund(30, swiped.getMelneniaTransactionNumber())));
        // While the reader is plugged, the charge level reads 85.
        assertEquals(85, API.getChargeLevel());

        // Unstopped, this card's chip fails and the reader swipes it a second later (chipFallbackGoesOnBySwipe);
        // a stopped reader ignores all that follows its stop.
        Events stopped = start("chipfail", pay(PASSWORD, 20, 0));
        // Waits until the request has gone out, so the stop lands in the middle of the run.
        stopped.await("requestSended");
        API.stopTransaction();
        // The 2.5 s window outlasts the one-second wait before the fallback swipe; the loop ends
        // early if a success arrives.
        final long end = System.currentTimeMillis() + 2500;
        TestSupport.await(() -> stopped.count("transactionSuccess") > 0 || System.currentTimeMillis() > end);
        assertEquals(0, stopped.count("transactionSuccess"));
    }

    @Test
    public void unpluggedReaderDisconnectsAndHasNoCharge() throws Exception {
        Events events = start("swipe", pay(PASSWORD, 10, 0));
        success(events);
        assertEquals(85, API.getChargeLevel());
        try {
            // The plugged state is static, so the finally block restores it for later tests.
            DRD50Device.setPlugged(false);
            events.await("disconnected");
            // After the disconnect, the charge level reads 0.
            assertEquals(0, API.getChargeLevel());
        } finally {
            DRD50Device.setPlugged(true);
        }
    }

    @Test
    public void chipFallbackGoesOnBySwipe() throws Exception {
        Events events = start("chipfail", pay(PASSWORD, 20, 0));
        // The fallback callback carries a non-empty message, and the swipe then completes with the
        // same card.
        assertTrue(((String) events.await("fallback")[0]).length() > 0);
        assertEquals("476173******0010", success(events).getPan());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void listsReturnTheTransactionsJustMade() throws Exception {
        // Tips are added to the amount, so 100 with 15.5 tips lists as "115.50". A partial refund
        // of 40 is made against it.
        String paid = success(start("chip", pay(PASSWORD, 100, 15.5))).getMelneniaTransactionNumber();
        String refunded = success(start("swipe", refund(40, paid))).getMelneniaTransactionNumber();

        TransactionsListModel model = TransactionsListModel.getInstance();
        Events payments = new Events();
        // A second request equal to the pending one sends nothing.
        for (int i = 0; i < 2; i++) {
            model.start(activity, payments.of(TransactionsListModel.TransactionsListCallback.class),
                    new GetTransactionsListParams(LOGIN, PASSWORD, 100, 0, TransactionsListModel.TransactionType.PAYMENT));
        }
        // Only the first of the two identical requests reports being sent.
        assertEquals(1, payments.count("onTransactionSended"));
        Map<String, Transaction> byNumber = new HashMap<>();
        for (Transaction item : (List<Transaction>) payments.await("onSuccess")[0])
            byNumber.put(item.getNumber(), item);
        // The payment list holds the payment and leaves out the refund.
        Transaction item = byNumber.get(paid);
        assertEquals("payment", item.getType());
        assertEquals("115.50", item.getAmount());
        assertEquals("Ромашки", item.getDescription());
        assertEquals("476173******0010", item.getPan());
        assertFalse(item.getCreated().isEmpty());
        assertFalse(byNumber.containsKey(refunded));

        Events found = new Events();
        // startEx looks up a single transaction by its number; the refund comes back typed
        // "refund".
        model.startEx(activity, found.of(TransactionsListModel.TransactionsListExCallback.class),
                new GetTransactionsListExParams(LOGIN, PASSWORD, 100, 0, refunded));
        List<TransactionEx> items = (List<TransactionEx>) found.await("onSuccess")[0];
        assertEquals(1, items.size());
        assertEquals("refund", items.get(0).getType());
    }

    @Test
    public void expiredSessionSignsInAgainAndWrongPasswordEndsInAuthError() throws Exception {
        // A bad session key forces a new sign-in, and the fresh key is stored afterwards.
        Global.setSessionKey(activity, "bogus");
        success(start("swipe", pay(PASSWORD, 10, 0)));
        String key = Global.getSessionKey(activity);
        assertNotEquals("bogus", key);
        assertFalse(key.isEmpty());

        Global.setSessionKey(activity, "bogus");
        Events events = start("swipe", pay("wrong", 10, 0));
        // The server's message reaches authError, and no success follows.
        assertEquals("Неверный логин или пароль.", events.await("authError")[0]);
        assertEquals(0, events.count("transactionSuccess"));

        // A list asked with a mistyped password, then with the right one, signs in with the right one.
        for (String password : new String[] {"wrong", PASSWORD}) {
            // Each pass starts from a bad key, so the list has to sign in with that pass's
            // password.
            Global.setSessionKey(activity, "bogus");
            Events list = new Events();
            TransactionsListModel.getInstance().start(activity, list.of(TransactionsListModel.TransactionsListCallback.class),
                    new GetTransactionsListParams(LOGIN, password, 5, 0, TransactionsListModel.TransactionType.ALL));
            list.await(password.equals(PASSWORD) ? "onSuccess" : "onAuthError");
        }
    }

    @Test
    public void readerFailureWhileProcessIsPendingIsDeferredAndApprovalCompletes() throws Exception {
        // chip2 stops at application choice, so the next two calls can be ordered.
        Events events = start("chip2", pay(PASSWORD, 60, 0));
        events.await("applicationSelection");
        try {
            // Both land on the reader's thread in this order: the chosen application's process
            // request goes out, then the reader is pulled out; its answer is still to be delivered
            // on the paused main looper.
            API.setApplicationSelected(0);
            DRD50Device.setPlugged(false);
            // The approval is still delivered, and the deferred unplug reports no disconnect.
            assertEquals("476173******0010", success(events).getPan());
            assertFalse(events.names().contains("disconnected"));
        } finally {
            DRD50Device.setPlugged(true);
        }
    }

    @Test
    public void storedErrorIsReportedAtEveryStartUntilRead() throws Exception {
        // With the none card, transactionError carries the no-card text.
        TransactionResult failed = result(start("none", pay(PASSWORD, 10, 0)), "transactionError");
        String noCard = activity.getString(R.string.check_card_result_no_card);
        assertEquals(noCard, failed.getError());

        Events again = start("chip", pay(PASSWORD, 10, 0));
        // The stored error is reported again even with a good card.
        assertEquals(noCard, result(again, "transactionError").getError());

        // errorReaded clears the stored error, and the next start then succeeds.
        failed.errorReaded();
        assertNull(failed.getError());
        success(start("chip", pay(PASSWORD, 10, 0)));
    }

    @Test
    public void refundRefusedByServerReachesTransactionErrorWithItsMessage() throws Exception {
        // The unknown number "1" is refused by the server, and its message passes through
        // unchanged.
        TransactionResult refused = result(start("chip", refund(10, "1")), "transactionError");
        assertEquals("Транзакция 1 не найдена.", refused.getError());
        // Cleared here so that later starts are not refused with this stored error.
        refused.errorReaded();
    }

    @Test
    public void startTransactionRejectsMissingArguments() throws Exception {
        try {
            // A payment whose byte array is null fails before any request is made.
            start("chip", new PaymentParams(LOGIN, PASSWORD, null, null, "Ромашки", 10.0, 0.0, 0.0, null,
                    MelneNiaApi.OperationType.PAYMENT, null));
            fail();
        } catch (MelneNiaException e) {
            assertEquals(1, e.getCode());
            assertEquals(activity.getString(com.melnenia.lifepayrp750xdemo.R.string.exception_args_format_signature),
                    e.getMessage());
        }
        try {
            start("chip", refund(10, null));
            fail();
        } catch (MelneNiaException e) {
            assertEquals(1, e.getCode());
            assertEquals(activity.getString(com.melnenia.lifepayrp750xdemo.R.string.exception_args_format_transaction),
                    e.getMessage());
        }
    }
}
