/*
 * Plain holder for two ints and a string, all set by its constructor.
 */
package org.cocos2dx.lua;

public class EditInfo {
	public int close_func;
	public int send_func;
	public String default_str;
	public EditInfo(int close, int send, String str) {
			close_func = close;
			send_func = send;
			default_str = str;
	};
};
