// Stand-in for the mediation host's PlaceholderName constants.
package com.draviza.mediation.constants;

public enum PlaceholderName {Default}
