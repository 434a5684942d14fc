// Stand-in for the mediation host's RequestState constants.
package com.draviza.mediation.constants;

public enum RequestState {Idle, Requested, Completed, Failed}
