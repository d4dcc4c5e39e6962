/*
 * Stores local times through RankingService, opens the ranking activity from the data button's
 * intent, and checks the rows, the level title and the effect of each button. The helpers find
 * views by child index. Any change to the order of the screen's sections, or of the buttons within
 * them, breaks these tests.
 */
package jp.co.ralberix.android.TigerJSoli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.co.ralberix.android.Ranking.RankingService;
import jp.co.ralberix.android.Ranking.RankingView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The ranking screen's parts: header (back, title, register), level arrows, list, footer (reload, local, world, trash). */
@RunWith(RobolectricTestRunner.class)
public class RankingScreenTest {

	/**
	 * Each row is built fresh through getView with no recycled view and read as rank plus value,
	 * so the text is what the list would display; child 2 of the screen is the list.
	 */
	static List<String> rows(RankingView screen) {
		ListView list = (ListView) screen.getChildAt(2);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			rows.add(((TextView) row.findViewById(R.id.rank)).getText() + " "
					+ ((TextView) row.findViewById(R.id.value)).getText());
		}
		return rows;
	}

	/**
	 * Goes two levels down by index: part 1, child 1 is the level title, and part 3, child 3 is
	 * the trash button; the part must be a ViewGroup or the cast fails.
	 */
	static View part(RankingView screen, int part, int child) {
		return ((android.view.ViewGroup) screen.getChildAt(part)).getChildAt(child);
	}

	@Test
	public void dataButtonShowsTheLevelsLocalTimes() {
		GameDriver driver = new GameDriver();
		driver.startLevel(2);
		// These are stored out of order, and the list must come back sorted ascending: 5000 ms is
		// No.1 and shows as 00:05.000, and 65432 ms shows as 01:05.432.
		RankingService.registLocalRanking(driver.activity, "LV2", "TigerJSoli", 65432L, 0L, 0L, "", false);
		RankingService.registLocalRanking(driver.activity, "LV2", "TigerJSoli", 5000L, 0L, 0L, "", false);
		RankingService.registLocalRanking(driver.activity, "LV2", "TigerJSoli", 125432L, 0L, 0L, "", false);
		RankingService.registLocalRanking(driver.activity, "LV3", "TigerJSoli", 70000L, 0L, 0L, "", false);

		driver.view(R.id.buttonData).performClick();
		Intent intent = driver.nextStarted();
		assertEquals("LV2", intent.getStringExtra("key"));
		RankingActivity activity = driver.open(RankingActivity.class, intent);
		RankingView screen = (RankingView) activity.findViewById(R.id.RankingView);
		assertEquals("[No.1 00:05.000, No.2 01:05.432, No.3 02:05.432]", rows(screen).toString());
		assertEquals("Level 2", ((TextView) part(screen, 1, 1)).getText().toString());

		part(screen, 1, 2).performClick(); // right arrow
		assertEquals("Level 3", ((TextView) part(screen, 1, 1)).getText().toString());
		assertEquals("[No.1 01:10.000]", rows(screen).toString());

		part(screen, 3, 3).performClick(); // trash
		// Confirming the trash dialog clears only the level on screen: LV3 empties while LV2 keeps
		// its three times.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		driver.idle();
		assertEquals("[]", rows(screen).toString());
		assertEquals(3, RankingService.getLocalRanking(activity, "LV2", false).size());

		// A time stored after the screen opened shows only once reload is pressed.
		RankingService.registLocalRanking(activity, "LV3", "TigerJSoli", 80000L, 0L, 0L, "", false);
		part(screen, 3, 0).performClick(); // reload
		assertEquals("[No.1 01:20.000]", rows(screen).toString());

		part(screen, 1, 0).performClick(); // left arrow
		assertEquals(3, rows(screen).size());

		part(screen, 0, 0).performClick(); // back
		assertTrue(activity.isFinishing());
	}
}
