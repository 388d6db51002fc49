/*
 * Stand-in for the sign-in SDK's Facebook class, which is not rebuilt here. It holds only the
 * constructor that MyProfile calls, and does nothing.
 */
package com.facebook.android;

public class Facebook {

	public Facebook(String appId) {
	}
}
