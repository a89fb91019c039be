/* Stand-in for the Getui push SDK's xfr domain: hands out its resolved addresses in turn (the domain
 * itself when none), with three tries per address before the domain has no tries left. */
package com.igexin.push.address;

import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DomainDetector {
	static final int TRIES_PER_ADDRESS = 3;
	private final String domain;
	public final List<String> addresses = new ArrayList<>();
	private String current;
	private int index;
	int tryCount;
	int priority;

	public DomainDetector(String domain, String... addresses) {
		this.domain = domain;
		this.current = domain;
		this.addresses.addAll(Arrays.asList(addresses));
	}

	/** A counted fetch on a domain with no tries left starts a new round. */
	public String fetchAddress(boolean countTry) {
		if (countTry) {
			if (!hasRemainingTries()) {
				tryCount = 0;
			}
			tryCount++;
		}
		current = addresses.isEmpty() ? domain : addresses.get(index++ % addresses.size());
		Log.d("DomainDetector", domain + " fetchAddress " + current + " tryCount=" + tryCount);
		return current;
	}

	public String getCurrentAddress() {
		return current;
	}

	public boolean hasRemainingTries() {
		return tryCount < Math.max(1, addresses.size()) * TRIES_PER_ADDRESS;
	}

	public void resetTryCount() {
		tryCount = 0;
	}

	public String getDomain() {
		return domain;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}
}
