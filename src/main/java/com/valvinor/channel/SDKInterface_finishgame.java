/*
 * Extends SDKInterface with one hook, reached through
 * SDKInterfaceManager.getInterfaceImpl_finishgame.
 */
package com.valvinor.channel;

public interface SDKInterface_finishgame extends SDKInterface {
	public void finish_game();
}
