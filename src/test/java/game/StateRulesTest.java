/*
 * Checks three kinds of game state on a launched game under Robolectric: which prize each lottery
 * roll lands on, how the star board is saved to preferences and read back on relaunch, and how
 * AssetLoader caches its loads. The lottery test swaps libGDX's shared MathUtils.random for a
 * generator that plays back queued rolls, and restores it afterwards.
 */
package game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import device.ShadowAndroidGraphics;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.MathUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Random;

/**
 * The shadow answers the GL20 check so the libGDX Android backend can start on the JVM; the
 * backend package is listed as instrumented because Robolectric only shadows classes in packages
 * it instruments.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class StateRulesTest {
    @Test
    public void lotteryRollsFallInTheirPrizeBandsAndSpendSavedTries() {
        GameDriver game = new GameDriver().launch();
        PlayScreen play = game.play();
        final Deque<Integer> rolls = new ArrayDeque<>();
        Random before = MathUtils.random;
        // nextInt(bound) pops the next queued roll; an empty queue yields 0 and a negative roll
        // yields bound - 1, so the top of the range can be tested whatever bound the game passes.
        MathUtils.random = new Random() {
            @Override
            public int nextInt(int bound) {
                int roll = rolls.isEmpty() ? 0 : rolls.poll();
                return roll < 0 ? bound - 1 : roll;
            }
        };
        // MathUtils.random is static and shared, so it is put back in finally even when an
        // assertion fails.
        try {
            // -1 stands for the top of the random range.
            int[][] bands = {{0, 0}, {-1, 11}, {59, 0}, {60, 1}, {209, 1}, {210, 2}, {534, 6}, {549, 8}, {550, 9}, {850, 11}, {999, 11}};
            // Each pair is {roll, expected prizeIndex}; pairs sit on both sides of band edges,
            // e.g. 59 gives prize 0 while 60 gives prize 1.
            for (int[] band : bands) {
                rolls.add(band[0]);
                play.resetLotteryBusy();
                play.spinLottery();
                // The roll goes into the message so a failure names the band that broke.
                assertEquals("roll " + band[0], band[1], play.prizeIndex);
            }
        } finally {
            MathUtils.random = before;
        }
        assertEquals(0, GameApp.getLotteryTries());
        // The -1 default tells a missing key apart from a stored 0.
        assertEquals(0, Gdx.app.getPreferences("xx.data").getInteger("lotteryNum", -1));
    }

    @Test
    public void boardIsSavedAsCommaSeparatedCellsAndReadBackOnLaunch() {
        GameDriver game = new GameDriver().launch();
        GameApp.tutorialStep = 5;
        game.tap(240, 210);
        game.frames(200);
        app.blocks.GridObject[][] grid = game.board().grid;
        // One cell is emptied so the expected data holds at least one 0.
        grid[0][0] = null;
        int[][] expected = new int[grid.length][grid[0].length];
        StringBuilder csv = new StringBuilder();
        for (int c = 0; c < grid.length; c++) {
            for (int r = 0; r < grid[c].length; r++) {
                // A cell is stored as id + 1 so that 0 can mean empty; a block with id 0 is saved
                // as 1.
                expected[c][r] = grid[c][r] == null ? 0 : grid[c][r].id + 1;
                // Cells go column by column, with a comma before every value but the first, e.g.
                // "1,0,3".
                csv.append(csv.length() == 0 ? "" : ",").append(expected[c][r]);
            }
        }
        GameApp.saveStarData(game.board());
        assertEquals(csv.toString(), Gdx.app.getPreferences("star_data.data").getString("d"));
        // After relaunch the stored string must come back as the same grid, with savedLevel at 0.
        game.relaunch();
        assertEquals(0, GameApp.savedLevel);
        assertArrayEquals(expected, GameApp.starGrid);
    }

    @Test
    public void assetCacheKeepsLoadsAndRetriesFailures() {
        new GameDriver().launch();
        assertSame(PlayScreen.atlas, AssetLoader.getSprite("sprite", "sprite"));
        assertSame(AssetLoader.getTexture("zhezao"), AssetLoader.getTexture("zhezao"));
        // Unknown names give null rather than throwing, and a later known name still loads.
        assertNull(AssetLoader.getSprite("missing", "missing"));
        assertNull(AssetLoader.getTexture("missing"));
        assertNotNull(AssetLoader.getTexture("buy"));
    }
}
