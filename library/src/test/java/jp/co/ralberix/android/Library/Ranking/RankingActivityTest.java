/*
 * Drives RankingActivity from an Intent that carries a Ranking's key, a mode key and a register
 * flag. The list is read by building every adapter row and joining its rank, its optional name and
 * its value texts. Local rows come from scores stored through RankingService. World rows and
 * registration go to the server that StandInServer starts, and they fail when no server is
 * running. Answers are handled on the main looper after a request thread returns, so tests run the
 * looper in 20 ms steps until the expected dialog or rows appear, for up to 10 s.
 */
package jp.co.ralberix.android.Library.Ranking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.util.Pair;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import jp.co.ralberix.android.R;

import org.apache.http.NameValuePair;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import stubs.StandInServer;

/** The ranking screen as an app opens it, with its own way of showing the values. */
@RunWith(RobolectricTestRunner.class)
public class RankingActivityTest {

	/** How the app shows a score and a time. */
	public static class Points extends RankingDispValue {
		@Override
		public String onDisp(ArrayList<Pair<String, Long>> values) {
			// The first value is shown as the score and the second as the time, so 100 and 50 read
			// as "100 pts 50 s"; this order matches the fields given in open().
			return values.get(0).second + " pts " + values.get(1).second + " s";
		}
	}

	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * Set only by the test that needs a reachable server; it stays null otherwise, which is why
	 * stopServer checks it.
	 */
	private StandInServer server;
	private RankingActivity screen;

	@After
	public void stopServer() {
		if (server != null) {
			server.stop();
		}
	}

	private void store(String key, long score, long time) {
		// Writes a result straight into the local ranking for key, with the same value and field
		// lists that RankingTest uses.
		RankingService.registLocalRanking(app, key, RankingTest.values(score, time), "", RankingTest.fields());
	}

	private void open(String key, boolean register) {
		// Keys are written "key,label", and the screen shows "Level 2" for LV2; each field is
		// "label,name,order", and its name and order match RankingTest.fields().
		Ranking ranking = new Ranking(7, "Puzzle", new String[] { "LV1,Level 1", "LV2,Level 2" },
				new String[] { "Score,score,desc", "Time,time,asc" }, new Points());
		Intent intent = new Intent(app, RankingActivity.class).putExtra("Data", ranking.getRankingKey())
				.putExtra("ModeKey", key).putExtra("Register", register);
		// The screen receives the ranking only as the string from getRankingKey(), under "Data".
		screen = Robolectric.buildActivity(RankingActivity.class, intent).setup().get();
	}

	private List<String> rows() {
		ListView list = screen._listView;
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Rows are built from the adapter directly rather than taken from the ListView's
			// children, so every row counts even if it was never laid out.
			View row = list.getAdapter().getView(i, null, list);
			TextView name = (TextView) row.findViewById(R.id.name);
			// World rows have a name view and local rows do not; a missing name adds nothing to
			// the joined text.
			rows.add(((TextView) row.findViewById(R.id.rank)).getText() + (name == null ? "" : " " + name.getText())
					+ " " + ((TextView) row.findViewById(R.id.value)).getText());
		}
		return rows;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main thread until a request thread's answer has been handled. */
	private static void waitUntil(BooleanSupplier done) {
		// The limit is 10 s of wall-clock time, and the final assert fails the test if the answer
		// never came.
		long end = System.currentTimeMillis() + 10000;
		idle();
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			// Each step also moves the looper clock forward by 20 ms, so delayed main-thread tasks
			// get to run.
			ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
		}
		assertTrue(done.getAsBoolean());
	}

	private static BooleanSupplier dialogAfter(AlertDialog before) {
		// Done once a different dialog has replaced before and it is not a ProgressDialog, meaning
		// the result message has replaced the progress dialog shown during the request.
		return () -> ShadowAlertDialog.getLatestAlertDialog() != before
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
	}

	private static String message(AlertDialog dialog) {
		return shadowOf(dialog).getMessage().toString();
	}

	@Test
	public void theLocalListFollowsTheKeysAndCanBeDeleted() {
		store("LV2", 90, 10);
		store("LV2", 100, 50);
		store("LV1", 70, 30);
		open("LV2", false);
		assertEquals("Level 2", screen._keySelect._key.getText().toString());
		// LV2's two rows are ordered by score first, so 100 outranks 90 even with the longer time.
		assertEquals("[No.1 100 pts 50 s, No.2 90 pts 10 s]", rows().toString());

		// The left arrow moves the selected key from LV2 to LV1.
		screen._keySelect._left.performClick();
		assertEquals("Level 1", screen._keySelect._key.getText().toString());
		assertEquals("[No.1 70 pts 30 s]", rows().toString());

		screen._footer._trash.performClick();
		// Confirming the trash dialog deletes only the rows of the key on show; idling for 100 ms
		// runs what the confirmation scheduled before the list is read.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		assertEquals("[]", rows().toString());
		// LV2's two rows survive the delete of LV1.
		assertEquals(2, RankingService.getLocalRanking(app, "LV2", RankingTest.fields()).size());

		store("LV1", 80, 20);
		// Reload shows the row stored after the list was built.
		screen._footer._reload.performClick();
		assertEquals("[No.1 80 pts 20 s]", rows().toString());

		// With the later key chosen and then no keys at all, the arrows do nothing.
		screen._keySelect._right.performClick();
		// With an empty key list, the left arrow must not fail, and no key stays selected.
		screen._keySelect.setKeys(new ArrayList<NameValuePair>());
		screen._keySelect._left.performClick();
		assertNull(screen._keySelect.getSelectedKey());

		screen._header._back.performClick();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void registeringSendsTheLocalBestAndShowsTheWorldList() throws Exception {
		// The server has to be running before open(), because register=true starts the
		// registration as soon as the screen opens.
		server = StandInServer.start();
		store("LV1", 90, 10);
		store("LV1", 100, 50);
		open("LV1", true);

		// With register=true the screen's first dialog is the one asking for a name.
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) ask.findViewById(RankingService.NAME_EDITTEXT_ID)).setText("Tiger");
		// NAME_EDITTEXT_ID identifies the name field inside that dialog.
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(dialogAfter(ask));
		// Only the local best, 100/50, is sent, so the world list holds that one row, ranked
		// first.
		assertEquals(app.getString(R.string.rank_in_world) + "No.1", message(ShadowAlertDialog.getLatestAlertDialog()));
		assertEquals("[No.1 Tiger 100 pts 50 s]", rows().toString());
		// The entered name is saved in shared preferences under KEY_RANKING_USER_NAME.
		assertEquals("Tiger", app.getSharedPreferences("pref_name", Context.MODE_PRIVATE).getString("KEY_RANKING_USER_NAME", null));

		screen._footer._local.performClick();
		assertEquals(2, rows().size());
		screen._footer._world.performClick();
		// Switching back to the world list asks the server again, so the test waits for the single
		// row.
		waitUntil(() -> rows().size() == 1);
	}

	@Test
	public void withTheServerDownTheWorldListAndTheRegistrationFail() {
		// No server is started here, so every request fails.
		store("LV1", 90, 10);
		open("LV1", false);

		// The current dialog is remembered so that the wait ends only on a new one.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		screen._footer._world.performClick();
		waitUntil(dialogAfter(before));
		// A failed world fetch ends with the empty-world message.
		assertEquals(app.getString(R.string.empty_data_world), message(ShadowAlertDialog.getLatestAlertDialog()));

		screen._footer._local.performClick();
		screen._header._regist.performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		// The name dialog is confirmed without typing a name, and the failure message is expected.
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(dialogAfter(ask));
		assertEquals(app.getString(R.string.register_failed), message(ShadowAlertDialog.getLatestAlertDialog()));
	}
}
