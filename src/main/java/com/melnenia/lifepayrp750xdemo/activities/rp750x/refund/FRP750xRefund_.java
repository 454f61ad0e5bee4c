/*
 * Refund fragment with its title bound and its screen changes moved onto the main thread.
 * Registration on its own notifier happens during onCreate, and onViewCreated fires that notifier
 * to bind tvTitle from f_rp750x_payment. Instruction text, application choice, errors, next, exit,
 * show and hide are each posted to the main thread. The payment flow can therefore call them from
 * any thread.
 */
package com.melnenia.lifepayrp750xdemo.activities.rp750x.refund;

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

public final class FRP750xRefund_
    extends FRP750xRefund
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Only listeners registered while this notifier is current, that is, during init_ and
        // super.onCreate, are told of view changes. The previous notifier comes back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public View findViewById(int id) {
        // Null before onCreateView and after onDestroyView; onViewChanged then binds tvTitle to
        // null.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Falls back to the payment layout when the superclass returns no view; attachToRoot
            // is false because the fragment manager attaches the view.
            contentView_ = inflater.inflate(R.layout.f_rp750x_payment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Dropped so the destroyed view is not held; it is bound again when the next view is
        // created.
        tvTitle = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // After super.onViewCreated, contentView_ is set, so the lookup in onViewChanged succeeds.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FRP750xRefund_.FragmentBuilder_ builder() {
        return new FRP750xRefund_.FragmentBuilder_();
    }

    public void onViewChanged(HasViews hasViews) {
        // Only tvTitle is bound here; nothing else runs on a view change.
        tvTitle = ((TextView) hasViews.findViewById(R.id.tvTitle));
    }

    public void hide() {
        // Posted with no delay; even on the main thread the call happens after the caller returns.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FRP750xRefund_.super.hide();
            }
        }, 0);
    }

    public void show() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FRP750xRefund_.super.show();
            }
        }, 0);
    }

    @Override
    protected void setInstruction(final String text) {
        // text is captured and applied when the task runs.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FRP750xRefund_.super.setInstruction(text);
            }
        }, 0);
    }

    @Override
    protected void showApplicationSelection(final List<String> appLabels) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                // appLabels is read when the task runs, so edits made to the list before then are
                // shown.
                FRP750xRefund_.super.showApplicationSelection(appLabels);
            }
        }, 0);
    }

    @Override
    protected void showTransactionError(final TransactionResult result) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                // result is read on the main thread, after the caller has moved on.
                FRP750xRefund_.super.showTransactionError(result);
            }
        }, 0);
    }

    @Override
    protected void showAuthError() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FRP750xRefund_.super.showAuthError();
            }
        }, 0);
    }

    @Override
    protected void next() {
        // The step change is queued, so code after a call to next() runs before the screen moves.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FRP750xRefund_.super.next();
            }
        }, 0);
    }

    @Override
    protected void exit() {
        // Queued like next(); the fragment stays live until the task runs.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FRP750xRefund_.super.exit();
            }
        }, 0);
    }

    @Override
    protected void showError(final String msg) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FRP750xRefund_.super.showError(msg);
            }
        }, 0);
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FRP750xRefund_.FragmentBuilder_, FRP750xRefund> {


        @Override
        public FRP750xRefund build() {
            // Returning this subclass is what gives the fragment its binding and main-thread
            // delivery.
            FRP750xRefund_ fragment_ = new FRP750xRefund_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
