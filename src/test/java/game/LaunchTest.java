/*
 * Checks a first launch end to end: the menu opens with 20 energy, no items and an inactive
 * continue button, screen 22 opens on its own within 130 frames, and once closed by the tap at
 * (400, 610) it does not open again.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import app.ui.widget.PressButton;
import device.ShadowAndroidGraphics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class LaunchTest {
    @Test
    public void firstLaunchShowsTheMenuWithStartingStockThenTheLotteryOnce() {
        GameDriver game = new GameDriver().launch();
        assertEquals(0, game.screen());
        assertEquals(20, GameApp.getEnergy());
        assertEquals(0, GameApp.getItemCount(0) + GameApp.getItemCount(1) + GameApp.getItemCount(2));
        assertFalse(((PressButton) GameDriver.get(game.play(), "continueButton")).isInteractive());
        game.frames(130);
        assertEquals(22, game.screen());
        game.tap(400, 610);
        assertEquals(0, game.screen());
        game.frames(130);
        assertEquals(0, game.screen());
    }
}
