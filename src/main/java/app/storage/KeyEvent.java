/*
 * Immutable record of one key press or release waiting in the KeyInput queue.
 */
package app.storage;

public class KeyEvent {
    public final int keyCode;
    public final boolean pressed;

    public KeyEvent(int keyCode, boolean pressed) {
        this.keyCode = keyCode;
        this.pressed = pressed;
    }
}
