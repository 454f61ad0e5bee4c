package com.melnenia.lifepayrp750xdemo.activities.base;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;

/**
 * Base of the app's fragments: keeps the host activity as context and shows or hides the whole
 * fragment view. onCreateView stays Fragment's (null): the generated subclass inflates the layout.
 */
@EFragment
public abstract class BaseFragment extends Fragment {
    /**
     * The host Activity; callers cast it to Activity.
     */
    protected Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
    }

    @UiThread
    public void show() {
        getView().setVisibility(View.VISIBLE);
    }

    @UiThread
    public void hide() {
        getView().setVisibility(View.GONE);
    }
}
