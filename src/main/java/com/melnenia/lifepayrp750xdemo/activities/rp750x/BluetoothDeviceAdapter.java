package com.melnenia.lifepayrp750xdemo.activities.rp750x;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per paired device name. The adapter keeps its own copy of the names.
 */
public class BluetoothDeviceAdapter extends ArrayAdapter<String> {

    public BluetoothDeviceAdapter(Context context, List<String> deviceNames) {
        super(context, android.R.layout.simple_list_item_1, new ArrayList<>(deviceNames));
    }

    /**
     * Replaces the rows with the given names.
     */
    public void setDeviceNames(List<String> deviceNames) {
        clear();
        addAll(deviceNames);
    }
}
