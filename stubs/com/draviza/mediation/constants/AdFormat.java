// Stand-in for the mediation host's AdFormat constants.
package com.draviza.mediation.constants;

public enum AdFormat {BANNER, INTERSTITIAL, REWARDED}
