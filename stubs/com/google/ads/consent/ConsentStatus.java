// Stand-in for Google's consent SDK: the user's consent answers.
package com.google.ads.consent;

public enum ConsentStatus {UNKNOWN, NON_PERSONALIZED, PERSONALIZED}
