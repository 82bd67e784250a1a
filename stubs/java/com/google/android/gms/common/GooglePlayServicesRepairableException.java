/*
 * Stand-in for Google Play services' exception of that name (play-services-basement), thrown when
 * Play services need an update; declared by the AdvertisingIdClient stand-in.
 */
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
}
