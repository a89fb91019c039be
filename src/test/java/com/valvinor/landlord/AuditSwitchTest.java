/*
 * Checks that Control_switch sends its request with the expected query prefix, and how
 * isOpenPinxuan follows the answer. "examine" 1 clears the flag, "examine" 0 sets it, and an empty
 * body also leaves it set.
 */
package com.valvinor.landlord;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.net.InetSocketAddress;

/** The http proxy setting sends the audit request to a 127.0.0.1 server. */
@RunWith(RobolectricTestRunner.class)
public class AuditSwitchTest {

	private static String body, asked;

	private static void audit(MainActivity main, String answer) throws Exception {
		body = answer;
		// Presets the flag to the opposite of each expected outcome, so every assertion shows that
		// Control_switch wrote it.
		MainActivity.isOpenPinxuan = answer.contains("1");
		int logs = ShadowLog.getLogsForTag("audit").size();
		main.Control_switch();
		// Control_switch finishes off the test thread. The loop waits up to 200 × 50 ms = 10 s for
		// a new "audit" log entry as the sign that it is done.
		for (int i = 0; i < 200 && ShadowLog.getLogsForTag("audit").size() == logs; i++) {
			Thread.sleep(50);
		}
	}

	@Test
	public void examineAnswerSetsPinxuan() throws Exception {
		// Port 0 lets the system pick a free port, which is then read back for the proxy setting.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			asked = ex.getRequestURI().toString();
			ex.sendResponseHeaders(200, 0);
			ex.getResponseBody().write(body.getBytes());
			ex.close();
		});
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
		try {
			MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
			audit(main, "{\"examine\":1}");
			assertFalse(MainActivity.isOpenPinxuan);
			assertTrue(asked, asked.startsWith("http://ddz.cardgame.example/landlord/mobile/api.php?c=home&a=specialAudit&appid=1002&gv=1&"));
			audit(main, "{\"examine\":0}");
			assertTrue(MainActivity.isOpenPinxuan);
			audit(main, "");
			assertTrue(MainActivity.isOpenPinxuan);
		} finally {
			// Cleared so that later tests in the process connect without the proxy.
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
			server.stop(0);
		}
	}
}
