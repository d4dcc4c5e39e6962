/*
 * Checks, with Robolectric's application context, that local rankings are kept per key and listed
 * in ascending order of value1, numbered from 1. It also checks that deleting one key leaves the
 * other keys in place.
 */
package jp.co.ralberix.android.Ranking;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RankingServiceTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void localRankingListsTimesAscendingAndDeletesOneKeyOnly() {
		RankingService.registLocalRanking(context, "LV1", "TigerJSoli", 90000L, 0L, 0L, "", false);
		// LV1 times are stored out of order, and the LV2 entry must not appear in LV1's list.
		RankingService.registLocalRanking(context, "LV1", "TigerJSoli", 30000L, 0L, 0L, "", false);
		RankingService.registLocalRanking(context, "LV1", "TigerJSoli", 60000L, 0L, 0L, "", false);
		RankingService.registLocalRanking(context, "LV2", "TigerJSoli", 45000L, 0L, 0L, "", false);

		// With isDesc false, the shortest time comes first: 30000, 60000 and 90000 get No. 1, 2
		// and 3.
		List<Ranking> list = RankingService.getLocalRanking(context, "LV1", false);
		assertEquals(3, list.size());
		long[] expected = { 30000L, 60000L, 90000L };
		for (int i = 0; i < 3; i++) {
			assertEquals(i + 1, list.get(i).getNo());
			assertEquals(expected[i], list.get(i).getValue1());
		}

		RankingService.deleteLocalRanking(context, "LV1");
		assertEquals(0, RankingService.getLocalRanking(context, "LV1", false).size());
		assertEquals(1, RankingService.getLocalRanking(context, "LV2", false).size());
	}
}
