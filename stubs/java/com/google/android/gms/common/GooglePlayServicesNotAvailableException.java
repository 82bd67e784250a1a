/*
 * Stand-in for Google Play services' exception of that name (play-services-basement), thrown when
 * Play services are missing; declared by the AdvertisingIdClient stand-in.
 */
package com.google.android.gms.common;

public class GooglePlayServicesNotAvailableException extends Exception {
}
