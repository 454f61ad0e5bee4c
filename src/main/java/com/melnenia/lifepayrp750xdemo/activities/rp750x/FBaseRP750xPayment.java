/*
 * Runs one card transaction on a pin pad through MelneNiaApi each time the fragment is shown, and
 * turns the library's progress callbacks into title text, dialogs and navigation events. show()
 * builds PaymentParams with getPaymentParams(), which also records currentOperation, and passes
 * them with a PaymentModelCallback to startTransaction. The callback updates tvTitle, asks the
 * host through RP750xPaymentIntf to choose a device, take a signature, stop, succeed or fail, and
 * stores results in TestData before moving on. The @UiThread methods are posted to the main thread
 * by the subclass with the trailing underscore, so callbacks may call them from any thread.
 */
package com.melnenia.lifepayrp750xdemo.activities.rp750x;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.TextView;

import com.melnenia.lib.MelneNiaApi;
import com.melnenia.lib.MelneNiaException;
import com.melnenia.lib.TransactionResult;
import com.melnenia.lib.models.RP750xPaymentModelIntf;
import com.melnenia.lib.reader.utils.drd50.UiHelper;
import com.melnenia.lib.rest.params.PaymentParams;
import com.melnenia.lifepayrp750xdemo.R;
import com.melnenia.lifepayrp750xdemo.TestData;
import com.melnenia.lifepayrp750xdemo.activities.base.BaseFragment;
import com.melnenia.lifepayrp750xdemo.utils.uiUtilsHelper;

import java.util.List;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment
public abstract class FBaseRP750xPayment extends BaseFragment {
    protected String TAG = FBaseRP750xPayment.class.getSimpleName();
    /**
     * Read once when the fragment object is built, so a later change in what TestData.AMOUNT()
     * returns does not reach a fragment that already exists.
     */
    private double amount = TestData.AMOUNT();
    /**
     * Set by getPaymentParams() and read in transactionSuccess to decide whether the result is
     * stored as a payment or as a refund.
     */
    protected MelneNiaApi.OperationType currentOperation;

    @ViewById
    protected TextView tvTitle;

    public void hide() {
        super.hide();
    }

    public void show() {
        super.show();
        // Each call to show() starts a transaction, so showing the fragment again begins another
        // one.
        startMelneNia();
    }

    private void startMelneNia()
    {
        // A MelneNiaException raised while starting is shown in an alert whose button leads to
        // exit(), and from there to the host's onError().
        try {
            MelneNiaApi.getInstance()
                      .pinPad()
                      .startTransaction(context, getPaymentParams(), getPaymentModelCallback());
        } catch (MelneNiaException e){
            showError(e.getMessage());
        }
    }


    @UiThread
    protected void setInstruction(String text)
    {
        tvTitle.setText(text);
    }

    @UiThread
    protected void showApplicationSelection(final List<String> appLabels)
    {
        // selectDialogItemOnThread returns the chosen index only once the user has answered, so it
        // is called on a new thread and not on the main thread this method runs on.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                int selected = UiHelper.selectDialogItemOnThread((Activity)context,
                        R.string.select_application,
                        appLabels.toArray(new String[appLabels.size()]));

                // A negative index means no item was chosen, which cancels application selection
                // on the pin pad. Otherwise the zero-based position in appLabels is sent back, for
                // example 1 for the second label.
                if (selected >= 0)
                {
                    MelneNiaApi.getInstance().pinPad().selectApplication(selected);
                } else {
                    MelneNiaApi.getInstance().pinPad().cancelSelectApplication();
                }
            }
        });
        thread.start();
    }

    protected RP750xPaymentModelIntf.PaymentModelCallback getPaymentModelCallback()
    {
        return new RP750xPaymentModelIntf.PaymentModelCallback() {
            @Override
            public void connecting() {
                setInstruction("Подключение...");
            }

            @Override
            public void selectDevice() {
                setInstruction("");
                // intf is used here, in signatureRequest and in stopped without a null check, so
                // setIntf must be called before show().
                intf.onShowBluetoothSelect();
            }

            @Override
            public void configuring() {
                setInstruction("Настройка...");
            }

            @Override
            public void applicationSelection(List<String> appLabels) {
                setInstruction("");
                showApplicationSelection(appLabels);
            }

            @Override
            public void signatureRequest() {
                setInstruction("");
                intf.onShowSignature();
            }

            @Override
            public void stopping() {
                setInstruction("Закрытие соединения с терминалом...");
            }

            @Override
            public void stopped() {
                intf.onStop();
            }

            @Override
            public void transactionSuccess(TransactionResult result) {
                // currentOperation holds what the last getPaymentParams() call set. In this class
                // that is always PAYMENT, so the refund branch is reached only if an override of
                // getPaymentParams sets another operation type.
                if (currentOperation == MelneNiaApi.OperationType.PAYMENT)
                {
                    // The amount comes from freshly built params, which for this class means
                    // amount.
                    TestData.LAST_TRANSACTION_AMOUNT = getPaymentParams().getAmount();
                    TestData.TRANSACTION_INFO = result.getTransactionInfo();
                } else {
                    // A refund result drops the stored payment info and keeps only the refund
                    // info.
                    TestData.TRANSACTION_INFO = null;
                    TestData.REFUND_INFO = result.getTransactionInfo();
                }
                // next() only forwards to the host's onSuccess(), and the host decides what comes
                // next.
                next();
            }

            @Override
            public void transactionError(TransactionResult result) {
                showTransactionError(result);
            }

            @Override
            public void waitCard() {
                setInstruction("Терминал подключен, вставьте карту...");
            }

            @Override
            public void terminalProcessing() {
                setInstruction("Следуйте инструкциям на экране терминала...");
            }

            @Override
            public void transactionStart() {
                setInstruction("Обработка транзакции...");
            }

            @Override
            public void authError(String error) {
                showAuthError();
            }
        };
    }

    protected PaymentParams getPaymentParams()
    {
        currentOperation = MelneNiaApi.OperationType.PAYMENT;
        // Each call builds new params and resets currentOperation to PAYMENT as a side effect;
        // transactionSuccess triggers this too when it reads the amount.
        return new PaymentParams(TestData.LOGIN,
                                 TestData.PASSWORD,
                                 null,
                                 null,
                                 TestData.DESCRIPTION,
                amount,
                0.0, 0.0, null, currentOperation, null);
    }

    @UiThread
    protected void showTransactionError(final TransactionResult result)
    {
        setInstruction("");
        uiUtilsHelper.showErrorMessage(context, result.getError(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The result is marked as read only after the user dismisses the error, just
                // before leaving through exit().
                result.errorReaded();
                exit();
            }
        });
    }

    @UiThread
    protected void showAuthError()
    {
        setInstruction("");
        uiUtilsHelper.showErrorMessage(context, "Неправильный логин или пароль", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                exit();
            }
        });
    }

    @UiThread
    protected void next()
    {
        // With no listener set, the success event is dropped without error.
        if (intf != null)
        {
            intf.onSuccess();
        }
    }

    @UiThread
    protected void exit()
    {
        if (intf != null)
        {
            intf.onError();
        }
    }

    @UiThread
    protected void showError(String msg)
    {
        setInstruction("");
        uiUtilsHelper.showAlert(context,
                                msg,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        exit();
                                    }
                                });
    }

    public interface RP750xPaymentIntf {
        void onShowBluetoothSelect();
        void onError();
        void onSuccess();
        void onStop();
        void onShowSignature();
    }

    /**
     * Host listener for navigation events, null until setIntf is called.
     */
    private RP750xPaymentIntf intf;

    public void setIntf(RP750xPaymentIntf intf) {
        this.intf = intf;
    }
}
