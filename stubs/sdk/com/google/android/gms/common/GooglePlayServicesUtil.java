/* Stand-in for Google Play services' GooglePlayServicesUtil: present so the SDK's probe for Play
   services (Class.forName) finds it. */
package com.google.android.gms.common;

/**
 * Holds none of the real class's static checks.
 */
public class GooglePlayServicesUtil {
}
