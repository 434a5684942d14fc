// Stand-in for Google's consent SDK: the geography that test devices take.
package com.google.ads.consent;

public enum DebugGeography {DEBUG_GEOGRAPHY_EEA}
