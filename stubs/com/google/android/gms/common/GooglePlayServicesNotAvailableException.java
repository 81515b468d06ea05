/*
 * Stand-in for Google Play services' GooglePlayServicesNotAvailableException (part of the Google
 * Maps renderer, not rebuilt here).
 */
package com.google.android.gms.common;

public class GooglePlayServicesNotAvailableException extends Exception {
}
