// Stand-in for the Google Maps SDK's SquareCap: a square end of a polyline.
package com.google.android.gms.maps.model;

public final class SquareCap {
}
