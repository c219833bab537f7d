package com.privilin.sbs.activity.mine;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.privilin.app.utils.SystemUtils;
import com.privilin.sbs.R;
import com.privilin.sbs.TestServer;
import com.privilin.sbs.activity.MineFragment;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** What the mine screens' tests share: the way MineFragment opens a screen, the server's API, the dialog. */
final class MineTestSupport {

	private MineTestSupport() {
	}

	/** Shows MineFragment, taps the row rowId and starts the screen from the Intent it sent. */
	static <T extends Activity> ActivityController<T> openFromMine(Class<T> screen, int rowId) {
		// commit() only queues the fragment. Executing it here creates the rows before the click.
		FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MineFragment()).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		host.findViewById(rowId).performClick();
		// Null if the row started nothing, and then getComponent throws.
		Intent sent = shadowOf(host).getNextStartedActivity();
		if (!screen.getName().equals(sent.getComponent().getClassName())) {
			throw new AssertionError("MineFragment opened " + sent.getComponent());
		}
		// Built from the fragment's own Intent, so the screen gets the extras MineFragment put in
		// it.
		return Robolectric.buildActivity(screen, sent).setup();
	}

	/** Posts a form to the API as this device (its sn), through the proxy; returns the JSON answer. */
	static String api(String path, String... fields) throws Exception {
		// Fields come as name, value pairs. An odd count throws ArrayIndexOutOfBoundsException.
		FormEncodingBuilder form = new FormEncodingBuilder()
				.add("sn", SystemUtils.getMd5UniqueID(RuntimeEnvironment.getApplication()))
				.add("app_id", SystemUtils.APP_ID);
		for (int i = 0; i < fields.length; i += 2) {
			form.add(fields[i], fields[i + 1]);
		}
		Request request = new Request.Builder().url("http://api.service.example/" + path).post(form.build()).build();
		return new OkHttpClient().newCall(request).execute().body().string();
	}

	/** The dialog DialogBuilder showed last, after waiting for it. */
	static Dialog awaitDialog(String message) {
		// Waits until the latest dialog is showing with this exact message. An earlier dialog with
		// other text does not count.
		TestServer.await(() -> {
			Dialog d = ShadowDialog.getLatestDialog();
			return d != null && d.isShowing()
					&& message.equals(((TextView) d.findViewById(R.id.msg)).getText().toString());
		});
		return ShadowDialog.getLatestDialog();
	}
}
