/*
 * Names four player states: playing, paused, resumed and stopped.
 */
package com.quavibex.durgaaarti.Enums;

public enum PlayerState {
	Playing, Paused, Resumed, Stopped
};
