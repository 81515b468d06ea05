/*
 * Stand-in for Google Analytics v3's Fields (an analytics service, not rebuilt here).
 */
package com.google.analytics.tracking.android;

public class Fields {

	public static final String SCREEN_NAME = "&cd";

	public static final String HIT_TYPE = "&t";
}
