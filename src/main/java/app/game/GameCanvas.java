/*
 * Runs the game loop for a full-screen MIDP canvas and keeps a stack of widget screens. Each pass
 * of run drains queued key input through KeyInput, updates every widget, requests a repaint and
 * then sleeps so a frame lasts about frameDelay milliseconds. The platform key callbacks only
 * enqueue events. KeyInput hands them back from within update to dispatchKeyPressed or
 * dispatchKeyReleased, which forward them to the widget returned by peek. Only one canvas may be
 * registered at a time, reachable through getInstance, and shutdown destroys the widgets and
 * clears that reference.
 */
package app.game;

import app.collections.ListNode;
import app.collections.ObjectQueue;
import app.storage.KeyInput;
import app.ui.Widget;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public class GameCanvas extends Canvas implements Runnable {
    /**
     * The single registered canvas; KeyInput looks it up here to route queued key events, and
     * shutdown resets it to null.
     */
    private static GameCanvas instance = null;

    public final MIDlet midlet;
    public final Display display;

    public boolean running = true;

    /**
     * Target frame length in milliseconds; 125 allows at most about 8 frames per second.
     */
    protected int frameDelay = 125;
    protected long lastFrameTime = 0;

    private final ObjectQueue widgets = new ObjectQueue();

    private long fpsWindowStart = 0;
    private long frameCounter = 0;
    private long fps = 0;

    public GameCanvas(MIDlet midlet) throws Exception {
        this.midlet = midlet;
        display = Display.getDisplay(midlet);
        display.setCurrent(this);
        setFullScreenMode(true);

        // A second canvas is refused while an earlier one is still registered.
        if (instance != null) {
            throw new Exception("ERROR: ESystem");
        }

        instance = this;
    }

    public static GameCanvas getInstance() {
        return instance;
    }

    public void run() {
        while (running) {
            final long now = System.currentTimeMillis();
            update(now);

            // A Graphics is valid only during its paint, so every frame asks for a repaint.
            repaint();

            throttleFrame();
        }

        // Reached once running is cleared, for example by a call to shutdown; the MIDlet is then
        // told it may be destroyed.
        shutdown();
        midlet.notifyDestroyed();
    }

    public void shutdown() {
        running = false;
        cleanup();

        if (instance == this) {
            instance = null;
        }
    }

    /**
     * Only queues the event; the key state change and widget dispatch happen later, in update,
     * through KeyInput.processEvents.
     */
    protected void keyPressed(int keyCode) {
        KeyInput.postKeyEvent(keyCode, true);
    }

    protected void keyReleased(int keyCode) {
        KeyInput.postKeyEvent(keyCode, false);
    }

    /**
     * Every screen already held is blocked before the new one is pushed, so only the new screen
     * stays unblocked.
     */
    public void setScreen(Widget widget) {
        for (ListNode wp = widgets.head; wp != null; wp = wp.next) {
            final Widget w = (Widget) wp.value;
            w.setBlocked(true);
        }

        widgets.push(widget);
    }

    /**
     * Removes one screen with poll and unblocks all that remain; returns null when there are no
     * screens.
     */
    public Widget popScreen() {
        if (widgets.isEmpty()) {
            return null;
        }

        final Widget w = (Widget) widgets.poll();

        for (ListNode wp = widgets.head; wp != null; wp = wp.next) {
            final Widget r = (Widget) wp.value;
            r.setBlocked(false);
        }

        return w;
    }

    public void update(long now) {
        KeyInput.processEvents(now);
        for (ListNode wp = widgets.head; wp != null; wp = wp.next) {
            final Widget w = (Widget) wp.value;
            w.update(now);
        }
    }

    public void dispatchKeyPressed(int keyCode) {
        final Widget w = (Widget) widgets.peek();

        if (w != null) {
            w.handleKeyPress(keyCode);
        }
    }

    public void dispatchKeyReleased(int keyCode) {
        final Widget w = (Widget) widgets.peek();

        if (w != null) {
            w.handleKeyRelease(keyCode);
        }
    }

    public void paint(Graphics g) {
        renderWidgets(g);
    }

    public void renderWidgets(Graphics g) {
        if (widgets.isEmpty()) {
            return;
        }

        // Walks from tail to head, so widgets nearer the head are painted later and drawn over the
        // others.
        for (ListNode wp = widgets.tail; wp != null; wp = wp.prev) {
            final Widget w = (Widget) wp.value;
            w.paint(g, 0, 0);
        }
    }

    public void throttleFrame() {
        Thread.yield();
        // Subtracts the time since the previous frame ended: with frameDelay 125 and 40 ms already
        // spent it sleeps 85 ms, while an overrun gives a negative value and no sleep.
        final long sleepTime = frameDelay - (System.currentTimeMillis() - lastFrameTime);
        if (sleepTime > 0) {
            try {
                Thread.sleep(sleepTime);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Stamped after sleeping, so the next frame is measured from this point.
        lastFrameTime = System.currentTimeMillis();
    }

    protected void cleanup() {
        for (ListNode wp = widgets.head; wp != null; wp = wp.next) {
            final Widget w = (Widget) wp.value;
            w.destroy();
        }
        widgets.clear();
    }

    /**
     * Counts one frame per call and publishes the count each time at least 1000 ms have passed, so
     * it returns the previous window's count; the very first call sees a window start of 0 and
     * reports 1.
     */
    protected long getFps() {
        frameCounter++;
        final long currentTime = System.currentTimeMillis();
        final long elapsedTime = currentTime - fpsWindowStart;
        if (elapsedTime >= 1000) {
            fpsWindowStart = currentTime;
            fps = frameCounter;
            frameCounter = 0;
        }
        return fps;
    }
}
