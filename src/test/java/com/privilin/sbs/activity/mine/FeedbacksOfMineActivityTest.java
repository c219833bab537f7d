/*
 * Robolectric tests for the feedback screen. setUp opens a fresh screen through MineFragment and
 * keeps its submit button. The tests check that the suggestion text alone decides whether submit
 * is clickable and which colour it has, that an accepted send finishes the screen and starts the
 * thanks screen, and that a refused send, a closed route or an empty answer brings up the resend
 * dialog. Native graphics mode is used so that the background bitmap has real pixels.
 */
package com.privilin.sbs.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.Button;
import android.widget.EditText;

import com.privilin.sbs.R;
import com.privilin.sbs.TestServer;
import com.squareup.okhttp.ConnectionPool;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FeedbacksOfMineActivityTest {

	private FeedbacksOfMineActivity a;
	private Button submit;

	@Before
	public void setUp() {
		TestServer.start();
		a = MineTestSupport.openFromMine(FeedbacksOfMineActivity.class, R.id.feedback_of_mine_ll).get();
		submit = (Button) a.findViewById(R.id.bt_feedback_submit);
	}

	private void type(int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private int submitColour() {
		// The colour of the top-left pixel stands for the button's colour. This needs the
		// background to be a BitmapDrawable; any other drawable makes the cast throw.
		return ((BitmapDrawable) submit.getBackground()).getBitmap().getPixel(0, 0);
	}

	/** A suggestion with its contact reaches the server and the thanks screen replaces this one. */
	@Test
	public void sentSuggestionReachesServerAndOpensThanks() throws Exception {
		type(R.id.et_sugestions, "希望增加下载功能");
		type(R.id.et_connect_method, "qq 12345");
		submit.performClick();
		// The screen finishes itself after a successful send, so the test waits for isFinishing
		// before it checks the started screen.
		TestServer.await(() -> a.isFinishing());
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(FeedbackSuccessActivity.class.getName(), next.getComponent().getClassName());
	}

	/** Submit stays grey and idle while the suggestion is empty or only blanks. */
	@Test
	public void blankSuggestionKeepsSubmitIdle() {
		int grey = submitColour();
		assertFalse(submit.isClickable());
		// A suggestion made only of blanks keeps submit off, while " 好 " counts because it has one
		// non-blank character.
		type(R.id.et_sugestions, "   ");
		assertFalse(submit.isClickable());
		type(R.id.et_sugestions, " 好 ");
		assertTrue(submit.isClickable());
		assertTrue(grey != submitColour());
		type(R.id.et_sugestions, "");
		assertFalse(submit.isClickable());
		assertEquals(grey, submitColour());
	}

	/** A refused or failed send asks to send again; "yes" sends once more. */
	@Test
	public void refusedOrFailedSubmitOffersToSendAgain() {
		String ask = "提交失败，是否重新提交？";
		// submitFeedback is called directly with an empty suggestion, bypassing the disabled
		// button, so the server's refusal path is exercised.
		a.submitFeedback();
		// "No" leaves the screen open and starts nothing.
		MineTestSupport.awaitDialog(ask).findViewById(R.id.button_no).performClick();
		assertFalse(a.isFinishing());
		assertNull(shadowOf(a).getNextStartedActivity());

		String port = System.getProperty("http.proxyPort");
		// Plain http is blocked as in the favourites test, so this send fails in transit instead
		// of being refused.
		System.setProperty("http.proxyPort", "1");
		ConnectionPool.getDefault().evictAll();
		try {
			type(R.id.et_sugestions, "再试一次");
			submit.performClick();
			MineTestSupport.awaitDialog(ask);
		} finally {
			System.setProperty("http.proxyPort", port);
		}
		// Once the port is restored, "yes" sends again, the send succeeds and the screen finishes.
		MineTestSupport.awaitDialog(ask).findViewById(R.id.button_yes).performClick();
		TestServer.await(() -> a.isFinishing());
	}

	/** An empty answer asks to send again, as a refused send does. */
	@Test
	public void emptyAnswerOffersToSendAgain() throws Exception {
		// For this test the save endpoint answers with an empty body; TestServer.start in the
		// finally block runs whether or not the dialog appears.
		TestServer.override(Collections.singletonMap("/feedback/save", ""));
		try {
			type(R.id.et_sugestions, "希望增加下载功能");
			submit.performClick();
			MineTestSupport.awaitDialog("提交失败，是否重新提交？");
		} finally {
			TestServer.start();
		}
		assertFalse(a.isFinishing());
	}
}
