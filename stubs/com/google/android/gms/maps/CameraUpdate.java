/*
 * Stand-in for Google Maps' CameraUpdate (a renderer, not rebuilt here): the stand-in map has no
 * camera to move.
 */
package com.google.android.gms.maps;

public class CameraUpdate {
}
