/*
 * Tests the push address coordinator against shared static config. One part is the order in which
 * updateCmAddress picks cm addresses: the live cm list in round robin with three tries each, then
 * the xfr detectors sorted by priority, then the backup addresses. Another is how domainType moves
 * between NORMAL, TRY_NORMAL and BACKUP on detect, login and disconnect events. The last part is
 * how DetectManager follows the network type and schedules detection only when there are several
 * xfr addresses.
 */
package com.igexin.push.address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.igexin.base.core.task.TaskManager;
import com.igexin.push.config.PushConfig;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.core.CoreState;
import com.igexin.push.core.action.CoreAction;
import com.igexin.push.util.NetworkUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AddressCoordinatorTest {
	private static final long HOUR = 3600000L;
	private AddressCoordinator c;

	@Before
	public void resetStatics() {
		// Every static the coordinator reads is reset before each test, because statics keep their
		// values between tests in one process.
		PushConfig.isDomainBackup = true;
		PushConfig.loginFailedLimit = 3;
		PushConfig.backupDuration = 24 * HOUR;
		SDKUrlConfig.XFR_ADDRESS_BAK = new String[] {"bak1", "bak2"};
		SDKUrlConfig.setXfrAddress(new String[] {"x1", "x2"});
		SDKUrlConfig.setCmAddress("");
		CoreState.isOnline = false;
		NetworkUtil.wifi = false;
		TaskManager.getInstance().tasks.clear();
		CoreAction.getInstance().xfrListResets.clear();
		// Called on the freshly reset config, so DetectManager starts each test from the xfr list
		// x1, x2 with wifi off.
		DetectManager.getInstance().onXfrChanged();
		DetectManager.getInstance().getCurrentDetector();
		DomainDetector d2 = new DomainDetector("d2", "p2");
		// Priority 5 sorts d2 ahead of d1, which the expected order "p2 ... p1" depends on.
		d2.setPriority(5);
		c = new AddressCoordinator();
		c.setXfrAddressList(Arrays.asList(new DomainDetector("d1", "p1"), d2), false);
	}

	private String next() {
		// Each call advances the selection by one step, and the choice is read back from
		// SDKUrlConfig.
		c.updateCmAddress(true);
		return SDKUrlConfig.getCmAddress();
	}

	private static ServerAddress cm(String address, long fromNow) {
		// Expiry is an absolute time. A positive fromNow lies in the future, and a negative one is
		// already expired.
		return new ServerAddress(address, System.currentTimeMillis() + fromNow);
	}

	@Test
	public void cmListRoundRobinDropsExpired() {
		c.setCmAddressList(Arrays.asList(cm("a", HOUR), cm("b", -1), cm("c", HOUR)));
		// b expired 1 ms ago and is skipped, so after c the rotation wraps back to a.
		assertEquals("a c a", next() + " " + next() + " " + next());
	}

	@Test
	public void threeTriesPerCmAddressThenSortedXfrThenBackupAddresses() {
		c.setCmAddressList(Arrays.asList(cm("a", HOUR), cm("b", HOUR)));
		StringBuilder got = new StringBuilder();
		for (int i = 0; i < 10; i++) {
			// Ten calls: six alternate between a and b for three tries each, three go to p2, then
			// one goes to p1.
			got.append(next()).append(' ');
		}
		// d2 sorts first by priority; after its 3 tries the coordinator moves on to d1
		assertEquals("a b a b a b p2 p2 p2 p1 ", got.toString());

		// Switching to backup sets the cm address to bak1 at once, without a next() call. Further
		// calls then rotate through the backups.
		c.onDetectLimitReached();
		assertEquals("bak1", SDKUrlConfig.getCmAddress());
		assertEquals("bak2 bak1", next() + " " + next());
		PushConfig.isDomainBackup = false;
		// With domain backup off, the backups are skipped and selection returns to d1's address.
		assertEquals("p1", next());
	}

	@Test
	public void domainStateTransitions() {
		c.onDetectLimitReached();
		assertEquals(DomainType.BACKUP, c.domainType);
		// Entering backup records one xfr list reset with the value true.
		assertEquals(Arrays.asList(true), CoreAction.getInstance().xfrListResets);
		c.onDetectSuccess();
		assertEquals(DomainType.TRY_NORMAL, c.domainType);
		c.onLoginOk();
		assertEquals(DomainType.NORMAL, c.domainType);

		c.onDetectLimitReached();
		c.onDetectSuccess();
		// In TRY_NORMAL, nine disconnects keep the state. The tenth falls back to BACKUP.
		for (int i = 0; i < 9; i++) {
			c.onDisconnect();
		}
		assertEquals(DomainType.TRY_NORMAL, c.domainType);
		c.onDisconnect();
		assertEquals(DomainType.BACKUP, c.domainType);

		c.onLogin();
		c.onDisconnect();
		assertEquals(DomainType.BACKUP, c.domainType);
		// Ages the backup start past backupDuration. The login before this one stayed in BACKUP,
		// and the login after it returns to TRY_NORMAL.
		c.lastBackupTime -= PushConfig.backupDuration + 1000;
		c.onLogin();
		assertEquals(DomainType.TRY_NORMAL, c.domainType);
		c.onDetectLimitReached();
		c.lastBackupTime -= PushConfig.backupDuration + 1000;
		// A disconnect after backupDuration also leaves BACKUP.
		c.onDisconnect();
		assertEquals(DomainType.TRY_NORMAL, c.domainType);
	}

	@Test
	public void normalToBackupNeedsTwoDaysOfflineTooManyFailedLoginsAndDomainBackupOn() {
		// Leaving NORMAL needs all three conditions. Offline 49 h passes and 47 h does not. Three
		// failed logins at a limit of 3 are not enough, and a fourth is. isDomainBackup must also
		// be on, and while it is off even onDetectLimitReached keeps NORMAL and cm address a is
		// still served.
		long now = System.currentTimeMillis();
		c.lastOfflineTime = now - 49 * HOUR;
		for (int i = 0; i < 3; i++) {
			c.onLoginFailed();
		}
		c.onDisconnect();
		assertEquals(DomainType.NORMAL, c.domainType);
		c.onLoginFailed();
		c.lastOfflineTime = now - 47 * HOUR;
		c.onDisconnect();
		assertEquals(DomainType.NORMAL, c.domainType);

		c.lastOfflineTime = now - 49 * HOUR;
		PushConfig.isDomainBackup = false;
		c.setCmAddressList(Arrays.asList(cm("a", HOUR)));
		c.onDisconnect();
		c.onDetectLimitReached();
		assertEquals(DomainType.NORMAL, c.domainType);
		assertEquals("a", next());
		PushConfig.isDomainBackup = true;
		c.onDisconnect();
		assertEquals(DomainType.BACKUP, c.domainType);
	}

	@Test
	public void detectManagerFollowsNetworkAndDetectsOnlyWithSeveralXfr() {
		DetectManager m = DetectManager.getInstance();
		MobileDetector mobile = MobileDetector.getInstance();
		WifiDetector wifi = WifiDetector.getInstance();
		mobile.restart();
		wifi.restart();
		NetworkUtil.wifi = true;
		// With wifi on, the wifi detector is current and detecting while the mobile one has
		// stopped. Switching back reverses this.
		assertSame(wifi, m.getCurrentDetector());
		assertFalse(mobile.detecting);
		assertTrue(wifi.detecting);
		mobile.restart();
		NetworkUtil.wifi = false;
		assertSame(mobile.addressCoordinator, m.getAddressCoordinator());
		assertFalse(wifi.detecting);
		assertTrue(mobile.detecting);

		m.startDetectTimer();
		// With two xfr addresses, one DetectTaskHolder task is scheduled. After the list shrinks
		// to one address, onXfrChanged clears the task and startDetectTimer schedules none.
		assertEquals(Arrays.asList(DetectTaskHolder.getInstance()), TaskManager.getInstance().tasks);
		assertEquals("x1", m.getCurrentXfrAddress());
		SDKUrlConfig.setXfrAddress(new String[] {"only"});
		m.onXfrChanged();
		assertEquals("only", m.getCurrentXfrAddress());
		assertTrue(TaskManager.getInstance().tasks.isEmpty());
		m.startDetectTimer();
		assertTrue(TaskManager.getInstance().tasks.isEmpty());
	}
}
