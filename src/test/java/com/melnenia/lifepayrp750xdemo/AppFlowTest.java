/*
 * Drives the demo's screens under Robolectric as a user would: clicks buttons, picks the paired
 * pad from the list, signs on the gesture overlay and answers dialogs. Each screen change is
 * followed by building the next activity from the Intent the previous one started, after checking
 * that the previous one is finishing. How the pad behaves with a card is chosen per step through
 * the rp750x.card system property, which tearDown clears. setUp resets the RP750xPaymentModel
 * singleton and the last payment and refund kept in TestData, then pairs a fake Bluetooth pad.
 * Helpers at the end wrap the steps that recur.
 */
package com.melnenia.lifepayrp750xdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.gesture.GestureOverlayView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melnenia.Events;
import com.melnenia.TestSupport;
import com.melnenia.lib.MelneNiaApi;
import com.melnenia.lib.models.RP750xPaymentModel;
import com.melnenia.lib.reader.RP750xReader;
import com.melnenia.lifepayrp750xdemo.activities.MainActivity_;
import com.melnenia.lifepayrp750xdemo.activities.PaymentSummaryActivity_;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Collections;

/**
 * The demo's screens as a user walks them, on the pin pad stand-in (paired over Bluetooth) and
 * the payment-server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AppFlowTest {

    @Before
    public void setUp() throws Exception {
        // The test server has to be up before any screen talks to it.
        TestSupport.server();
        // Each test has an application of its own, as a new process would: the model made with the
        // last test's context goes.
        Field model = RP750xPaymentModel.class.getDeclaredField("instance");
        // The field is private and static, so it is opened and set to null for the next getter
        // call to build a model with this test's context.
        model.setAccessible(true);
        model.set(null, null);
        // Cleared so that no payment or refund from an earlier test shows on the main screen.
        TestData.TRANSACTION_INFO = null;
        TestData.REFUND_INFO = null;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // The pad's name is what pickPad expects as the first entry of the paired list.
        BluetoothDevice pad = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(pad).setName("RP750x-0001");
        shadowOf(adapter).setBondedDevices(Collections.singleton(pad));
        // Bluetooth reports as on, with exactly this one device bonded.
        shadowOf(adapter).setEnabled(true);
    }

    @After
    public void tearDown() {
        // The next test starts with the pad's default card unless it sets one.
        System.clearProperty("rp750x.card");
    }

    @Test
    public void paymentThenRefundOfIt() throws Exception {
        Activity main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        // On a fresh start only payment is offered.
        assertEquals(View.VISIBLE, main.findViewById(R.id.btnPayment).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.btnRefund).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.btnClear).getVisibility());

        // The first payment has to pick the pad; the refund below passes false, because the pad
        // picked here stays linked.
        Activity summary = operate(main, R.id.btnPayment, true);
        String text = text(summary, R.id.tvDesc);
        assertTrue(text, text.startsWith("Оплата прошла успешно"));
        // The transaction number is all digits and the authorization code six capital letters or
        // digits, each ending its line.
        assertTrue(text, text.matches("(?s).*Номер транзакции: \\d+\n.*Код авторизации: [A-Z0-9]{6}\n.*"));
        assertTrue(text, text.contains("PAN: 476173******0010"));
        // The number on screen must be the one the app kept in TestData.
        assertEquals(TestData.TRANSACTION_INFO.getMelneniaTransactionNumber(),
                text.replaceAll("(?s).*Номер транзакции: (\\d+).*", "$1"));

        main = close(summary);
        assertEquals(View.VISIBLE, main.findViewById(R.id.btnRefund).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.btnClear).getVisibility());

        summary = operate(main, R.id.btnRefund, false);
        assertTrue(text(summary, R.id.tvDesc).startsWith("Возврат прошел успешно"));
        main = close(summary);
        // Once refunded, the payment can no longer be refunded.
        assertEquals(View.GONE, main.findViewById(R.id.btnRefund).getVisibility());
    }

    @Test
    public void clearForgetsTheLinkedPad() throws Exception {
        Activity main = close(operate(Robolectric.buildActivity(MainActivity_.class).setup().get(), R.id.btnPayment, true));
        main.findViewById(R.id.btnClear).performClick();
        assertEquals(View.GONE, main.findViewById(R.id.btnClear).getVisibility());
        // Clear unlinks the pad, not only the button.
        assertFalse(MelneNiaApi.getInstance().pinPad().hasLinkedDevice(main));
        main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        // A new main screen still hides Clear, so the unlink outlasts the activity.
        assertEquals(View.GONE, main.findViewById(R.id.btnClear).getVisibility());
    }

    @Test
    public void applicationChoiceAndSwipes() throws Exception {
        // This card makes the pad offer two applications to choose from.
        System.setProperty("rp750x.card", "two-apps");
        Activity main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        main.findViewById(R.id.btnPayment).performClick();
        Activity pay = next(main);
        pickPad(pay);
        AlertDialog choice = shownDialog();
        assertEquals(2, choice.getListView().getCount());
        // The second application is picked; the PAN ending in 0434 checked below shows that it was
        // used.
        shadowOf(choice).clickOnItem(1);
        TestSupport.await(() -> shown(pay, R.id.lSignature));
        sign(pay);
        pay.findViewById(R.id.btnContinue).performClick();
        main = close(summaryAfter(pay));
        assertTrue(TestData.TRANSACTION_INFO.getPan().endsWith("0434"));

        // A chip or a swipe with PIN asks for no signature; a swipe without asks for it.
        for (String card : new String[] {"chip-pin", "swipe-pin"}) {
            System.setProperty("rp750x.card", card);
            main.findViewById(R.id.btnPayment).performClick();
            // The pad is linked already and neither card needs a signature, so the summary follows
            // the payment screen directly.
            main = close(summaryAfter(next(main)));
        }
        System.setProperty("rp750x.card", "swipe");
        main.findViewById(R.id.btnPayment).performClick();
        Activity swipe = next(main);
        // A swipe without PIN brings up the signature.
        TestSupport.await(() -> shown(swipe, R.id.lSignature));
        sign(swipe);
        swipe.findViewById(R.id.btnContinue).performClick();
        assertTrue(text(summaryAfter(swipe), R.id.tvDesc).startsWith("Оплата прошла успешно"));
    }

    @Test
    public void cancelBackAndRefusedRefundReturnToMain() throws Exception {
        Activity main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        main.findViewById(R.id.btnPayment).performClick();
        Activity pay = next(main);
        pickPad(pay);
        TestSupport.await(() -> shown(pay, R.id.lSignature));
        // Cancelling at the signature step goes straight back to main.
        pay.findViewById(R.id.btnCancel).performClick();
        main = mainAfter(pay);

        // Back while the pad waits for a card stops the transaction.
        System.setProperty("rp750x.card", "none");
        main.findViewById(R.id.btnPayment).performClick();
        Activity waiting = next(main);
        TestSupport.await(() -> text(waiting, R.id.tvTitle).equals("Терминал подключен, вставьте карту..."));
        waiting.onBackPressed();
        main = mainAfter(waiting);
        // Cleared again so the refund test below uses the default card.
        System.clearProperty("rp750x.card");

        // A refund above the payment's amount: the server's message in the error dialog.
        main = close(operate(main, R.id.btnPayment, false));
        // The refund now asks for 100 more than the payment, which the server refuses.
        TestData.LAST_TRANSACTION_AMOUNT += 100;
        main.findViewById(R.id.btnRefund).performClick();
        Activity refund = next(main);
        TestSupport.await(() -> shown(refund, R.id.lSignature));
        sign(refund);
        refund.findViewById(R.id.btnContinue).performClick();
        AlertDialog error = shownDialog();
        assertTrue(String.valueOf(shadowOf(error).getMessage()), shadowOf(error).getMessage().toString().startsWith("Сумма возврата больше суммы платежа"));
        error.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // After the refused refund the payment can still be refunded.
        assertTrue(mainAfter(refund).findViewById(R.id.btnRefund).getVisibility() == View.VISIBLE);
    }

    @Test
    public void declinedCardShowsTheDeclineAndReturnsToMain() throws Exception {
        System.setProperty("rp750x.card", "declined");
        Activity main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        main.findViewById(R.id.btnPayment).performClick();
        Activity pay = next(main);
        pickPad(pay);
        TestSupport.await(() -> shown(pay, R.id.lSignature));
        sign(pay);
        pay.findViewById(R.id.btnContinue).performClick();
        AlertDialog error = shownDialog();
        assertEquals("Платеж отклонен: неверный номер карты.", shadowOf(error).getMessage().toString());
        error.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // A declined payment leaves nothing to refund.
        assertEquals(View.GONE, mainAfter(pay).findViewById(R.id.btnRefund).getVisibility());
    }

    /** Runs an operation from main: the device list when asked, the empty-pad message, the signature. */
    private static Activity operate(Activity main, int button, boolean pickPad) throws Exception {
        main.findViewById(button).performClick();
        Activity pay = next(main);
        if (pickPad) {
            pickPad(pay);
        }
        TestSupport.await(() -> shown(pay, R.id.lSignature));
        // Continue before signing must raise the signature dialog; after it is dismissed the
        // signature stays shown, and the signed second try leads to the summary.
        pay.findViewById(R.id.btnContinue).performClick();
        // Runs pending main-thread work so the dialog exists before the latest one is read.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog missing = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.exception_signature_is_missing),
                shadowOf(missing).getMessage().toString());
        missing.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(shown(pay, R.id.lSignature));
        sign(pay);
        pay.findViewById(R.id.btnContinue).performClick();
        return summaryAfter(pay);
    }

    @Test
    public void padStoppedAgainStillReportsTheStop() throws Exception {
        // Once a failure has stopped the pad, a stop with the transaction's stop still ends in onStop.
        Events events = new Events();
        RP750xReader reader = RP750xReader.getInstance();
        reader.updateContextAndIntf(RuntimeEnvironment.getApplication(), events.of(RP750xReader.RP750xReaderInterface.class));
        // Both stops must report: await waits for two onStop calls.
        reader.stop(false);
        reader.stop(true);
        events.await("onStop", 2);
    }

    private static void pickPad(Activity pay) throws Exception {
        // The paired list appears asynchronously after the payment screen starts.
        TestSupport.await(() -> shown(pay, R.id.lwPaired));
        ListView list = pay.findViewById(R.id.lwPaired);
        assertEquals("RP750x-0001", list.getAdapter().getItem(0));
        // The click goes through the ListView's item click listener; no item view is needed.
        list.performItemClick(null, 0, 0);
    }

    private static Activity summaryAfter(Activity pay) throws Exception {
        // Waits until the payment screen has started its next activity.
        TestSupport.await(() -> shadowOf(pay).peekNextStartedActivity() != null);
        Activity summary = next(pay);
        assertTrue(summary instanceof PaymentSummaryActivity_);
        return summary;
    }

    private static Activity close(Activity summary) throws Exception {
        summary.findViewById(R.id.btnClose).performClick();
        return mainAfter(summary);
    }

    private static Activity mainAfter(Activity from) throws Exception {
        TestSupport.await(() -> shadowOf(from).peekNextStartedActivity() != null);
        Activity main = next(from);
        assertTrue(main instanceof MainActivity_);
        return main;
    }

    private static Activity next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The message carries the Intent and the activity if the one being left is not finishing.
        assertTrue(intent + " " + from, from.isFinishing());
        // The activity named in the Intent is built with that Intent and taken through create,
        // start and resume.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class),
                intent).setup().get();
    }

    private static AlertDialog shownDialog() throws Exception {
        // The latest dialog may be an earlier one already dismissed, so it must also be showing.
        TestSupport.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static boolean shown(Activity activity, int id) {
        // Climbs from the view through its parents; shown only if every one is VISIBLE, and an id
        // not found counts as shown, since the loop never runs.
        for (View v = activity.findViewById(id); v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.getVisibility() != View.VISIBLE) {
                return false;
            }
        }
        return true;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void sign(Activity activity) {
        // The gesture overlay is the first child of the signature layout.
        GestureOverlayView pad = (GestureOverlayView) ((LinearLayout) activity.findViewById(R.id.lSignature)).getChildAt(0);
        long t = SystemClock.uptimeMillis();
        // One stroke: down at (10, 10), nineteen moves 10 ms apart, up at (200, 50) after 300 ms.
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        for (int i = 1; i < 20; i++) {
            // x grows by 10 each step while y cycles through 10 to 50, e.g. step 7 goes to (80,
            // 30).
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 10 + i * 10, 10 + (i % 5) * 10, 0));
        }
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 200, 50, 0));
    }
}
