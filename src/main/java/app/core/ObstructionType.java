/*
 * Names the fixed set of obstruction kinds as four constants.
 */
package app.core;

public enum ObstructionType {

    VIDEO_CONTROLS,

    CLOSE_AD,

    NOT_VISIBLE,

    OTHER
}
