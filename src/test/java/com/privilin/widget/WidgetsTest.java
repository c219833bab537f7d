/*
 * Robolectric tests for two custom widgets. In the first, HorizontalListView is placed 300 px wide
 * with ten 100 px items and driven by touch events: tap and touch send events straight to the
 * list, with a time that only grows. The test checks which item each tap names after a drag, after
 * a data change and after a drag past the start. In the second, FlowLayout with set spacings is
 * measured and laid out, and the child positions and total height are checked against worked
 * values.
 */
package com.privilin.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.privilin.sbs.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
	private HorizontalListView list;
	private final List<Integer> clicked = new ArrayList<Integer>();
	/**
	 * Each touch adds its delay to this time, so every event is later than the one before it.
	 */
	private long time = SystemClock.uptimeMillis();

	/** The category filters: a tap names the item under the finger, also after a drag and a data change. */
	@Test
	public void horizontalListTapAfterDragAndDataChangeNamesItemUnderFinger() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		list = new HorizontalListView(activity, Robolectric.buildAttributeSet().build());
		List<String> items = new ArrayList<String>();
		for (int i = 0; i < 10; i++) {
			items.add("item " + i);
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, 0, items) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView tv = convertView != null ? (TextView) convertView : new TextView(getContext());
				// With 100 px items in a 300 px list, items 0 to 2 fill the view; tap(50) lands on
				// item 0.
				tv.setWidth(100);
				tv.setText(getItem(position));
				return tv;
			}
		};
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				assertEquals("item " + position, ((TextView) view).getText().toString());
				clicked.add(position);
			}
		});
		FrameLayout root = new FrameLayout(activity);
		root.addView(list, new FrameLayout.LayoutParams(300, 50));
		activity.setContentView(root);
		ShadowLooper.idleMainLooper();

		tap(50);
		// drag 160 px to the left: item 0 leaves, item 2 sits at 40..140
		touch(MotionEvent.ACTION_DOWN, 280, 0);
		touch(MotionEvent.ACTION_MOVE, 200, 100);
		touch(MotionEvent.ACTION_MOVE, 120, 100);
		// The finger then stays still for 800 ms before lifting, so the release carries no speed
		// that could move the list further.
		touch(MotionEvent.ACTION_MOVE, 120, 800);
		touch(MotionEvent.ACTION_UP, 120, 100);
		ShadowLooper.idleMainLooper();
		tap(70);
		// After a data change the scroll position is kept, so the same tap still names item 2.
		adapter.notifyDataSetChanged();
		ShadowLooper.idleMainLooper();
		tap(70);
		// dragged past the start, the list goes back to item 0 when let go
		touch(MotionEvent.ACTION_DOWN, 20, 1000);
		touch(MotionEvent.ACTION_MOVE, 150, 100);
		touch(MotionEvent.ACTION_MOVE, 290, 100);
		touch(MotionEvent.ACTION_MOVE, 290, 800);
		touch(MotionEvent.ACTION_UP, 290, 100);
		ShadowLooper.idleMainLooper();
		tap(20);

		assertEquals(List.of(0, 2, 2, 0), clicked);
	}

	/** Search tags: they wrap onto a new line when the next does not fit, and every line counts in the height. */
	@Test
	public void flowLayoutWrapsAndMeasuresAllLines() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Spacing is 10 px between items on a line and 5 px between lines.
		FlowLayout flow = new FlowLayout(activity, Robolectric.buildAttributeSet()
				.addAttribute(R.attr.horizontalSpacing, "10px")
				.addAttribute(R.attr.verticalSpacing, "5px").build());
		for (int i = 0; i < 3; i++) {
			TextView tv = new TextView(activity);
			tv.setWidth(100);
			tv.setHeight(30);
			flow.addView(tv);
		}
		flow.measure(MeasureSpec.makeMeasureSpec(250, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		flow.layout(0, 0, 250, flow.getMeasuredHeight());

		// Child 0 takes 0..100 and child 1 starts at 100 + 10. Child 2 would end at 220 + 100 =
		// 320 > 250, so it wraps to left 0 and top 30 + 5 = 35, and the height is 35 + 30 = 65.
		assertEquals(110, flow.getChildAt(1).getLeft());
		assertEquals(0, flow.getChildAt(2).getLeft());
		assertEquals(35, flow.getChildAt(2).getTop());
		assertEquals(65, flow.getMeasuredHeight());
	}

	private void tap(int x) {
		// The 1000 ms gap keeps this tap apart from earlier events, and the finger lifts 50 ms
		// later at the same point.
		touch(MotionEvent.ACTION_DOWN, x, 1000);
		touch(MotionEvent.ACTION_UP, x, 50);
		// Running the main looper for 400 ms lets any delayed tap handling finish before the next
		// event.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
	}

	private void touch(int action, int x, long after) {
		time += after;
		// y = 25 is the vertical middle of the 50 px high list.
		MotionEvent e = MotionEvent.obtain(time, time, action, x, 25, 0);
		list.dispatchTouchEvent(e);
		// The event is sent back to MotionEvent's pool once the list has handled it.
		e.recycle();
	}
}
