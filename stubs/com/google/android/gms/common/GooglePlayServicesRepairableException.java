/*
 * Stand-in for the Google Play services exception of the same name: a plain exception.
 */
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
}
