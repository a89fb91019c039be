/*
 * Static helper that serves device and app facts to the game layer. init stores the activity and
 * both screen sizes and computes the device identifier once; most getters then query the platform
 * through that stored activity on every call, so init must run before them. A few methods read
 * AppActivity.context and AppActivity.battery_value instead. Manifest meta-data lookups return ""
 * on any miss, and the channel, login, charge and WeChat-flag getters replace that with fixed
 * defaults.
 */
package org.cocos2dx.lua;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;

import com.valvinor.utils.Common_utils;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfo {
	/**
	 * Set by init; every method that reads package, telephony, Wi-Fi or connectivity data through
	 * it dereferences it, so they need init to have run first.
	 */
	public static Activity context;
	//屏幕实际的宽高
	public static int screenWidthReal;
	public static int screenHeightReal;
	//屏幕实际的宽高(减去虚拟按钮)
	public static int screenWidth;
	public static int screenHeight;
	//设备唯一标志
	private static String device_uniq_id = "";

	public static void init(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
        Common_utils.hideBottomUIMenu(activity);
        // getRealMetrics (API 17+) reports the whole display including system bars; older versions
        // fall back to getMetrics, so the real and usable sizes come out equal there.
        if(Build.VERSION.SDK_INT >= 17) {
            activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
		}else{
			activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		}
		screenWidthReal = metrics.widthPixels;
		screenHeightReal = metrics.heightPixels;

		// The same metrics object is overwritten with the usable area; e.g. a 1080x2340 portrait
		// panel with a 126-pixel navigation bar gives real height 2340 and height 2214.
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;

		// context is assigned before get_device_uniq_id because that method reads it.
		DeviceInfo.context = activity;
		get_device_uniq_id();
	}
	/**
	 * These four return the values stored by init, and 0 if init has not run.
	 */
	public static int get_screen_width() {
		return screenWidth;
	}
	public static int get_screen_height() {
		return screenHeight;
	}
	public static int get_real_screen_width() {
		return screenWidthReal;
	}
	public static int get_real_screen_height() {
		return screenHeightReal;
	}
	/**
	 * Variant taking an explicit context; returns the value's toString, or "" when the key is
	 * absent, the value is null, or the lookup throws, which includes an app with no meta-data
	 * bundle at all.
	 */
	static String getMetaData(Context context, String key) {
		try {
			PackageManager packageManager = context.getPackageManager();
			ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			if(applicationInfo.metaData.containsKey(key)){
				Object result = applicationInfo.metaData.get(key);
				if(result != null) {
					return result.toString();
				}
			}else{
				Log.e("WWW","不存在此key"+key );
			}
		} catch (Exception e) {
		}
		return "";
	}

	/**
	 * Same lookup through the stored context, additionally logging the found value and any
	 * failure.
	 */
	public static String getMetaData(String key) {
		try {
			PackageManager packageManager = context.getPackageManager();
			ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			if(applicationInfo.metaData.containsKey(key)){
				Object result = applicationInfo.metaData.get(key);
				Log.e("WWW","getMetaData----：" + key +" " + result.toString());
				if(result != null) {
					return result.toString();
				} else {
					return "";
				}
			}else{
				Log.e("WWW","不存在此key"+key );
				return "";
			}
			
		} catch (Exception e) {
			Log.e("WWW","getMetaData异常" );
		}
		return "";
	}

	public static String get_app_name() {
		String app_name = getMetaData("APP_NAME");
		Log.e("APP_NAME", "APP_NAME = " + app_name);
		// A missing key yields the literal "" from getMetaData, which this reference comparison
		// matches, so the fixed default name is used.
		if(app_name == "") app_name = "口袋斗地主";
		return app_name;
	}
	
	public static String getExternalStorageDirectory() { 
       // The trailing slash lets callers append a file name directly.
       return Environment.getExternalStorageDirectory().getPath()+"/";
	} 

	// 优先使用 ANDROID_ID，其次 IMEI，最后 MAC 地址
	private static void get_device_uniq_id(){
		//method 1.
		String deviceId = device_uniq_id;
		// Android_ID
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		Log.v("ANDROID_ID", androidId+ " ");
		// AndroidId不为默认值
		if (!"9774d56d682e549c".equals(androidId)){		
			// Any Android ID other than the fixed value tested above wins: e.g. "abc123" becomes
			// "abc123-DDZ" and the IMEI and MAC steps are skipped.
			deviceId = androidId + "-DDZ";
			device_uniq_id = deviceId;
			return;
		}

		//method 2.
		// IMEI
		if(Build.VERSION.SDK_INT   >=  28 ){			
			// From API 28 no IMEI is read, so deviceId keeps the value copied from device_uniq_id
			// (empty on the first call) and the Wi-Fi step below supplies it.
			Log.e("ZZZ", "Android Verison >= 28");
		} 
		else if(Build.VERSION.SDK_INT > 22){
			// 动态指定权限
			int result = context.getPackageManager().checkPermission(Manifest.permission.READ_PHONE_STATE, context.getPackageName());
			// For API 23 to 27 the runtime permission is checked first; without it deviceId stays
			// unchanged and falls through to the MAC step.
			if (result == PackageManager.PERMISSION_GRANTED)
			{
				TelephonyManager tm = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
				deviceId = tm.getDeviceId();  	
			}
			else
			{
				Log.e("ZZZ", "no permission: TELEPHONY_SERVICE");
			}
		}
		else
		{
			// At API 22 and below the IMEI is read with no runtime permission check.
			TelephonyManager tm = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
			deviceId = tm.getDeviceId();		
		}

		// The body runs exactly once; break skips the Wi-Fi lookup as soon as a non-empty value
		// exists.
		do
		{
			if ( null != deviceId && deviceId.length() > 0)
			{
				break;
			}

			WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			deviceId = wifi.getConnectionInfo().getMacAddress();
		}while(false);
		
		// The suffix is added whichever source supplied the value; e.g. MAC "aa:bb:cc:dd:ee:ff"
		// gives "aa:bb:cc:dd:ee:ff-DDZ".
		device_uniq_id = deviceId + "-DDZ";
	}	
	
	/**
	 * Same version split as the identifier: nothing from API 28, a permission check for 23 to 27,
	 * a direct read at 22 and below; a null result becomes "NotAphone".
	 */
	public static String get_IMEI() {
		String deviceId=null;
		if(Build.VERSION.SDK_INT   >=  28 ){
				Log.e("ZZZ", "Android Verison >= 28，cannot got IMEI");
		}
		else if(Build.VERSION.SDK_INT <= 22){
			TelephonyManager tm = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
			deviceId = tm.getDeviceId();
		}
		else
		{
			int result=context.getPackageManager().checkPermission(Manifest.permission.READ_PHONE_STATE, context.getPackageName());
			if (result == PackageManager.PERMISSION_GRANTED){
			TelephonyManager tm = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
			deviceId = tm.getDeviceId();
			}
		}
		if (deviceId == null) deviceId = "NotAphone";
		Log.i("WWW", "IMEI码为" + deviceId);
		return deviceId;
	}

	/**
	 * Mirrors get_IMEI but reads the subscriber ID and returns "" instead of a marker when nothing
	 * is available.
	 */
	public static String get_IMSI() {
		String deviceId=null;
		if(Build.VERSION.SDK_INT   >=  28 ){
				Log.e("ZZZ", "Android Verison >= 28，cannot got IMSI");
		}
		else if(Build.VERSION.SDK_INT <= 22){
			TelephonyManager tm = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
			deviceId = tm.getSubscriberId();
		}
		else
		{
			int result=context.getPackageManager().checkPermission(Manifest.permission.READ_PHONE_STATE, context.getPackageName());
			if (result == PackageManager.PERMISSION_GRANTED){
			TelephonyManager tm = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
			deviceId = tm.getSubscriberId();
			}
			else
			{
				Log.e("ZZZ", "no permission: TELEPHONY_SERVICE");
			}
		}
		if (deviceId == null) deviceId = "";
		Log.i("WWW", "IMSI码为" + deviceId);
		return deviceId;
	}

	public static String get_device_info() {
		String model = android.os.Build.MODEL;
		return model;
	}
	public static String get_system_version() {
		return android.os.Build.VERSION.RELEASE;
	}
	/**
	 * Returns versionCode as text, e.g. 27 gives "27", or "-1" when the package lookup fails; for
	 * channel IDs 1050 and 1047 the QIKU_VERSION meta-data is returned instead.
	 */
	public static String get_app_version() {
		int version = -1;
		try {
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			version = packInfo.versionCode;
		} catch (Exception e) {
		}
		// The channel check runs after the versionCode lookup, so for those two channels that
		// lookup's result is discarded.
		String app_id = get_app_id();
		if (app_id.equals("1050")||app_id.equals("1047")) {
			return getMetaData("QIKU_VERSION");
		}
		return version + "";
	}
	//获取app版本名字
	public static String get_app_versionname(){
		// Falls back to "1.0" when the lookup fails, whereas get_app_version_name falls back to
		// ""; otherwise both return versionName.
		String version_name="1.0";
		try {
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			version_name = packInfo.versionName;
		} catch (Exception e) {
		}
		return version_name;
	}
	//返回字符串类型的版本号  
	public static String get_app_version_name() {
		String version = "";
		try {
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			version = packInfo.versionName;
		} catch (Exception e) {
		}
		return version;
	}
	public static String get_app_id() {
		
		String app_id = getMetaData(context, "CHANNEL_ID");
		Log.v("Landlord", "app_id = " + app_id);
		// A missing, empty or "DEFAULT_CHANNEL_ID" value maps to channel "1002".
		if(app_id == null || app_id.equals("DEFAULT_CHANNEL_ID") || app_id.equals("")) app_id = "1002";
		return app_id; 
	}
	public static String get_login_type() {
		String login_type = getMetaData(context, "LOGIN_TYPE");
		// A missing, empty or "DEFAULT" value becomes "1"; get_charge_type and get_wxsdk_flag
		// follow the same pattern, the latter defaulting to "0".
		if(login_type == null || login_type.equals("DEFAULT") || login_type.equals("")) login_type = "1";
		return login_type; 
	}
	public static String get_charge_type() {
		String charge_type = getMetaData(context, "CHARGE_TYPE");
		if(charge_type == null || charge_type.equals("DEFAULT") || charge_type.equals("")) charge_type = "1";
		return charge_type; 
	}
	//获取android通道使用哪个微信包
	public static String get_wxsdk_flag() {
		String wxsdk_flag = getMetaData(context, "WXSDK_FLAG");
		if(wxsdk_flag == null || wxsdk_flag.equals("DEFAULT") || wxsdk_flag.equals("")) wxsdk_flag = "0";
		else{
			Log.i("WWW","这是"+wxsdk_flag);
		}
		
		return wxsdk_flag; 
	}

	public static String get_device_identity() {
		Log.e("get_device_identity", device_uniq_id);
		// Returns the value cached by init; before init it is "".
		return device_uniq_id;
	}	

	public static String get_device_name() {
		String model = Build.MODEL;      // 手机型号
		String name  = Build.DEVICE;     // 产品名称
		if(name == "") name = (model == "" ? "Android" : model);
		try {
			// The name is URL-encoded as UTF-8, e.g. "my phone" becomes "my+phone"; if encoding
			// throws, the unencoded name is returned.
			name = URLEncoder.encode(name, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return name;
	}

	public static String get_system_language() {
		// Maps the default locale to a short tag: Chinese gives "zh-CN" for country CN and "zh-TW"
		// for any other country (so zh_HK also gives "zh-TW"), a few languages pass through
		// unchanged, both "in" and "id" map to "ind", and anything else is "en".
		String language = Locale.getDefault().getLanguage();
		Log.i("DEBUG", "language = " + language);
		if (language.equals("zh"))
		{
			String country = Locale.getDefault().getCountry();
			if (country.equals("CN") || country.equals("cn"))
				return (language + "-" +country);
			else 
				return (language + "-TW");
		}
		if (language.equals("th"))
		{	
			return "th";
		}
		if (language.equals("ja"))
		{	
			return "ja";
		}
		if (language.equals("in") ||language.equals("id") )
		{	
			return "ind";
		}

		if (language.equals("ar") )
		{
			return "ar";
		}
		if (language.equals("tr") )
		{
			return "tr";
		}
		if (language.equals("vi") )
		{
			return "vi";
		}
		return "en";
	}

	public static String get_device_model_name(){
		String str = android.os.Build.MODEL;
		Log.e("WWW","设备型号："+str);
        return str;
	}

	/**
	 * number is never filled with a real phone number: it is "" or "-1", so the SIM serial is
	 * returned unless the SIM is not ready. From Android 10 on the serial can't be read and is "".
	 */
	public static String get_phone_num() {
        // The TelephonyManager comes from AppActivity.context, while the permission check below
        // uses the stored context, so both must be set.
        TelephonyManager tm = (TelephonyManager) AppActivity.context.getSystemService(Context.TELEPHONY_SERVICE);
        String OperatorName = tm.getSimOperatorName(); // 运营商
		String operatorID=tm.getSimOperator();  //SIM 卡中mnc,mcc
        String netName = tm.getNetworkOperatorName();//注册的网络运营商
        String number = "";
		String SerialNumber="";
		// 检查权限
		if(Build.VERSION.SDK_INT   >=  29){
			Log.e("ZZZ", "Android Verison >= 29，cannot got SIM serial");
		}
		else if(Build.VERSION.SDK_INT   >=  23){
			int result=context.getPackageManager().checkPermission(Manifest.permission.READ_PHONE_STATE, context.getPackageName());
			if (result == PackageManager.PERMISSION_GRANTED){
				SerialNumber = tm.getSimSerialNumber();
			}
			else
			{
				Log.e("ZZZ", "no permission: READ_PHONE_STATE");
			}
		}
		else
		{
			SerialNumber = tm.getSimSerialNumber();
		}
		
        if (tm.getSimState() != TelephonyManager.SIM_STATE_READY){
			number = "-1";
        }
          
        Log.i("WWW","手机号：" + number +"SIM卡运营商："+"注册的网络运营商："+netName+"OperatorName:"+OperatorName+"operatorID:"+operatorID); 
		if(number.length() < 2){
			return SerialNumber;
		}else{
			return number;
		}   
        
    }

	public static int get_operatorID() {
		// Matches the SIM's MCC+MNC text exactly against fixed groups returning 1, 2 or 3; any
		// other value, including an empty one, returns 0.
		TelephonyManager tm = (TelephonyManager) AppActivity.context.getSystemService(Context.TELEPHONY_SERVICE);
		String operatorID=tm.getSimOperator();  //SIM 卡中mnc,mcc 
		Log.i("WWW","operatorID:"+operatorID); 
		//46000中国移动 46002中国移动 46007中国移动(TD)
		//46001中国联通（GSM） 46006中国联通(WCDMA)
		//46003中国电信（CDMA） 46005中国电信 46011中国电信
		if(operatorID.equals("46000") || operatorID.equals("46002") || operatorID.equals("46007") || operatorID.equals("46020")){
			return 1;
		}else if (operatorID.equals("46001") || operatorID.equals("46006")){
			return 2;
		}else if (operatorID.equals("46003") || operatorID.equals("46005")|| operatorID.equals("46011")){
			return 3;
		}else{
			return 0;
		}
	}

	public static int get_battery_value(){
		// Returns the value AppActivity keeps; nothing here refreshes it.
		Log.e("WWW","设备电量："+AppActivity.battery_value);
		return AppActivity.battery_value;
	}

	public static double getScreenSizeOfDevice() {

        // Diagonal in inches from the full pixel size and per-axis density: e.g. 1080x1920 at 401
        // dpi on both axes gives sqrt(2.69² + 4.79²) ≈ 5.49.
        Point point = new Point();
        if(Build.VERSION.SDK_INT   >=  17){
            AppActivity.context.getWindowManager().getDefaultDisplay().getRealSize(point);
        } else {
            AppActivity.context.getWindowManager().getDefaultDisplay().getSize(point);
        }
        
        DisplayMetrics dm = AppActivity.context.getResources().getDisplayMetrics();     
     
        double x = Math.pow(point.x/ dm.xdpi,2);
        double y = Math.pow(point.y/ dm.ydpi,2);

        double screenInches = Math.sqrt(x+y);// 屏幕尺寸
        Log.d("WWW", "屏幕尺寸为: " + screenInches);
        return screenInches;
    }
    /**
     * 获取IP地址
     * @return IP地址，获取不到时为空字符串
     */
    public static String get_ip_adress(){
        // 判断Wifi是否开启
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager.isWifiEnabled()) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            int ipAddress = wifiInfo.getIpAddress();

            String ip = (ipAddress & 0xFF) + "." +
	            ((ipAddress >> 8) & 0xFF) + "." +
	            ((ipAddress >> 16) & 0xFF) + "." +
	            (ipAddress >> 24 & 0xFF);
            return ip;
        }else {
            try {
                // With Wi-Fi off, the first non-loopback address on any interface is returned,
                // which may be IPv6; "" is returned if none is found or the enumeration throws.
                for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                    NetworkInterface networkInterface = en.nextElement();
                    for (Enumeration<InetAddress> enumIpAddress = networkInterface.getInetAddresses(); enumIpAddress.hasMoreElements(); ) {
                        InetAddress Ip = enumIpAddress.nextElement();
                        if (!Ip.isLoopbackAddress()) {
                            String ip = Ip.getHostAddress();
                            Log.e("IPADRESS",ip);
                            return ip;
                        }
                    }
                }
            } catch (SocketException ex) {
                Log.e("WifiPreferenceIpAddress", ex.toString());
            }
            return "";
        }
    }
    public static String GetNetworkType() {
        // Returns "" when there is no active connected network, "WIFI" on Wi-Fi, and on mobile a
        // generation label or the raw subtype name; any other connection type also returns "".
        String networkType = "";
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    
        NetworkInfo info = connMgr.getActiveNetworkInfo();
        if (info == null || !info.isConnected())
        {
            Log.e("cocos2d-x", "Network Type : " + networkType);
            return networkType;
        }
    
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            networkType = "WIFI";
        } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {

			// The subtype name stays the result for subtypes the switch does not list.
			networkType = info.getSubtypeName();
			Log.e("cocos2d-x", "Network getSubtypeName : " + networkType);

			int nSubType = info.getSubtype();

			// Subtypes are grouped into generations; unknown ones keep the subtype name.
			switch(nSubType)
			{
				case TelephonyManager.NETWORK_TYPE_GPRS:
				case TelephonyManager.NETWORK_TYPE_EDGE:
				case TelephonyManager.NETWORK_TYPE_CDMA:
				case TelephonyManager.NETWORK_TYPE_1xRTT:
				case TelephonyManager.NETWORK_TYPE_IDEN:
				{
					networkType = "2G";
				}
				break;
				case TelephonyManager.NETWORK_TYPE_UMTS:
				case TelephonyManager.NETWORK_TYPE_EVDO_0:
				case TelephonyManager.NETWORK_TYPE_EVDO_A:
				case TelephonyManager.NETWORK_TYPE_HSDPA:
				case TelephonyManager.NETWORK_TYPE_HSUPA:
				case TelephonyManager.NETWORK_TYPE_HSPA:
				case TelephonyManager.NETWORK_TYPE_EVDO_B:
				case TelephonyManager.NETWORK_TYPE_EHRPD:
				case TelephonyManager.NETWORK_TYPE_HSPAP:
				{
					networkType = "3G";
				}
				break;
				case TelephonyManager.NETWORK_TYPE_LTE:
				{
					networkType = "4G";
				}
				break;
				default:
				{
					// Unlisted subtypes whose name is one of these three still map to "3G"; any
					// other name is returned unchanged.
					if (networkType.equalsIgnoreCase("TD-SCDMA")
							|| networkType.equalsIgnoreCase("WCDMA")
							|| networkType.equalsIgnoreCase("CDMA2000")	)
					{
						networkType = "3G";
					}
				}
			}
			Log.e("cocos2d-x", "Network getSubtype : " + Integer.valueOf(nSubType).toString());
		}
		Log.e("cocos2d-x", "Network Type : " + networkType);
        return networkType;
    }

	public static String getPackageName() {
        return context.getPackageName();
	}
	
	public static String getAppNames() throws JSONException
	{
        PackageManager pManager = context.getPackageManager();
        // Apps removed but with data kept are included.
        List<PackageInfo> paklist = pManager.getInstalledPackages(PackageManager.MATCH_UNINSTALLED_PACKAGES);
        // Keys are "name0", "name1", and so on, numbered in the order getInstalledPackages returns
        // the packages.
        JSONObject json = new JSONObject();
        int i = 0;
        for (PackageInfo pak: paklist)
        {
            // loadLabel falls back to the package name when a package has no label.
            String appName = pak.applicationInfo.loadLabel(pManager).toString();
            json.put("name" + i, appName);
            i++;
        }
        String jsonStr = json.toString();
        Log.i("WWW",jsonStr);
        return jsonStr;
    }

	/**
	 * Returns 1 at the first package whose label contains appName as a case-sensitive substring,
	 * else 0; an empty appName matches the first package listed.
	 */
	public static int checkExistApp(String appName) throws JSONException{
		PackageManager pManager = context.getPackageManager();
		List<PackageInfo> paklist = pManager.getInstalledPackages(PackageManager.MATCH_UNINSTALLED_PACKAGES);
		for (PackageInfo pak: paklist)
		{
			String name = pak.applicationInfo.loadLabel(pManager).toString();
			Log.e("WWWW",name+"  "+appName);
			if(name.contains(appName)){
				Log.i("WWW",name);
				return 1;
			} 
		}
		Log.e("WWW","未找到此app"+appName);
		return 0;
	}
}
