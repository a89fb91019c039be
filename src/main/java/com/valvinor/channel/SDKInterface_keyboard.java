/*
 * Extends SDKInterface with a key-down forward, reached through
 * SDKInterfaceManager.getInterfaceImpl_key.
 */
package com.valvinor.channel;

import android.view.KeyEvent;

public interface SDKInterface_keyboard extends SDKInterface {
	public void onKeyDown_intface(int keyCode,KeyEvent event);
}
