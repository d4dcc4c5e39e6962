/*
 * Checks that ListTitleView shows one TextView child per ListTitle, in list order, in the small
 * text appearance. A click on a child reports that title's number, the second ListTitle argument,
 * to the listener. A later setTitles call replaces the earlier children.
 */
package jp.co.ralberix.android.Library.View;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import jp.co.ralberix.android.Library.View.ListTitleView.ListTitle;

@RunWith(RobolectricTestRunner.class)
public class ListTitleViewTest {

	private ListTitleView titles;

	@Before
	public void titlesInAnActivity() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The view is built from an empty attribute set and attached as the activity's content.
		titles = new ListTitleView(activity, Robolectric.buildAttributeSet().build());
		activity.setContentView(titles);
	}

	private String text(int index) {
		return ((TextView) titles.getChildAt(index)).getText().toString();
	}

	@Test
	public void aClickedTitleReportsItsPosition() {
		List<Integer> clicked = new ArrayList<Integer>();
		// Each number the listener reports is appended to clicked.
		titles.setOnTitleClickListener(clicked::add);
		titles.setTitles(Arrays.asList(new ListTitle("Easy", 0), new ListTitle("Hard", 5)));

		assertEquals(2, titles.getChildCount());
		assertEquals("Hard", text(1));
		// Titles take the small text appearance.
		TextView small = new TextView(titles.getContext());
		small.setTextAppearance(android.R.style.TextAppearance_Small);
		assertEquals(small.getCurrentTextColor(), ((TextView) titles.getChildAt(1)).getCurrentTextColor());
		assertEquals(small.getTextSize(), ((TextView) titles.getChildAt(1)).getTextSize(), 0f);
		titles.getChildAt(1).performClick();
		// The reported value is the title's number, 5, not its child index 1.
		assertEquals(Arrays.asList(5), clicked);
	}

	@Test
	public void newTitlesReplaceTheOldAndClicksWithoutAListenerAreIgnored() {
		titles.setTitles(Arrays.asList(new ListTitle("Easy", 0), new ListTitle("Hard", 1)));
		// No listener is set, so this click must pass without an exception.
		titles.getChildAt(0).performClick();

		titles.setTitles(Arrays.asList(new ListTitle("Expert", 2)));
		// The two earlier children are gone and only the new title remains.
		assertEquals(1, titles.getChildCount());
		assertEquals("Expert", text(0));
	}
}
