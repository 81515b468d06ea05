/*
 * Stand-in for the Facebook SDK's HttpMethod (a sharing service, not rebuilt here).
 */
package com.facebook;

public enum HttpMethod {
	POST
}
