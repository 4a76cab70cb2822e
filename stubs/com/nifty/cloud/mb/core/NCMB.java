package com.nifty.cloud.mb.core;

import android.content.Context;

/** Stand-in for the mobile backend SDK: keeps the application context that the saves use. */
public class NCMB {
	static Context context;

	/**
	 * Both keys are ignored here; the real SDK uses them to sign its requests.
	 */
	public static void initialize(Context context, String applicationKey, String clientKey) {
		NCMB.context = context;
	}
}
