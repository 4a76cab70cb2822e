package com.nifty.cloud.mb.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/** Stand-in for the mobile backend's record: a save is logged under the tag "NCMB". */
public class NCMBObject {
	private final String className;
	private final Map<String, Object> fields = new LinkedHashMap<>();
	private String objectId;

	public NCMBObject(String className) {
		this.className = className;
	}

	public void put(String key, Object value) {
		fields.put(key, value);
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	public String getObjectId() {
		return objectId;
	}

	/** Fails with nothing changed unless initialised and online; a new record gets its objectId. */
	public void saveInBackground(DoneCallback callback) {
		// Sends nothing and runs the callback at once on the calling thread, whereas the real SDK
		// saves over the network and calls back asynchronously.
		NetworkInfo network = NCMB.context == null ? null
				: ((ConnectivityManager) NCMB.context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		if (network == null || !network.isConnected()) {
			callback.done(new NCMBException("no network"));
			return;
		}
		if (objectId == null) {
			objectId = UUID.randomUUID().toString();
		}
		Log.i("NCMB", className + " " + objectId + " " + fields);
		callback.done(null);
	}
}
