// Stand-in for Google Play services (not on this host; see README): an error that callers of the
// advertising-id client catch; the stand-in never throws it, so it is left unchecked.
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends RuntimeException {
}
