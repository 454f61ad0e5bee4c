/*
 * Subclass of FCancelableSignature that connects the fragment to its layout. It inflates
 * f_signature_cancelable when the parent returns no view, looks up the text views, the signature
 * area and three buttons by id, and sends clicks to the inherited handlers. onCreate registers the
 * fragment on its own OnViewChangedNotifier, onViewCreated fires that notifier, and onViewChanged
 * binds the views and then calls init(). hide() and show() are queued on the main thread, and
 * instances come from builder().
 */
package com.melnenia.lifepayrp750xdemo.activities.rp750x;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnenia.lifepayrp750xdemo.R;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FCancelableSignature_
    extends FCancelableSignature
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped for this fragment's own while init_ registers the
        // listener, then put back, so the registration goes only to onViewChangedNotifier_.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public View findViewById(int id) {
        // Lookups made before onCreateView or after onDestroyView find nothing and return null.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Inflated only when the parent supplies no view. attachToRoot is false because the
            // fragment manager adds the returned view to the container itself.
            contentView_ = inflater.inflate(R.layout.f_signature_cancelable, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the view references lets the destroyed hierarchy be freed while the fragment
        // instance lives on; they are bound again on the next onViewChanged.
        contentView_ = null;
        tvPriceHeader = null;
        tvPrice = null;
        tvDesc = null;
        lSignature = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged(this), which finds views through this class's findViewById on
        // contentView_.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FCancelableSignature_.FragmentBuilder_ builder() {
        return new FCancelableSignature_.FragmentBuilder_();
    }

    public void onViewChanged(HasViews hasViews) {
        tvPriceHeader = ((TextView) hasViews.findViewById(R.id.tvPriceHeader));
        tvPrice = ((TextView) hasViews.findViewById(R.id.tvPrice));
        tvDesc = ((TextView) hasViews.findViewById(R.id.tvDesc));
        lSignature = ((LinearLayout) hasViews.findViewById(R.id.lSignature));
        View view_btnClear = hasViews.findViewById(R.id.btnClear);
        View view_btnContinue = hasViews.findViewById(R.id.btnContinue);
        View view_btnCancel = hasViews.findViewById(R.id.btnCancel);
        // A button missing from the layout is skipped, so no click handler is attached and no null
        // is dereferenced.
        if (view_btnClear!= null) {
            view_btnClear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FCancelableSignature_.this.onBtnClearClick();
                }
            });
        }
        if (view_btnContinue!= null) {
            view_btnContinue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FCancelableSignature_.this.onContinueClick();
                }
            });
        }
        if (view_btnCancel!= null) {
            view_btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FCancelableSignature_.this.onCancelClick();
                }
            });
        }
        // init() runs last, after every field and click listener above has been bound.
        init();
    }

    public void hide() {
        // The inherited hide() is posted to the main thread with no delay, so other threads may
        // call it; even on the main thread it runs after the current task.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FCancelableSignature_.super.hide();
            }
        }, 0);
    }

    public void show() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FCancelableSignature_.super.show();
            }
        }, 0);
    }

    /**
     * Builds FCancelableSignature_ instances that carry the builder's arguments bundle.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FCancelableSignature_.FragmentBuilder_, FCancelableSignature>
    {


        @Override
        public FCancelableSignature build() {
            FCancelableSignature_ fragment_ = new FCancelableSignature_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
