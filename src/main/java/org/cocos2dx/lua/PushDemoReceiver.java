/*
 * Handles Getui push broadcasts. For a pass-through message (action 10001) it writes a marker file
 * to internal storage and sends a feedback receipt with code 90001 for the message's task and
 * message ids. It then appends the payload text and a newline to the static payloadData buffer.
 */
package org.cocos2dx.lua;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.igexin.sdk.PushManager;

import java.io.File;
import java.io.FileOutputStream;

public class PushDemoReceiver extends BroadcastReceiver {

    /**
     * 收到的透传数据，每条以换行结尾
     */
    public static StringBuilder payloadData = new StringBuilder();
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        Log.d("GetuiSdkDemo", "onReceive() action=" + bundle.getInt("action"));

        // 10001: 透传消息
        if (bundle.getInt("action") == 10001) {
            // 获取透传数据
            byte[] payload = bundle.getByteArray("payload");

            String taskid = bundle.getString("taskid");
            String messageid = bundle.getString("messageid");
            String data ="HELLO MAN";
            // The file FROMPUSHFLAG is overwritten on every message and always holds the same
            // fixed text, whatever the payload.
            saveToRom(context,"FROMPUSHFLAG", data);


            // 第三方回执调用接口
            boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
            System.out.println("\u7b2c\u4e09\u65b9\u56de\u6267\u63a5\u53e3\u8c03\u7528" + (result ? "\u6210\u529f" : "\u5931\u8d25"));

            if (payload != null) {
                // Decoded with the platform default charset; payloadData is static and grows with
                // every message for the life of the process.
                String payloadText = new String(payload);
                Log.d("GetuiSdkDemo", "receiver payload : " + payloadText);
                payloadData.append(payloadText);
                payloadData.append("\n");

            }
        }
    }

    /**
     * Returns true only if the whole message was written, and prints the error and returns false
     * otherwise; an existing file is replaced, not appended to.
     */
    public boolean saveToRom(Context context, String fileName, String message) {
        File dir = context.getFilesDir();
        File file = new File(dir, fileName);
        try (FileOutputStream outStream = new FileOutputStream(file)) {
            outStream.write(message.getBytes());
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

}
