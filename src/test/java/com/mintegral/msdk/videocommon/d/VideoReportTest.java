/*
 * Tests VideoReport through the lastUrl and lastParams fields that each request leaves on d.a.
 * reportVideoEvent sends one record keyed 2000023 carrying the campaign's notice url, or its click
 * url when there is none. reportAll sends nothing while 30 records are stored, and at 31 it sends
 * them all, grouped by key 2000024, then 2000025, then 2000044. A null context, a null campaign or
 * an empty unit id sends nothing. Each test first calls sent() to drop whatever an earlier test
 * left.
 */
package com.mintegral.msdk.videocommon.d;

import static org.junit.Assert.*;

import android.content.Context;

import com.mintegral.msdk.base.b.i;
import com.mintegral.msdk.base.b.w;
import com.mintegral.msdk.base.common.a_2;
import com.mintegral.msdk.base.common.e.d;
import com.mintegral.msdk.base.entity.CampaignEx;
import com.mintegral.msdk.base.entity.q;
import com.mintegral.msdk.base.utils.c;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VideoReportTest {

	private final Context ctx = RuntimeEnvironment.getApplication();

	/** The data of the last request, then forgets it. */
	private static String sent() {
		// Reading also clears both fields, so each check sees only the request made since the
		// previous read, or null when none was made.
		String data = d.a.lastParams == null ? null : d.a.lastParams.get("data");
		d.a.lastUrl = null;
		d.a.lastParams = null;
		return data;
	}

	private w storeRecords(int count) {
		w dao = w.a(i.a(ctx));
		// Keys cycle by n % 3, so 30 records give 10 of each. For example, n = 4 gets "2000025".
		String[] keys = {"2000044", "2000025", "2000024"};
		for (int n = 0; n < count; n++) {
			dao.insert(new q(keys[n % 3], 9, n, "http://u/" + n, 1, 0, "wifi"));
		}
		return dao;
	}

	@Test
	public void reportVideoEventSendsOne2000023WithTheNoticeElseTheClickUrl() {
		sent();
		CampaignEx campaign = new CampaignEx();
		campaign.setVideoLength(15);
		campaign.setBty(2);
		campaign.setClickURL("http://click/");
		campaign.setNoticeUrl("http://notice/");
		int net = c.q(ctx);
		VideoReport.reportVideoEvent(ctx, campaign, 3, "u1");
		assertEquals(a_2.f, d.a.lastUrl);
		assertEquals("u1", d.a.lastParams.get("unit_id"));
		// The expected data is built from a record holding the campaign's length 15, bty 2, the
		// notice url, the event 3 and the current network type.
		assertEquals(q.e(new q("2000023", net, 15, "http://notice/", 3, 2, c.a(ctx, net))), sent());
		campaign.setNoticeUrl(null);
		VideoReport.reportVideoEvent(ctx, campaign, 3, "u1");
		assertEquals(q.e(new q("2000023", net, 15, "http://click/", 3, 2, c.a(ctx, net))), sent());
	}

	@Test
	public void reportAllSendsOnlyPastThirtyStoredIn24Then25Then44Order() {
		sent();
		w dao = storeRecords(30);
		VideoReport.reportAll(ctx, "u1");
		// Thirty stored records are not enough to trigger a send.
		assertNull(sent());
		dao.insert(new q("2000024", 9, 30, "http://u/30", 1, 0, "wifi"));
		VideoReport.reportAll(ctx, "u1");
		String data = sent();
		assertEquals(q.b(dao.a("2000024")) + q.b(dao.a("2000025")) + q.b(dao.a("2000044")), data);
		// The 31st record triggers a send that holds all 31 lines, one per stored record.
		assertEquals(31, data.split("\n").length);
		assertTrue(data.startsWith("key=2000024&"));
	}

	@Test
	public void missingContextCampaignOrUnitIdSendsNothing() {
		sent();
		CampaignEx campaign = new CampaignEx();
		campaign.setClickURL("http://click/");
		VideoReport.reportVideoEvent(null, campaign, 1, "u1");
		VideoReport.reportVideoEvent(ctx, null, 1, "u1");
		VideoReport.reportVideoEvent(ctx, campaign, 1, "");
		// Thirty-one records would trigger a send, so lastUrl staying null shows that the null
		// context and empty unit id blocked it.
		storeRecords(31);
		VideoReport.reportAll(null, "u1");
		VideoReport.reportAll(ctx, "");
		assertNull(d.a.lastUrl);
	}
}
