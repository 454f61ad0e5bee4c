/*
 * Adds view binding and main-thread delivery to the Bluetooth device-selection fragment. While
 * onCreate runs, the fragment registers itself on its own notifier. onViewCreated fires that
 * notifier, so each new view gets its paired-device views and settings button bound, and then
 * init() runs. hide, show and updateDevicesList pass the superclass call to the main thread.
 */
package com.melnenia.lifepayrp750xdemo.activities.rp750x;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.melnenia.lifepayrp750xdemo.R;

import java.util.List;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FRP750xBluetoothSelect_
    extends FRP750xBluetoothSelect
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This instance's notifier is the current one only while init_ registers and
        // super.onCreate runs. Restoring the previous notifier afterwards keeps later
        // registrations off this one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public View findViewById(int id) {
        // Null before onCreateView and after onDestroyView, so lookups made at those times find
        // nothing.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            contentView_ = inflater.inflate(R.layout.f_rp750x_bluetooth_select, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Cleared so a destroyed view is not kept alive; onViewChanged binds these fields again
        // for the next view.
        llPairedEmpty = null;
        llPaired = null;
        lwPaired = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fired after super.onViewCreated, when contentView_ is set and findViewById can reach the
        // layout.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FRP750xBluetoothSelect_.FragmentBuilder_ builder() {
        return new FRP750xBluetoothSelect_.FragmentBuilder_();
    }

    public void onViewChanged(HasViews hasViews) {
        llPairedEmpty = ((LinearLayout) hasViews.findViewById(R.id.llPairedEmpty));
        llPaired = ((LinearLayout) hasViews.findViewById(R.id.llPaired));
        lwPaired = ((ListView) hasViews.findViewById(R.id.lwPaired));
        View view_btnSettings = hasViews.findViewById(R.id.btnSettings);
        // A layout without btnSettings simply gets no click handler.
        if (view_btnSettings!= null) {
            view_btnSettings.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FRP750xBluetoothSelect_.this.onSettingsClick();
                }
            });
        }
        // Runs after the fields are bound, so init() can use them.
        init();
    }

    public void hide() {
        // The task is posted with no delay, so it runs after the caller returns, even when the
        // caller is on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FRP750xBluetoothSelect_.super.hide();
            }
        }, 0);
    }

    public void show() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FRP750xBluetoothSelect_.super.show();
            }
        }, 0);
    }

    @Override
    public void updateDevicesList(final List<String> devices) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                // devices is read only when the task runs, so changes made to the list before then
                // are shown.
                FRP750xBluetoothSelect_.super.updateDevicesList(devices);
            }
        }, 0);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FRP750xBluetoothSelect_.FragmentBuilder_, FRP750xBluetoothSelect>
    {


        @Override
        public FRP750xBluetoothSelect build() {
            // Returning this subclass is what gives the fragment its view binding; args holds the
            // arguments the builder collected.
            FRP750xBluetoothSelect_ fragment_ = new FRP750xBluetoothSelect_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
