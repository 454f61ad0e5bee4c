/*
 * Receipt screen after a payment or refund: it reads the result stored in TestData, formats its
 * fields into one multi-line text and returns to the start screen on close or back.
 */
package com.melnenia.lifepayrp750xdemo.activities;

import android.widget.TextView;

import com.melnenia.lib.TransactionInfo;
import com.melnenia.lib.utils.ConvertUtils;
import com.melnenia.lifepayrp750xdemo.R;
import com.melnenia.lifepayrp750xdemo.TestData;
import com.melnenia.lifepayrp750xdemo.activities.base.BaseFragmentActivity;
import com.melnenia.lifepayrp750xdemo.activities.base.FBaseMenuBar;
import com.melnenia.lifepayrp750xdemo.utils.ActivityUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.FragmentById;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.payment_summary)
public class PaymentSummaryActivity extends BaseFragmentActivity {

    @FragmentById
    protected FBaseMenuBar fMenuBar;

    @ViewById
    public TextView tvDesc;

    @AfterViews
    public void init() {
        fMenuBar.hideBackBtn();
        String txt = "";

        // A stored payment takes precedence, otherwise the refund result is shown, so one of the
        // two must be set before this screen opens.
        TransactionInfo info = null;
        if (TestData.TRANSACTION_INFO != null) {
            info = TestData.TRANSACTION_INFO;
            txt += "Оплата прошла успешно\n";
        } else {
            info = TestData.REFUND_INFO;
            txt += "Возврат прошел успешно\n";
        }
        txt += "Номер транзакции: " + info.getMelneniaTransactionNumber() + "\n";
        txt += "Код авторизации: " + info.getAuthorizationCode() + "\n";
        txt += "Код ответа: " + info.getResponseCode() + "\n";
        // The date line is added only when ConvertUtils can format the creation time.
        String datetime = ConvertUtils.createDatestring(info.getCreated());
        if (datetime != null) {
            txt += "Дата и время: " + datetime + "\n";
        }
        txt += "RRN: " + info.getRrn() + "\n";
        // The card number passes through ConvertUtils.maskCard rather than being shown as stored.
        txt += "PAN: " + ConvertUtils.maskCard(info.getPan()) + "\n";
        // Optional card and merchant fields are skipped when null instead of printing "null".
        if (info.getAid() != null) {
            txt += "AID: " + info.getAid() + "\n";
        }
        if (info.getTvr() != null) {
            txt += "TVR: " + info.getTvr() + "\n";
        }
        if (info.getCardLabel() != null) {
            txt += "CardLabel: " + info.getCardLabel() + "\n";
        }
        if (info.getCompanyName() != null) {
            txt += "Компания: " + info.getCompanyName() + "\n";
        }
        if (info.getInn() != null) {
            txt += "ИНН: " + info.getInn() + "\n";
        }
        tvDesc.setText(txt);
    }

    @Click(R.id.btnClose)
    public void onCloseClick() {
        back();
    }

    @Override
    public void back() {
        // Only the refund result is cleared; TRANSACTION_INFO stays, so MainActivity keeps showing
        // its refund button.
        TestData.REFUND_INFO = null;
        ActivityUtils.startActivity(this, MainActivity_.class);
    }
}
