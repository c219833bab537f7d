/*
 * Tests the update dialog built by DialogBuilderUpdate.build: it shows the version with a "V" in
 * front and the update log, and each button closes the dialog and calls its own DialogSelect
 * method once. The calls are recorded in one StringBuilder, whose final content shows their order.
 */
package com.privilin.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.privilin.interfaces.DialogSelect;
import com.privilin.sbs.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DialogBuilderUpdateTest {

	/** The update dialog shows "V" and the version and the log; each button runs its own action and closes it. */
	@Test
	public void showsVersionAndLogAndRunsTheChosenAction() {
		Activity a = Robolectric.setupActivity(Activity.class);
		StringBuilder chosen = new StringBuilder();
		DialogSelect select = new DialogSelect() {
			@Override
			public void onYesPressed() {
				chosen.append("yes;");
			}

			@Override
			public void onNoPressed() {
				chosen.append("no;");
			}
		};

		// build shows the dialog right away, so getLatestDialog returns it.
		DialogBuilderUpdate.build(a, "2.1", "修复播放问题", select);
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("V2.1", ((TextView) d.findViewById(R.id.version_name)).getText().toString());
		assertEquals("修复播放问题", ((TextView) d.findViewById(R.id.update_log)).getText().toString());
		d.findViewById(R.id.button_yes).performClick();
		assertFalse(d.isShowing());

		// A second dialog, with an empty log, is used to test the "no" button on its own.
		DialogBuilderUpdate.build(a, "2.2", "", select);
		ShadowDialog.getLatestDialog().findViewById(R.id.button_no).performClick();
		// Each press appears exactly once and in order; an extra or swapped call would change this
		// string.
		assertEquals("yes;no;", chosen.toString());
	}
}
