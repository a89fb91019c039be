/*
 * Holds one process-wide SDKInterface in static fields. The first non-null registration stays
 * until destory clears it. isSetup turns true on every call, even a call with null, and stays true
 * after destory.
 */
package com.valvinor.channel;

public class SDKInterfaceManager {

	private static SDKInterface sdkInterfaceImpl = null;
	private static Boolean isSetup = false;

	public static void setInterfaceImpl(SDKInterface sdkInterface) {
		if (sdkInterfaceImpl == null) {
			sdkInterfaceImpl = sdkInterface;
		}
		isSetup = true;
	}

	public static SDKInterface getInterfaceImpl() {
		return sdkInterfaceImpl;
	}
	
	/**
	 * Returns null when nothing is registered, and throws ClassCastException when the registered
	 * object lacks SDKInterface_keyboard.
	 */
	public static SDKInterface_keyboard getInterfaceImpl_key() {
		return (SDKInterface_keyboard)sdkInterfaceImpl;
	}
	
	public static SDKInterface_finishgame getInterfaceImpl_finishgame() {
		return (SDKInterface_finishgame)sdkInterfaceImpl;
	}
	
	public static void destory() {
		sdkInterfaceImpl = null;
	}
	
	public static Boolean getSetup() {
		return isSetup;
	}
}
