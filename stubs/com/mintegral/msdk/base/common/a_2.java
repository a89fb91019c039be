/* Stand-in for the Mintegral ad SDK: its server addresses. Nothing is sent (see e.d.a), so the address is a reserved, unresolvable one. */
package com.mintegral.msdk.base.common;

public class a_2 {

	/** Where video reports go. */
	public static final String f = "https://report.mintegral.invalid/";
}
