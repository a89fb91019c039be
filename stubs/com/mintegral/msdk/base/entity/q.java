/*
 * Stand-in for the Mintegral ad SDK: one video report record, and its report text: one line per record,
 * key=value pairs joined by &, values URL-encoded, each line ending in \n.
 */
package com.mintegral.msdk.base.entity;

import android.net.Uri;

import java.util.List;

public class q {

	public final String key;
	public final int netType;
	public final int videoLength;
	public final String url;
	public final int status;
	public final int bty;
	public final String netTypeName;

	public q(String key, int netType, int videoLength, String url, int status, int bty, String netTypeName) {
		this.key = key;
		this.netType = netType;
		this.videoLength = videoLength;
		this.url = url;
		this.status = status;
		this.bty = bty;
		this.netTypeName = netTypeName;
	}

	public static String e(q r) {
		return "key=" + Uri.encode(r.key) + "&network_type=" + r.netType
				+ "&network_str=" + (r.netTypeName == null ? "" : Uri.encode(r.netTypeName))
				+ "&video_length=" + r.videoLength + "&url=" + (r.url == null ? "" : Uri.encode(r.url))
				+ "&status=" + r.status + "&bty=" + r.bty + "\n";
	}

	/** The records' lines, in list order; "" for none. */
	public static String b(List<q> list) {
		StringBuilder text = new StringBuilder();
		if (list != null) {
			for (q r : list) {
				text.append(e(r));
			}
		}
		return text.toString();
	}

	/** Same text as b. */
	public static String c(List<q> list) {
		return b(list);
	}
}
