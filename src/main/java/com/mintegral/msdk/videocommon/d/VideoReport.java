/*
 * Builds report strings either from one campaign or from records held in a local store, and hands
 * them with a unit id to a network request helper. reportVideoEvent builds one record with code
 * 2000023 and sends it at once. reportAll reads records stored under three other codes and sends
 * them as one payload, but only past a size threshold. Both paths end in sendRequest, so both
 * share its empty-input checks and its habit of catching failures instead of passing them on.
 */
package com.mintegral.msdk.videocommon.d;

import android.content.Context;
import android.text.TextUtils;

import com.mintegral.msdk.base.b.i;
import com.mintegral.msdk.base.b.w;
import com.mintegral.msdk.base.common.a_2;
import com.mintegral.msdk.base.common.e.c_2;
import com.mintegral.msdk.base.common.e.d.b;
import com.mintegral.msdk.base.entity.CampaignEx;
import com.mintegral.msdk.base.entity.q;
import com.mintegral.msdk.base.utils.c;
import com.mintegral.msdk.base.utils.g;

import java.util.List;

public class VideoReport {
    private static final String TAG = "com.mintegral.msdk.videocommon.d.a";

    /**
     * Returns without sending when the context is null or the data or unit id is null or empty.
     * The callback's first method ignores its message and the second logs it under TAG. An
     * exception thrown while building or sending is printed and logged here rather than reaching
     * the caller, so callers never learn of a failed send.
     */
    private static void sendRequest(Context context, String reportData, final String unitId) {
        if (!(context == null || TextUtils.isEmpty(reportData) || TextUtils.isEmpty(unitId))) {
            try {
                final com.mintegral.msdk.base.common.e.d.a request = new com.mintegral.msdk.base.common.e.d.a(context);
                request.c();
                request.b(a_2.f, c_2.a(reportData, context, unitId), new b() {
                    public final void a(String message) {
                    }

                    public final void b(String message) {
                        g.d(VideoReport.TAG, message);
                    }
                });
            } catch(Exception exception) {
                exception.printStackTrace();
                g.d(TAG, exception.getMessage());
            }
        }
    }

    /**
     * Sends a single record right away, with no threshold. The notice URL is used whenever it is
     * non-null, so an empty notice URL still wins over the click URL. The value from c.q(context)
     * goes both into the record and into c.a.
     */
    public static void reportVideoEvent(Context context, CampaignEx campaignEx, int status, String unitId) {
        if (!(context == null || campaignEx == null || TextUtils.isEmpty(unitId))) {
            int netType = c.q(context);
            sendRequest(context, q.e(new q("2000023", netType, campaignEx.getVideoLength(), campaignEx.getNoticeUrl() != null ? campaignEx.getNoticeUrl() : campaignEx.getClickURL(), status, campaignEx.getBty(), c.a(context, netType))), unitId);
        }
    }

    /**
     * Joins the string forms of codes 2000024, 2000025 and 2000044 in that order into one payload.
     * 2000024 is formatted with q.b and the other two with q.c. Example: if only 2000025 yields
     * text, the payload is that text alone. Nothing is sent when all three are empty. Any
     * exception, including one from opening the store, is only printed.
     */
    public static void reportAll(Context context, String unitId) {
        if (context != null) {
            try {
                w reportDao = w.a(i.a(context));
                // only report once more than 30 records are stored
                if (reportDao != null && reportDao.c() > 30 && !TextUtils.isEmpty(unitId)) {
                    List<q> list2000025 = reportDao.a("2000025");
                    List<q> list2000024 = reportDao.a("2000024");
                    List<q> list2000044 = reportDao.a("2000044");
                    String data2000024 = q.b(list2000024);
                    String data2000025 = q.c(list2000025);
                    String data2000044 = q.c(list2000044);
                    StringBuilder stringBuilder = new StringBuilder();
                    if (!TextUtils.isEmpty(data2000024)) {
                        stringBuilder.append(data2000024);
                    }
                    if (!TextUtils.isEmpty(data2000025)) {
                        stringBuilder.append(data2000025);
                    }
                    if (!TextUtils.isEmpty(data2000044)) {
                        stringBuilder.append(data2000044);
                    }
                    if (!TextUtils.isEmpty(stringBuilder.toString())) {
                        sendRequest(context, stringBuilder.toString(), unitId);
                    }
                }
            } catch(Exception exception) {
                exception.printStackTrace();
            }
        }
    }
}
