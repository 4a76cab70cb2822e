package com.nifty.cloud.mb.core;

/** Stand-in for the mobile backend SDK's callback of a save. */
public interface DoneCallback {
	void done(NCMBException e);
}
