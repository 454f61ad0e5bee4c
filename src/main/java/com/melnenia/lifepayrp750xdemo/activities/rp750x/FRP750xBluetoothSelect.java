/*
 * Lists paired Bluetooth devices by name for the user to pick, and reports the picked row and
 * refresh requests to a host through FP750xBluetoothSelectIntf. updateDevicesList runs on the main
 * thread. It fills or refills the list, sizes the ListView to the full height of its rows so the
 * list does not scroll inside itself, and switches between the list and an empty-state panel. A
 * settings button opens the system Bluetooth settings screen.
 */
package com.melnenia.lifepayrp750xdemo.activities.rp750x;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.melnenia.lifepayrp750xdemo.R;
import com.melnenia.lifepayrp750xdemo.activities.base.BaseFragment;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.f_rp750x_bluetooth_select)
public class FRP750xBluetoothSelect extends BaseFragment{
    protected String TAG = FRP750xBluetoothSelect.class.getSimpleName();

    @ViewById
    protected LinearLayout llPairedEmpty;
    @ViewById
    protected LinearLayout llPaired;
    @ViewById
    protected ListView lwPaired;

    public interface FP750xBluetoothSelectIntf {
        void update();
        void select(int position);
    }

    private FP750xBluetoothSelectIntf intf;

    public void setIntf(FP750xBluetoothSelectIntf intf) {
        this.intf = intf;
    }

    @AfterViews
    protected void init() {
        lwPaired.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is the row index in the adapter, in the order of the devices list
                // last passed to updateDevicesList. intf is used without a null check, so it must
                // be set before the first tap.
                intf.select(position);
            }
        });
    }

    @Click(R.id.btnSettings)
    public void  onSettingsClick()
    {
        Intent intentOpenBluetoothSettings = new Intent();
        intentOpenBluetoothSettings.setAction(android.provider.Settings.ACTION_BLUETOOTH_SETTINGS);
        startActivity(intentOpenBluetoothSettings);
    }

    @UiThread
    public void updateDevicesList(List<String> devices)
    {
        if (devices.size() > 0)
        {
            ListAdapter adapter = lwPaired.getAdapter();

            // The first call creates the adapter. Later calls reuse it, refilling its items in
            // list order and replacing its device names.
            if (adapter == null)
            {
                lwPaired.setAdapter(new BluetoothDeviceAdapter(context, devices));
                adapter = lwPaired.getAdapter();
            } else {
                ((BluetoothDeviceAdapter) adapter).clear();
                for (String device : devices)
                    ((BluetoothDeviceAdapter) adapter).insert(device, adapter.getCount());
                ((BluetoothDeviceAdapter) adapter).setDeviceNames(devices);
                ((BluetoothDeviceAdapter) adapter).notifyDataSetChanged();
            }

            // Rows are measured one by one so the list can be laid out at full height. For
            // example, three 48 px rows with a 2 px divider give 144 + 2 × 2 = 148 px.
            int totalHeight = 0;

            int numberOfItems = adapter.getCount();

            // UNSPECIFIED specs let each row report its natural height.
            for (int itemPos = 0; itemPos < numberOfItems; itemPos++) {
                View item = adapter.getView(itemPos, null, lwPaired);
                item.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                totalHeight += item.getMeasuredHeight();
            }

            // Get total height of all item dividers.
            int totalDividersHeight = lwPaired.getDividerHeight() * (numberOfItems - 1);

            // Set list height.
            ViewGroup.LayoutParams params = lwPaired.getLayoutParams();
            params.height = totalHeight + totalDividersHeight;
            lwPaired.setLayoutParams(params);
            lwPaired.requestLayout();
            llPairedEmpty.setVisibility(View.GONE);
            llPaired.setVisibility(View.VISIBLE);
        } else {
            // An empty list shows only the empty panel and leaves the adapter's old contents in
            // place.
            llPairedEmpty.setVisibility(View.VISIBLE);
            llPaired.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The host is asked to refresh only when this fragment's view exists and is hidden (GONE);
        // a visible view, or one not yet created, is left as it is.
        if (intf != null && getView() != null && getView().getVisibility() == View.GONE)
        {
            intf.update();
        }
    }
}
