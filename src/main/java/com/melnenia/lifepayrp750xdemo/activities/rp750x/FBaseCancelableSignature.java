/*
 * Signature pad for the pin pad operation. show reads the operation type, amount and description
 * from the host's payment fragment and clears the pad. Continue turns the drawn gesture into a PNG
 * and passes it to the library, and Cancel calls cancelSignature. Both hide the fragment, Continue
 * only when the library accepts the signature.
 */
package com.melnenia.lifepayrp750xdemo.activities.rp750x;

import android.gesture.Gesture;
import android.gesture.GestureOverlayView;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnenia.lib.MelneNiaApi;
import com.melnenia.lib.MelneNiaException;
import com.melnenia.lib.rest.params.PaymentParams;
import com.melnenia.lifepayrp750xdemo.R;
import com.melnenia.lifepayrp750xdemo.activities.base.BaseFragment;
import com.melnenia.lifepayrp750xdemo.utils.uiUtilsHelper;

import java.io.ByteArrayOutputStream;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * Asks the cardholder to sign for the running operation of the host BaseRP750xPaymentActivity.
 * The signature is drawn on the GestureOverlayView that the layout puts in lSignature.
 */
@EFragment
public abstract class FBaseCancelableSignature extends BaseFragment {
    /**
     * Pixel size of the bitmap drawn from the gesture before it is compressed to PNG.
     */
    private static final int SIGNATURE_WIDTH = 400;
    private static final int SIGNATURE_HEIGHT = 200;

    @ViewById
    protected TextView tvPriceHeader;
    @ViewById
    protected TextView tvPrice;
    @ViewById
    protected TextView tvDesc;
    @ViewById
    protected LinearLayout lSignature;

    private GestureOverlayView signatureView;

    @AfterViews
    protected void init() {
        // The pad must be the first child of lSignature, otherwise the cast fails.
        signatureView = (GestureOverlayView) lSignature.getChildAt(0);
    }

    /**
     * Shows the amount and description of the operation on an empty pad.
     */
    @Override
    public void show() {
        super.show();
        // Relies on the host being a BaseRP750xPaymentActivity whose fPayment holds the params of
        // the current operation.
        PaymentParams params = ((BaseRP750xPaymentActivity) context).fPayment.getPaymentParams();
        // A REFUND operation gets the refund header; every other operation type gets the payment
        // one.
        tvPriceHeader.setText(params.getOperationType() == MelneNiaApi.OperationType.REFUND
                ? R.string.signature_refund_amount : R.string.signature_payment_amount);
        tvPrice.setText(getString(R.string.signature_amount_format, params.getAmount()));
        tvDesc.setText(params.getDescription());
        // clear(false) wipes the pad without the fade-out animation, so no earlier signature can
        // still show.
        signatureView.clear(false);
    }

    protected void onBtnClearClick() {
        signatureView.clear(false);
    }

    /**
     * An empty pad gives the library's "signature missing" message and the screen stays.
     */
    protected void onContinueClick() {
        // Stays null when nothing was drawn, and the null is passed to the library as it is.
        byte[] signature = null;
        Gesture gesture = signatureView.getGesture();
        if (gesture != null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Drawn in black at 400x200 with an 8-pixel inset; PNG is lossless, so the quality
            // value of 100 has no effect.
            gesture.toBitmap(SIGNATURE_WIDTH, SIGNATURE_HEIGHT, 8, Color.BLACK)
                    .compress(Bitmap.CompressFormat.PNG, 100, out);
            signature = out.toByteArray();
        }
        try {
            MelneNiaApi.getInstance().pinPad().setSignature(signature, context);
            // Hidden only when the library accepts the signature; on an error the alert shows and
            // the drawing stays for another try.
            hide();
        } catch (MelneNiaException e) {
            uiUtilsHelper.showAlert(context, e.getMessage(), null);
        }
    }

    protected void onCancelClick() {
        // The pad is hidden right after the library call, without waiting for any callback.
        MelneNiaApi.getInstance().pinPad().cancelSignature();
        hide();
    }
}
