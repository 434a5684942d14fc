// Stand-in for the mediation host's BannerSize constants.
package com.draviza.mediation.constants;

public enum BannerSize {Banner, MediumRectangle}
