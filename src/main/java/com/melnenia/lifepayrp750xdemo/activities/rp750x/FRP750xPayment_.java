/*
 * Subclass of FRP750xPayment that inflates f_rp750x_payment when needed, binds tvTitle through its
 * own OnViewChangedNotifier, and clears it in onDestroyView. Each @UiThread method of the base
 * class, together with show() and hide(), is overridden to post the parent's body to the main
 * thread with no delay, so payment callbacks arriving on other threads can call them. Instances
 * come from builder().
 */
package com.melnenia.lifepayrp750xdemo.activities.rp750x;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melnenia.lib.TransactionResult;
import com.melnenia.lifepayrp750xdemo.R;

import java.util.List;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FRP750xPayment_
    extends FRP750xPayment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration in init_ goes to this fragment's notifier because that notifier is
        // installed as the current one for the call, and the previous one is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public View findViewById(int id) {
        // Returns null outside the span between onCreateView and onDestroyView.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.f_rp750x_payment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // tvTitle stays null from here until the view is created again and onViewChanged binds it.
        tvTitle = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FRP750xPayment_.FragmentBuilder_ builder() {
        return new FRP750xPayment_.FragmentBuilder_();
    }

    public void onViewChanged(HasViews hasViews) {
        // Only tvTitle is bound; no other view of the layout is looked up.
        tvTitle = ((TextView) hasViews.findViewById(R.id.tvTitle));
    }

    public void hide() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FRP750xPayment_.super.hide();
            }
        }, 0);
    }

    public void show() {
        // The base show() also starts the transaction, so startTransaction runs on the main thread
        // inside this posted task.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FRP750xPayment_.super.show();
            }
        }, 0);
    }

    @Override
    protected void setInstruction(final String text) {
        // The base error methods call setInstruction from inside their own posted task, so this
        // posts a second time and the title is cleared one task after the dialog call, not before
        // it.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FRP750xPayment_.super.setInstruction(text);
            }
        }, 0);
    }

    @Override
    protected void showApplicationSelection(final List<String> appLabels) {
        // The posted body then starts a worker thread for the selection dialog, so the main thread
        // is not held while the user chooses.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FRP750xPayment_.super.showApplicationSelection(appLabels);
            }
        }, 0);
    }

    @Override
    protected void showTransactionError(final TransactionResult result) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FRP750xPayment_.super.showTransactionError(result);
            }
        }, 0);
    }

    @Override
    protected void showAuthError() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FRP750xPayment_.super.showAuthError();
            }
        }, 0);
    }

    @Override
    protected void next() {
        // next() and exit() are posted as well, so the host's onSuccess or onError runs on the
        // main thread even when transactionSuccess arrives on another thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FRP750xPayment_.super.next();
            }
        }, 0);
    }

    @Override
    protected void exit() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FRP750xPayment_.super.exit();
            }
        }, 0);
    }

    @Override
    protected void showError(final String msg) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FRP750xPayment_.super.showError(msg);
            }
        }, 0);
    }

    /**
     * Creates FRP750xPayment_ instances with the builder's arguments bundle set before they are
     * attached.
     */
    public static class FragmentBuilder_
            extends FragmentBuilder<FRP750xPayment_.FragmentBuilder_, FRP750xPayment> {


        @Override
        public FRP750xPayment build() {
            FRP750xPayment_ fragment_ = new FRP750xPayment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
