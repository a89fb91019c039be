/*
 * Lets the Lua side pick a photo from the camera or gallery, crop it square, POST it as multipart
 * form data and then call back into Lua. capture and pickImg store the user id, upload URL and Lua
 * callback handle in static fields, then launch an activity. onActivityResult drives the chain by
 * request code: the gallery (1) copies into the temp file, the camera (2) has already written
 * there, and both open the cropper (3), whose result starts the upload on a worker thread. init
 * must run first, because every step reads or writes tmp_photo_file.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;

import eu.janmuller.android.simplecropimage.CropImage;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class ImagePickerHelper {

    /**
     * Shared temp file name under external storage that the camera, the gallery copy and the
     * cropper all use; uploadFile reuses the same name for the small scaled JPEG in the Cocos2d-x
     * writable directory.
     */
    private static final String TEMP_PHOTO_FILE_NAME = "temp_photo.jpg";

    /**
     * Name of the 640x640 scaled JPEG that uploadFile writes beside the small one.
     */
    private static final String TEMP_BIG_PHOTO_FILE_NAME = "temp_photob.jpg";
    /** Temporary file used to store result of taking picture */
    private static File tmp_photo_file;

    /**
     * Set by capture or pickImg and used as the uploaded file name, so 42 becomes "42.jpg";
     * uploadFile resets it to 0 when it finishes, whether or not the POST succeeded.
     */
    public static int s_user_id = 0 ;
    public static String s_upload_url = "" ;
    /**
     * Handle of a Lua function, where 0 means none; it is called once after the upload attempt and
     * then released, so each capture or pickImg has to pass a fresh handle.
     */
    public static  int  s_reload_photo_func = 0 ;
    /**
     * Holds the decoded cropped image that the worker thread in case 3 passes to uploadFile.
     */
    public static  Bitmap bitmap;

    public static String _app_url = "";

    public static String _file_name = "";
    public static String _big_file_name = "";

    public static int _photo_index = 1;
    public static int _user_id = 0;

    /**
     * Must be called before capture, pickImg or onActivityResult, since they all dereference
     * tmp_photo_file and throw NullPointerException while it is null.
     */
    public static void init(){
        tmp_photo_file = new File(Environment.getExternalStorageDirectory(), TEMP_PHOTO_FILE_NAME);

    }

    /**
     * Starts the camera with request code 2 and tells it, through EXTRA_OUTPUT, to write its
     * full-size output into tmp_photo_file.
     */
    public static void  capture(int user_id,String img_url,int reload_photo_func){
        s_user_id =user_id;
        s_upload_url = img_url;
        s_reload_photo_func = reload_photo_func;

        final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        try {
            Uri uri;
            if (Build.VERSION.SDK_INT >= 24) {
                uri = FileProvider.getUriForFile(AppActivity.context,
                        AppActivity.getContext().getPackageName() + ".fileprovider",
                        tmp_photo_file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(tmp_photo_file);
            }

            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            intent.putExtra("return-data", true);
            // 2: take picture
            AppActivity.context.startActivityForResult(intent, 2);
        } catch (ActivityNotFoundException e) {
            // When no camera app handles the intent, only a log line is written and the Lua
            // callback is not called.
            Log.v("TakePhoto", "cannot take picture", e);
        }

    }

    /**
     * Opens a picker for any image type with request code 1; the chosen content Uri comes back in
     * onActivityResult.
     */
    public static void pickImg(int user_id,String img_url,int reload_photo_func){
        s_user_id =user_id;
        s_upload_url = img_url;
        s_reload_photo_func = reload_photo_func;

        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        // 1: gallery
        AppActivity.context.startActivityForResult(intent, 1);

    }



    /**
     * Acts only on RESULT_OK, so a cancelled camera, picker or cropper ends the flow without
     * calling Lua.
     */
    public static void onActivityResult(int requestCode, int resultCode, final Intent data) {
        Log.e("WWW","ImageonActivityResult1" + s_user_id+ "requestCode"+requestCode+"resultCode" +resultCode);
        if( resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1: {

                    try {
                        Log.e("WWW","REQUEST_CODE_GALLERY");
                        // The picked image is a content Uri rather than a file path, so its bytes
                        // are copied into tmp_photo_file and the cropper gets one known file for
                        // both sources. try-with-resources closes both streams before cropping
                        // starts.
                        try (InputStream inputStream = AppActivity.context.getContentResolver().openInputStream(data.getData());
                                FileOutputStream fileOutputStream = new FileOutputStream(tmp_photo_file)) {
                            copyStream(inputStream, fileOutputStream);
                        }

                        startCropImage();
                    } catch (Exception e) {
                        Log.e("TakePhoto", "Error while creating temp file", e);
                    }
                } break;

                // The camera has already written to tmp_photo_file through EXTRA_OUTPUT, so
                // cropping starts directly.
                case 2: {
                    Log.e("WWW","REQUEST_CODE_TAKE_PICTURE");
                    startCropImage();
                } break;

                case 3: {
                    Log.e("WWW","REQUEST_CODE_CROP_IMAGE");
                    String path = data.getStringExtra("image-path");
                    // A missing image-path extra is treated as a failed crop: it stops here
                    // without uploading or calling Lua.
                    if (path == null) {
                        return;
                    }

                     bitmap = BitmapFactory.decodeFile(tmp_photo_file.getPath());

                    // The network upload runs off the UI thread, and the Lua callback is then
                    // posted to the GL thread that runs the Lua engine. The callback fires after
                    // uploadFile returns even when the upload failed, and it always receives an
                    // empty string.
                    new Thread () {
                        @Override
                        public void run()  {
                            uploadFile(bitmap);

                            AppActivity.context.runOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                    //回调lua
                                    if (s_reload_photo_func != 0)
                                    {
                                        Log.e("WWW","\u4e0b\u9762\u662f\u6267\u884c\u62cd\u7167\u7ed3\u679c\u4f20\u9012\u81f3lua\u811a\u672c");
                                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(s_reload_photo_func,"");
                                        // Releasing frees the Lua reference, but
                                        // s_reload_photo_func keeps its value until the next
                                        // capture or pickImg sets it.
                                        Cocos2dxLuaJavaBridge.releaseLuaFunction(s_reload_photo_func);
                                    }else{
                                        Log.e("WWW","\u5c45\u7136\u5224\u65ad\u56de\u8c03\u662f\u7a7a");
                                    }
                                }
                            });
                        }
                    }.start();
                } break;
            }
        }
    }

    /**
     * Opens CropImage on tmp_photo_file with a 1:1 aspect ratio and scaling enabled; the result
     * returns as request code 3.
     */
    private static void startCropImage() {
        Intent intent = new Intent(AppActivity.context, CropImage.class);
        intent.putExtra(CropImage.IMAGE_PATH, tmp_photo_file.getPath());
        intent.putExtra(CropImage.SCALE, true);

        intent.putExtra(CropImage.ASPECT_X, 1);
        intent.putExtra(CropImage.ASPECT_Y, 1);

        // 3: crop image
        AppActivity.context.startActivityForResult(intent, 3);
    }
    /**
     * Copies in 1024-byte chunks until read returns -1 and neither flushes nor closes either
     * stream, which is left to the caller.
     */
    public static void copyStream(InputStream input, OutputStream output)
            throws IOException {

        byte[] buffer = new byte[1024]; // Adjust if you want
        int bytesRead;
        while ((bytesRead = input.read(buffer)) != -1)
        {
            output.write(buffer, 0, bytesRead);
        }
    }


    /**
     * Scales the bitmap to 146x146 and 640x640, saves each as a quality-80 JPEG in the Cocos2d-x
     * writable directory, then POSTs one multipart part named userfile to s_upload_url. Any
     * exception, including an HTTP error status surfacing from getInputStream, is only logged.
     */
    private static void uploadFile(Bitmap mbitmap) {
        Bitmap bitmapSmall = Bitmap.createScaledBitmap(mbitmap, 146, 146, true);
        Bitmap bitmapBig = Bitmap.createScaledBitmap(mbitmap, 640, 640, true);
        // The server-side name comes from the user id (user 42 gives "42.jpg") and does not depend
        // on the local file names.
        String filename = s_user_id + ".jpg";


        String sdPath = Cocos2dxHelper.getCocos2dxWritablePath();
        File fileSmall = new File(sdPath,TEMP_PHOTO_FILE_NAME);
        File fileBig = new File(sdPath,TEMP_BIG_PHOTO_FILE_NAME);

        // The bytes streamed into the request body are read from this path.
        String filepath = tmp_photo_file.getPath();

        Log.v("TAG","upload url " + s_upload_url);
        String BOUNDARY = "Pocket", LINE_END = "\r\n";
        String CONTENT_TYPE = "multipart/form-data"; //内容类型
        try {
            FileOutputStream outBig = new FileOutputStream(fileBig);
            //压缩到流中，quality 为输出质量(0~100)
            bitmapBig.compress(Bitmap.CompressFormat.JPEG,80, outBig);
            outBig.flush();
            outBig.close();
            FileOutputStream outSmall = new FileOutputStream(fileSmall);
            //压缩到流中，quality 为输出质量(0~100)
            bitmapSmall.compress(Bitmap.CompressFormat.JPEG,80, outSmall);
            outSmall.flush();
            outSmall.close();

            URL url = new URL(s_upload_url);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);
            conn.setDoOutput(true); //允许输出
            conn.setUseCaches(false); //不使用Cache
            conn.setRequestMethod("POST");//请求方式为POST
            // The boundary here must match the "--Pocket" delimiter lines written into the body
            // below; the last one closes the body as "--Pocket--".
            conn.setRequestProperty("Content-Type", CONTENT_TYPE + ";boundary=" + BOUNDARY); //设置内容类型

            DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
            // The body starts with CRLF, then "--Pocket" and CRLF, then the Content-Disposition
            // and Content-Type lines, and then an empty line that separates the part headers from
            // the file bytes.
            StringBuilder sb = new StringBuilder();
            sb.append(LINE_END ).append("--").append(BOUNDARY);

            sb.append(LINE_END);
            sb.append("Content-Disposition: form-data; name=\"userfile\"; filename=\""+filename+"\"" + LINE_END);
            sb.append("Content-Type: application/octet-stream" + LINE_END);
            sb.append(LINE_END);
            // writeBytes keeps only the low byte of each char, which is enough only while the file
            // name is ASCII.
            dos.writeBytes(sb.toString());


            //下面这部分实际是图片文件的内容
            byte[] buffer = new byte[1024];
            int len = 0;
            //读入文件
            FileInputStream in = new FileInputStream(filepath);
            while((len=in.read(buffer))!=-1)
            {
                dos.write(buffer,0,len);
            }

            // This CRLF belongs to the closing delimiter rather than to the file, so the uploaded
            // bytes are unchanged.
            dos.writeBytes(LINE_END);
            dos.writeBytes("--" + BOUNDARY + "--");
            dos.writeBytes(LINE_END);

            in.close();
            dos.flush();

            //下面是服务端返回的数据
            InputStream is = conn.getInputStream();
            StringBuffer sbo = new StringBuffer();
            int ss;
            while((ss=is.read())!=-1)
            {
                sbo.append((char)ss);
            }

            Log.v("logdemo", "\u4e0a\u4f20\u6210\u529f"+sbo.toString().trim());

            dos.close();
        }

        catch (Exception e)
        {
            Log.v("logdemo", "\u4e0a\u4f20\u5931\u8d25"+e);
            e.printStackTrace();
        }


        // Runs after both success and failure, clearing the id that capture or pickImg recorded.
        s_user_id = 0 ;
    }

}
