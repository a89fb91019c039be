/* Stand-in for the Getui push SDK's domain mode: normal xfr domains, trying them again, or the backup domains. */
package com.igexin.push.address;

public enum DomainType {
	NORMAL, TRY_NORMAL, BACKUP
}
