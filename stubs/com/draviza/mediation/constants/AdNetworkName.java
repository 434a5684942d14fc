// Stand-in for the mediation host's AdNetworkName constants.
package com.draviza.mediation.constants;

public enum AdNetworkName {KIDOZBANNER, KIDOZINTERSTITIAL, KIDOZREWARDEDVIDEO}
