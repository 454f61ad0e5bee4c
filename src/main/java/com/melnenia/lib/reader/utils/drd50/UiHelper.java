package com.melnenia.lib.reader.utils.drd50;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import java.util.concurrent.CountDownLatch;

/**
 * Dialogs for code that runs off the UI thread
 */
public final class UiHelper {

	/**
	 * Shows a list dialog on the UI thread and waits for the user. Must not be called on the UI
	 * thread.
	 * @return the chosen index, or -1 when the dialog was cancelled
	 */
	public static int selectDialogItemOnThread(final Activity activity, final int titleRes, final String[] items) {
		final int[] selected = {-1};
		final CountDownLatch closed = new CountDownLatch(1);
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(activity)
						.setTitle(titleRes)
						.setItems(items, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								selected[0] = which;
							}
						})
						.setOnDismissListener(new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
								closed.countDown();
							}
						})
						.show();
			}
		});
		try {
			closed.await();
		} catch (InterruptedException e) {
			return -1;
		}
		return selected[0];
	}
}
