/*
 * Unit tests for Fade, Blink and PingPong that step each tween by hand and read its effects from
 * Probe, which keeps alpha and visibility and counts end notifications.
 */
package app.tween;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TweenTest {
    /** Records what a tween does to its target and how often it reports its end. */
    static final class Probe implements Target, TweenListener {
        float alpha;
        boolean visible = true;
        int ends;

        public void setAlpha(float value) { alpha = value; }
        public void setVisible(boolean flag) { visible = flag; }
        public float getX() { return 0; }
        public float getY() { return 0; }
        public void translate(float dx, float dy) { }
        public void setScale(float dx, float dy) { }
        public void setPosition(float dx, float dy) { }
        public void onFinished(int type) { ends++; }
    }

    /**
     * Returns the number of updates taken; a tween that never finishes returns limit.
     */
    private static int run(Tween tween, Probe probe, int limit) {
        tween.setListener(probe);
        int updates = 0;
        while (!tween.finished && updates < limit) {
            tween.update();
            updates++;
        }
        return updates;
    }

    @Test
    public void fadeRunsOneExtraClampedStepAndReplaysAfterReset() {
        Probe probe = new Probe();
        Fade fade = new Fade(probe, 0f, 1f, 4);
        // A four-step fade needs five updates, the last clamping alpha to its end value of 1.
        assertEquals(5, run(fade, probe, 100));
        assertEquals(1f, probe.alpha, 0f);
        // An update after finishing must not notify the listener again.
        fade.update();
        assertEquals(1, probe.ends);
        // reset restores the start alpha, so the same fade runs and notifies a second time.
        fade.reset();
        assertEquals(0f, probe.alpha, 0f);
        assertEquals(5, run(fade, probe, 100));
        assertEquals(2, probe.ends);
    }

    @Test
    public void blinkEndsVisibleAfterItsCyclesAndMinusOneRepeats() {
        Probe probe = new Probe();
        assertEquals(8, run(new Blink(probe, 2, 2), probe, 100));
        assertTrue(probe.visible);
        assertEquals(1, probe.ends);
        Probe forever = new Probe();
        // With -1 repeats the blink never finishes, so run stops at 100 with no end reported.
        assertEquals(100, run(new Blink(forever, 1, -1), forever, 100));
        assertEquals(0, forever.ends);
    }

    @Test
    public void pingPongRisesFallsAndEndsTransparent() {
        Probe probe = new Probe();
        PingPong once = new PingPong(probe, 4, 1);
        // Two of four updates reach the peak alpha of 1; later updates fall back to 0.
        once.update();
        once.update();
        assertEquals(1f, probe.alpha, 0f);
        run(once, probe, 100);
        assertEquals(0f, probe.alpha, 0f);
        assertEquals(1, probe.ends);
        Probe twice = new Probe();
        // Only one pass's update count matters here, so a throwaway Probe takes the end
        // notification.
        int one = run(new PingPong(twice, 4, 1), new Probe(), 100);
        assertEquals(2 * one, run(new PingPong(twice, 4, 2), twice, 100));
        assertFalse(new PingPong(new Probe(), 4, -1).finished);
    }
}
