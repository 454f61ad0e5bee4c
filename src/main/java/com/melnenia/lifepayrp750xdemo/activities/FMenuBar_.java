/*
 * Concrete menu bar fragment that binds FMenuBar's btnBack once the view exists and sends its
 * clicks to onBackClick. onCreate puts this fragment's own notifier in place around
 * super.onCreate, so the listener registered in init_ goes to it. onCreateView inflates f_menu_bar
 * unless the superclass already returned a view, and onViewCreated then fires onViewChanged, which
 * finds views through contentView_. show and hide run BaseFragment's versions through
 * UiThreadExecutor, and instances come from builder(), which also carries arguments.
 */
package com.melnenia.lifepayrp750xdemo.activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.melnenia.lifepayrp750xdemo.R;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FMenuBar_
    extends FMenuBar
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier hands back the notifier that was active before, which is restored right
        // after super.onCreate, so only the registration in init_ lands on onViewChangedNotifier_.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Lookups go through contentView_ only, so this returns null before onCreateView and after
     * onDestroyView.
     */
    public View findViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // The layout is inflated only when the superclass gives no view; attach is false because
        // the fragment manager adds the view to container itself.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.f_menu_bar, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Both references are dropped so the destroyed view hierarchy is not kept alive; the next
        // onViewCreated binds them again.
        contentView_ = null;
        btnBack = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FMenuBar_.FragmentBuilder_ builder() {
        return new FMenuBar_.FragmentBuilder_();
    }

    public void onViewChanged(HasViews hasViews) {
        btnBack = ((Button) hasViews.findViewById(R.id.btnBack));
        if (btnBack!= null) {
            btnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FMenuBar_.this.onBackClick();
                }
            });
        }
    }

    public void hide() {
        // BaseFragment's hide changes the view's visibility, so it is handed to the UI thread with
        // an empty id and no delay.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FMenuBar_.super.hide();
            }
        }, 0);
    }

    public void show() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FMenuBar_.super.show();
            }
        }, 0);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FMenuBar_.FragmentBuilder_, FMenuBar>
    {


        /**
         * The builder's arguments Bundle is set on the new fragment before it is returned.
         */
        @Override
        public FMenuBar build() {
            FMenuBar_ fragment_ = new FMenuBar_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
