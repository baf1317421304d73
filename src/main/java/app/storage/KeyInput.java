/*
 * Buffers raw key events and tracks whether each known key is held. postKeyEvent only queues an
 * event. processEvents runs once per frame from the canvas update: it drains the queue, records
 * each key's new state and then hands the event to the current GameCanvas so that its top widget
 * reacts. getKeyState answers from the table, and reset clears both the queue and every held flag.
 */
package app.storage;

import app.collections.ObjectQueue;
import app.game.GameCanvas;

public class KeyInput {
    public static final int KEY_UP = -1;
    public static final int KEY_DOWN = -2;
    public static final int KEY_LEFT = -3;
    public static final int KEY_RIGHT = -4;
    public static final int KEY_FIRE = -5;
    public static final int KEY_SOFT_LEFT = -6;
    public static final int KEY_SOFT_RIGHT = -7;

    public static final int KEY_0 = '0';
    public static final int KEY_1 = '1';
    public static final int KEY_2 = '2';
    public static final int KEY_3 = '3';
    public static final int KEY_4 = '4';
    public static final int KEY_5 = '5';
    public static final int KEY_6 = '6';
    public static final int KEY_7 = '7';
    public static final int KEY_8 = '8';
    public static final int KEY_9 = '9';
    public static final int KEY_STAR = '*';
    public static final int KEY_POUND = '#';

    public static final int RELEASED = 0;
    public static final int PRESSED = 1;

    /**
     * Pairs of key code and state, with each code cast to a byte; lookups compare the
     * sign-extended byte with the int code, so -1 matches KEY_UP and 48 matches KEY_0. Codes not
     * listed here are never tracked.
     */
    protected static byte[][] keyStates =
            {
                    {(byte) KEY_UP, RELEASED},
                    {(byte) KEY_DOWN, RELEASED},
                    {(byte) KEY_LEFT, RELEASED},
                    {(byte) KEY_RIGHT, RELEASED},
                    {(byte) KEY_FIRE, RELEASED},
                    {(byte) KEY_SOFT_RIGHT, RELEASED},
                    {(byte) KEY_SOFT_LEFT, RELEASED},
                    {(byte) KEY_0, RELEASED},
                    {(byte) KEY_1, RELEASED},
                    {(byte) KEY_2, RELEASED},
                    {(byte) KEY_3, RELEASED},
                    {(byte) KEY_4, RELEASED},
                    {(byte) KEY_5, RELEASED},
                    {(byte) KEY_6, RELEASED},
                    {(byte) KEY_7, RELEASED},
                    {(byte) KEY_8, RELEASED},
                    {(byte) KEY_9, RELEASED},
                    {(byte) KEY_STAR, RELEASED},
                    {(byte) KEY_POUND, RELEASED}
            };

    private static final ObjectQueue eventQueue = new ObjectQueue();

    private KeyInput() {
    }

    public static void postKeyEvent(int keyCode, boolean pressed) {
        eventQueue.offer(new KeyEvent(keyCode, pressed));
    }

    public static void processEvents(long now) {
        while (!eventQueue.isEmpty()) {
            final KeyEvent event = (KeyEvent) eventQueue.poll();

            // The state is stored before dispatch, so a widget handling the event already sees the
            // key as pressed or released through getKeyState.
            setKeyState(event.keyCode, event.pressed ? PRESSED : RELEASED);

            // Looked up for each event; with no canvas registered the state still updates but no
            // widget is notified.
            final GameCanvas canvas = GameCanvas.getInstance();

            if (canvas != null) {
                if (event.pressed) {
                    canvas.dispatchKeyPressed(event.keyCode);
                } else {
                    canvas.dispatchKeyReleased(event.keyCode);
                }
            }
        }
    }

    private static void setKeyState(int keyCode, int state) {
        for (int i = 0, len = keyStates.length; i < len; ++i) {
            if (keyStates[i][0] == keyCode) {
                keyStates[i][1] = (byte) state;
                return;
            }
        }
    }

    public static int getKeyState(int keyCode) {
        for (int i = 0, len = keyStates.length; i < len; ++i) {
            if (keyStates[i][0] == keyCode) {
                return keyStates[i][1];
            }
        }
        // Keys missing from the table read as released.
        return RELEASED;
    }

    public static void reset() {
        eventQueue.clear();
        for (int i = 0, len = keyStates.length; i < len; ++i) {
            keyStates[i][1] = RELEASED;
        }
    }
}
