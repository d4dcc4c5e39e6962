/*
 * Tests the world list and registration against a server started inside each test and stopped
 * after it. open builds the ranking activity for a level key. showWorld presses the footer's world
 * button and waits until the list's adapter is the world adapter. Results arrive later, so dialogs
 * are followed through Robolectric's latest alert dialog and waited for with waitUntil.
 */
package jp.co.ralberix.android.TigerJSoli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import jp.co.ralberix.android.Ranking.RankingService;
import jp.co.ralberix.android.Ranking.RankingView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class WorldRankingTest {

	/**
	 * Stays null in the server-down test, which never starts one.
	 */
	private StandInServer server;
	private RankingActivity activity;
	private RankingView screen;

	@After
	public void stopServer() {
		if (server != null) {
			server.stop();
		}
	}

	private void open(String key) {
		activity = Robolectric.buildActivity(RankingActivity.class,
				new Intent().putExtra("key", key)).setup().get();
		screen = (RankingView) activity.findViewById(R.id.RankingView);
	}

	private ListView list() {
		return (ListView) screen.getChildAt(2);
	}

	/** A dialog other than the given one and the progress dialog is up. */
	static BooleanSupplier dialogAfter(AlertDialog before) {
		// The progress dialog is excluded because it also counts as the latest alert dialog while
		// a request runs.
		return () -> ShadowAlertDialog.getLatestAlertDialog() != before
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
	}

	private boolean worldShown() {
		// The list counts as showing world rows once its adapter's class is named
		// WorldListAdapter; before any load the adapter may be null.
		return list().getAdapter() != null && list().getAdapter().getClass().getSimpleName().equals("WorldListAdapter");
	}

	private void showWorld() {
		RankingScreenTest.part(screen, 3, 2).performClick();
		GameDriver.waitUntil(this::worldShown);
	}

	private List<String> worldRows() {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list().getAdapter().getCount(); i++) {
			// Unlike local rows, world rows also show the player name between rank and value.
			View row = list().getAdapter().getView(i, null, list());
			rows.add(((TextView) row.findViewById(R.id.rank)).getText() + " " + ((TextView) row.findViewById(R.id.name)).getText()
					+ " " + ((TextView) row.findViewById(R.id.value)).getText());
		}
		return rows;
	}

	@Test
	public void theWorldListShowsTheServersEntriesInOrder() throws Exception {
		server = StandInServer.start();
		open("LV1");
		// Two entries for LV1 and one for LV2; only the LV1 entries appear, sorted ascending by
		// time.
		RankingService.registWorldRanking(activity, "TigerMahjongSolitaire", 4, "LV1", "Cat", 65432L, 0L, 0L, "");
		RankingService.registWorldRanking(activity, "TigerMahjongSolitaire", 4, "LV1", "Ant", 5000L, 0L, 0L, "");
		RankingService.registWorldRanking(activity, "TigerMahjongSolitaire", 4, "LV2", "Bee", 1000L, 0L, 0L, "");

		showWorld();
		assertEquals("[No.1 Ant 00:05.000, No.2 Cat 01:05.432]", worldRows().toString());
	}

	@Test
	public void registerSendsTheLocalBestUnderAName() throws Exception {
		server = StandInServer.start();
		// The best local time, 83456 ms, is what registering sends; the server's single row then
		// reads 01:23.456, and 99000 ms never appears.
		RankingService.registLocalRanking(RuntimeEnvironment.getApplication(), "LV1", "TigerJSoli", 83456L, 0L, 0L, "", false);
		RankingService.registLocalRanking(RuntimeEnvironment.getApplication(), "LV1", "TigerJSoli", 99000L, 0L, 0L, "", false);
		open("LV1");

		RankingScreenTest.part(screen, 0, 2).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) ask.findViewById(RankingService.NAME_EDITTEXT_ID)).setText("Tiger");
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The result comes later, so the test waits for a new dialog that is not the progress
		// dialog before reading it.
		GameDriver.waitUntil(dialogAfter(ask));

		AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Registered in the world ranking: No.1", shadowOf(done).getMessage().toString());
		// After registering, the world list reloads by itself and must hold only the new entry.
		GameDriver.waitUntil(() -> worldShown() && list().getAdapter().getCount() == 1);
		assertEquals("[No.1 Tiger 01:23.456]", worldRows().toString());
		assertEquals("Tiger", activity.getSharedPreferences("JAGS_RANKING", Context.MODE_PRIVATE).getString("RANKING_NAME", null));

		// The name is offered again next time.
		RankingScreenTest.part(screen, 0, 2).performClick();
		AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Tiger", ((EditText) again.findViewById(RankingService.NAME_EDITTEXT_ID)).getText().toString());
	}

	@Test
	public void withTheServerDownTheListAndTheRegistrationFail() {
		RankingService.registLocalRanking(RuntimeEnvironment.getApplication(), "LV1", "TigerJSoli", 83456L, 0L, 0L, "", false);
		open("LV1");

		// With no server, loading the world list shows the empty-world message and leaves the rows
		// empty.
		showWorld();
		assertEquals(activity.getString(R.string.empty_data_world), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertTrue(worldRows().isEmpty());

		RankingScreenTest.part(screen, 0, 2).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		// Confirming without typing a name still tries to send, and the failure message follows.
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		GameDriver.waitUntil(dialogAfter(ask));
		assertEquals(activity.getString(R.string.register_failed), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
