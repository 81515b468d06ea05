/*
 * Stand-in for the Facebook SDK's GraphPlace (a sharing service, not rebuilt here).
 */
package com.facebook.model;

public class GraphPlace {

	private final String mId;
	private final String mName;

	public GraphPlace(String id, String name) {
		mId = id;
		mName = name;
	}

	public String getId() {
		return mId;
	}

	public String getName() {
		return mName;
	}
}
