/* Stand-in for the Getui push SDK's per-network detector: owns an AddressCoordinator and one
 * DomainDetector per configured xfr address; no real probing, only the detect state. */
package com.igexin.push.address;

import android.util.Log;

import com.igexin.push.config.SDKUrlConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class Detector {
	static final long DETECT_INTERVAL = 3600 * 1000L;
	public final AddressCoordinator addressCoordinator = new AddressCoordinator();
	public final List<DomainDetector> domains = new ArrayList<>();
	public boolean detecting;
	public long detectDelay = DETECT_INTERVAL;
	public String savedState;

	protected Detector() {
		reset();
	}

	public abstract NetworkType getNetworkType();

	public void saveState() {
		AddressCoordinator c = addressCoordinator;
		savedState = c.domainType + "," + c.lastOfflineTime + "," + c.lastBackupTime + "," + c.failedLoginCount;
		Log.d(getClass().getSimpleName(), "saveState " + savedState);
	}

	/** Starts a detect round now; the next one is an interval away. */
	public void restart() {
		Log.d(getClass().getSimpleName(), "restart");
		detecting = true;
		detectDelay = DETECT_INTERVAL;
	}

	public boolean shouldDetect() {
		return !detecting;
	}

	public void resetDetectDelay() {
		detectDelay = 0;
	}

	public DomainDetector getCurrentDomainDetector() {
		return domains.isEmpty() ? null : Collections.min(domains, new XfrComparator(addressCoordinator));
	}

	public void stopDetect() {
		Log.d(getClass().getSimpleName(), "stopDetect");
		detecting = false;
	}

	public void resetDbResult() {
		Log.d(getClass().getSimpleName(), "resetDbResult");
		savedState = null;
		for (DomainDetector d : domains) {
			d.setPriority(0);
			d.resetTryCount();
		}
	}

	/** Rebuilds the domains from the configured xfr addresses and hands them to the coordinator. */
	public void reset() {
		stopDetect();
		domains.clear();
		for (String xfr : SDKUrlConfig.getXfrAddress()) {
			domains.add(new DomainDetector(xfr));
		}
		addressCoordinator.setXfrAddressList(domains, false);
	}

	public void destroy() {
		stopDetect();
		domains.clear();
	}
}
