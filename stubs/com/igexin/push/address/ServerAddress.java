/* Stand-in for the Getui push SDK's cm address entry: an address and when it expires (ms since epoch). */
package com.igexin.push.address;

public class ServerAddress {
	public final String address;
	public final long expireTime;

	public ServerAddress(String address, long expireTime) {
		this.address = address;
		this.expireTime = expireTime;
	}

	@Override
	public String toString() {
		return address;
	}
}
