/*
 * Concrete signature fragment that attaches FBaseCancelableSignature's behaviour to the
 * f_signature_cancelable layout.
 */
package com.melnenia.lifepayrp750xdemo.activities.rp750x;

import com.melnenia.lifepayrp750xdemo.R;

import org.androidannotations.annotations.EFragment;

@EFragment(R.layout.f_signature_cancelable)
public class FCancelableSignature extends FBaseCancelableSignature {
    protected String TAG = FCancelableSignature.class.getSimpleName();
}
