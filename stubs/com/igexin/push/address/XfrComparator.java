/* Stand-in for the Getui push SDK's xfr order: domains with tries left first, then higher priority;
 * ties keep their order. */
package com.igexin.push.address;

import java.util.Comparator;

public class XfrComparator implements Comparator<DomainDetector> {
	// The order depends on the detectors alone; the coordinator is not needed.
	public XfrComparator(AddressCoordinator coordinator) {
	}

	@Override
	public int compare(DomainDetector a, DomainDetector b) {
		if (a.hasRemainingTries() != b.hasRemainingTries()) {
			return a.hasRemainingTries() ? -1 : 1;
		}
		return Integer.compare(b.priority, a.priority);
	}
}
