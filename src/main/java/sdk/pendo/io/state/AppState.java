/*
 * Enumerates the state-machine states: unpaired, paired, and the capture, preview, test and debug
 * modes.
 */
package sdk.pendo.io.state;

import sdk.pendo.io.fsm.StateType;

/**
 * Defines the SDK states.
 */
public enum AppState implements StateType {

  STATE_NOT_PAIRED,
  STATE_PAIRED,
  STATE_CAPTURE_MODE,
  STATE_PREVIEW,
  STATE_TEST_MODE,
  STATE_DEBUG_MODE
}
