/* Stand-in for the Getui push SDK's network kind, one detector each. */
package com.igexin.push.address;

public enum NetworkType {
	WIFI, MOBILE
}
