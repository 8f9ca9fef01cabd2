// Stand-in for the Spotlight tutorial overlay library (com.takusemba:spotlight), written for this
// project from its callers; not the library's code.
package com.takusemba.spotlight;

/** Told when a {@link Spotlight} is shown and when it has gone away. */
public interface OnSpotlightListener {

    void onStarted();

    void onEnded();
}
