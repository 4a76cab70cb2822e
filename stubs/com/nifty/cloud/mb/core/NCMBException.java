package com.nifty.cloud.mb.core;

/** Stand-in for the mobile backend SDK's error. */
public class NCMBException extends Exception {
	public NCMBException(String message) {
		super(message);
	}
}
