/*
 * Tests Ranking.registLocalRanking on key LV1. Each call stores the score and time locally and may
 * show a rank-in dialog, whose three buttons report to the listener as regist, show and cancel.
 * Stored rows are read back through RankingService, numbered and sorted by score descending and
 * then by time ascending, and a key keeps at most ten rows. values() and fields() are also used by
 * RankingActivityTest.
 */
package jp.co.ralberix.android.Library.Ranking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** An app's ranking with two fields: the score, higher first, then the time, lower first. */
@RunWith(RobolectricTestRunner.class)
public class RankingTest {

	/**
	 * An activity, not the application, is the context the dialogs are shown in.
	 */
	private final Activity app = Robolectric.buildActivity(Activity.class).setup().get();
	private final Ranking ranking = new Ranking(7, "Puzzle", new String[] { "LV1,Level 1", "LV2,Level 2" },
			new String[] { "Score,score,desc", "Time,time,asc" }, new RankingDispValue());
	/**
	 * Listener callbacks in the order they arrive.
	 */
	private final List<String> heard = new ArrayList<String>();

	@Before
	public void listen() {
		ranking.setOnRankInDialogListener(new Ranking.OnRankInDialogListener() {
			public void onShowRank() {
				heard.add("show");
			}

			public void onRegistRank() {
				heard.add("regist");
			}

			public void onCancel() {
				heard.add("cancel");
			}
		});
	}

	/**
	 * One result, with the names used in fields(): the score first, then the time.
	 */
	static ArrayList<NameValuePair> values(long score, long time) {
		ArrayList<NameValuePair> values = new ArrayList<NameValuePair>();
		values.add(new BasicNameValuePair("score", String.valueOf(score)));
		values.add(new BasicNameValuePair("time", String.valueOf(time)));
		return values;
	}

	/**
	 * Field names with their sort order; a field's position in the list decides its priority.
	 */
	static ArrayList<NameValuePair> fields() {
		ArrayList<NameValuePair> fields = new ArrayList<NameValuePair>();
		fields.add(new BasicNameValuePair("score", "desc"));
		fields.add(new BasicNameValuePair("time", "asc"));
		return fields;
	}

	private List<String> stored(String key) {
		List<String> rows = new ArrayList<String>();
		for (RankingData data : RankingService.getLocalRanking(app, key, fields())) {
			rows.add(data.getNo() + ":" + data.getValue().get(0).getValue() + "/" + data.getValue().get(1).getValue());
		}
		return rows;
	}

	private AlertDialog regist(long score, long time) {
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		ranking.registLocalRanking(app, values(score, time), "LV1");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Returns null when no new dialog appeared, which is what a result that missed the ranking
		// looks like.
		return dialog == before ? null : dialog;
	}

	private void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// Runs the main looper so that whatever the click scheduled is handled before the next
		// step.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void registeringStoresTheValuesAndOffersTheRanking() {
		AlertDialog first = regist(100, 50);
		// The neutral button is visible on this first dialog, and the test expects it GONE on the
		// next one, for 90/10.
		assertEquals(View.VISIBLE, first.getButton(DialogInterface.BUTTON_NEUTRAL).getVisibility());
		press(first, DialogInterface.BUTTON_NEUTRAL);
		AlertDialog second = regist(90, 10);
		assertEquals(View.GONE, second.getButton(DialogInterface.BUTTON_NEUTRAL).getVisibility());
		press(second, DialogInterface.BUTTON_POSITIVE);
		press(regist(100, 60), DialogInterface.BUTTON_NEGATIVE);

		// One entry per press, in press order: neutral gave regist, positive gave show and
		// negative gave cancel.
		assertEquals("[regist, show, cancel]", heard.toString());
		// Every field orders the list, in the fields' order: the score first, then the time.
		assertEquals("[1:100/50, 2:100/60, 3:90/10]", stored("LV1").toString());
		// Rows stored under LV1 do not show up under LV2.
		assertTrue(stored("LV2").isEmpty());
	}

	@Test
	public void aKeyKeepsItsTenBestAndTheWorstLeaves() {
		// The worst score has the best time: it must still be the one that leaves.
		regist(50, 1);
		// Nine 100-point rows with times 11 to 19 join the 50/1 row, filling the key to ten.
		for (int time = 11; time <= 19; time++) {
			regist(100, time);
		}
		assertEquals(10, stored("LV1").size());

		// 40 points is below every stored row, so nothing is stored and no dialog appears.
		AlertDialog none = regist(40, 1);
		assertSame(null, none);
		assertEquals(10, stored("LV1").size());
		assertFalse(stored("LV1").toString().contains("40/1"));

		// 100/15 enters, and 50/1 is dropped for its lowest score even though it has the best
		// time.
		assertTrue(regist(100, 15).isShowing());
		List<String> rows = stored("LV1");
		assertEquals(10, rows.size());
		assertFalse(rows.toString().contains("50/1"));
		// 100/11 to 100/14 take ranks 1 to 4, the two 100/15 rows take 5 and 6 (equal rows still
		// get separate numbers), and 100/16 to 100/19 end at rank 10.
		assertEquals("6:100/15", rows.get(5));
		assertEquals("10:100/19", rows.get(9));
	}
}
