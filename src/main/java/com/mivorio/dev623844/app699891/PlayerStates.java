/*
 * Lists four player states: stopped, preparing, playing and paused.
 */
package com.mivorio.dev623844.app699891;

public final class PlayerStates {

    enum State {

        Stopped,

        Preparing,

        Playing,

        Paused;
    }

}
