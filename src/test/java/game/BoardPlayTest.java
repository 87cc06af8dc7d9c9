/*
 * Plays the board through GameDriver: each test starts a new game from the menu, waits until the
 * board is playable, overwrites gem colours with layout, then taps gems, item buttons and keys and
 * checks score, cells, level, save data and screen codes. layout and the driver's cells share one
 * text format, ten characters and a newline per row with the top row first, so a string written
 * for layout can be compared with cells directly. settle and clearLevel poll one frame at a time
 * up to a fixed count, so a stuck board ends in a failed assertion rather than a hang. The game's
 * statics are shared by all tests, and each test's fresh launch resets them.
 */
package game;

import static android.view.KeyEvent.*;
import static org.junit.Assert.*;

import app.blocks.GridObject;
import app.effect.Actor;
import app.effect.BurstEffect;
import app.effect.Particle;
import app.ui.widget.LabelWidget;
import device.ShadowAndroidGraphics;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * The board: new game, tutorial, popping groups, items, level ends, leaving and continuing, keys
 * and the level shop, played through the activity.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class BoardPlayTest {
    /**
     * One empty row: ten empty cells and the newline that layout skips and cells writes.
     */
    static final String EMPTY = "..........\n";
    /** Column 0 and two cells of column 1 form a group of 13 in a checkerboard; a pair of 3s on the right. */
    static final String CHECKER = "2101010103\n2010101013\n" + "2101010101\n2010101010\n".repeat(3) + "2101010101\n2210101010\n2201010101\n";
    /**
     * JUnit makes a new instance for each test, so each test launches its own activity, and
     * launch, finding no controller, first resets the game's statics.
     */
    GameDriver g = new GameDriver().launch();

    /** Keeps where the last scaled image was drawn. */
    static final class Recorder extends SpriteBatch {
        /**
         * The x given to the last scaled draw call; the other arguments are dropped and nothing is
         * drawn.
         */
        float x;

        /**
         * Only the overload with origin, scale and rotation is recorded; a particle drawn through
         * another overload would leave x at 0 and fail the centring check.
         */
        @Override
        public void draw(TextureRegion region, float x, float y, float originX, float originY, float width, float height, float scaleX, float scaleY, float rotation) {
            this.x = x;
        }
    }

    /** The main menu's new game; tutorialDone skips the tutorial. Runs until the board is playable. */
    void newGame(boolean tutorialDone) {
        // Step 5 is what the tests treat as a finished tutorial; without it a new game starts at
        // step 2, as tutorialGivesEachItemOnce shows.
        if (tutorialDone) {
            GameApp.tutorialStep = 5;
        }
        // The new-game spot on the main menu, in game coordinates with y up.
        g.tap(240, 210);
        settle();
    }

    /** Runs until the board is playable and the score has counted up. */
    void settle() {
        // Waits for screen 8 with board state 1 for at most 1500 frames, about 24 seconds at 16 ms
        // a frame; at the limit the loop simply stops and the caller's assertions fail.
        for (int i = 0; i < 1500 && (g.screen() != 8 || g.board().getState() != 1); i++) {
            g.frames(1);
        }
        // Sixty more frames, about one second, let the score finish counting up after the board
        // turns playable.
        g.frames(60);
    }

    /** Gives the playable board these colours, rows top to bottom, '.' for an empty cell. */
    void layout(String rows) {
        // The grid is indexed [column][row]; a '.' sets a cell to null, and any other character
        // only changes the id of the gem already there, so every cell not marked '.' must hold a
        // gem, as after settle.
        GridObject[][] grid = g.board().grid;
        for (int r = 0; r < 11; r++) {
            for (int c = 0; c < 10; c++) {
                // Each row takes 11 characters with its newline, so row 2, column 3 is character
                // 25; the newline itself is never read.
                char ch = rows.charAt(r * 11 + c);
                // The id is the digit's distance from '0', so '3' sets id 3.
                if (ch == '.') grid[c][r] = null; else grid[c][r].setId(ch - '0');
            }
        }
    }

    /** Empties all but the bottom row, pops its pair at the left and runs until the next screen. */
    void clearLevel(String bottom) {
        // Ten empty rows over the given bottom row; the bottom must start with two equal colours
        // at columns 0 and 1 for the tap to pop anything.
        layout(EMPTY.repeat(10) + bottom + "\n");
        g.tapGem(0, 10);
        // Stops as soon as the screen leaves 8 or the board reaches state -1, the state a new
        // level shows while it drops in, without waiting for that level to settle.
        for (int i = 0; i < 1500 && g.screen() == 8 && g.board().getState() != -1; i++) {
            g.frames(1);
        }
    }

    /**
     * Packs the three item counts into decimal digits, for example counts 1, 0, 2 give 102; the
     * result reads unambiguously only while each count is below 10.
     */
    int items() {
        return GameApp.itemCounts[0] * 100 + GameApp.itemCounts[1] * 10 + GameApp.itemCounts[2];
    }

    @Test
    public void newGameDropsLevelOneIn() {
        // New game without settle, so the state straight after the tap can be checked: state -1
        // with 110 busy cells, one for each of the 10 columns by 11 rows.
        GameApp.tutorialStep = 5;
        g.tap(240, 210);
        assertEquals(8, g.screen());
        assertEquals(-1, g.board().getState());
        assertEquals(110, g.board().busyCount);
        assertEquals(1, g.board().level);
        assertEquals(1000, GameDriver.get(g.board(), "targetScore"));
        assertEquals(0, g.score());
        g.frames(20);
        // Twenty frames in, three sprites are on the board; after settle the list is empty again
        // and no cell is empty.
        assertEquals(3, ((List<?>) GameDriver.get(g.board(), "sprites")).size());
        settle();
        assertEquals(1, g.board().getState());
        assertTrue(((List<?>) GameDriver.get(g.board(), "sprites")).isEmpty());
        assertFalse(g.cells().contains("."));
    }

    @Test
    public void tutorialGivesEachItemOnce() {
        // With the tutorial unfinished a new game opens at step 2, and each item used moves it on
        // one step, although every stored count stays 0 throughout.
        newGame(false);
        assertEquals(2, GameApp.tutorialStep);
        // The item at x 340 takes effect on the next gem tapped; its 405 points match what the
        // same item scores in itemsUseTheirCounts.
        g.tap(340, 638);
        g.frames(30);
        g.tapGem(3, 5);
        settle();
        assertEquals(405, g.score());
        assertEquals(3, GameApp.tutorialStep);
        String before = g.cells();
        // The item at x 430 changes the cells at once, with no gem to pick.
        g.tap(430, 638);
        assertNotEquals(before, g.cells());
        assertEquals(4, GameApp.tutorialStep);
        // The item at x 250 needs a gem and then a choice in its panel; the colour read before the
        // tap must be gone from the board afterwards.
        g.tap(250, 638);
        g.frames(30);
        int id = g.board().grid[5][5].id;
        g.tapGem(5, 5);
        g.tap(87, 640);
        assertFalse(g.cells().contains("" + id));
        assertEquals(5, GameApp.tutorialStep);
        assertEquals(0, items());
    }

    @Test
    public void popRemovesTheGroupAndClosesColumns() {
        // A gem with no same-coloured neighbour, as at column 5, row 5 of CHECKER, changes nothing
        // when tapped; tapping column 0 pops the group of 13, and the two bonus labels show the
        // group size and the points.
        newGame(true);
        layout(CHECKER);
        g.tapGem(5, 5);
        assertEquals(CHECKER, g.cells());
        g.tapGem(0, 3);
        LabelWidget[] labels = (LabelWidget[]) GameDriver.get(g.board(), "bonusWidgets");
        assertEquals("13+", GameDriver.get(labels[0].getSprite(), "text"));
        assertEquals("845+", GameDriver.get(labels[1].getSprite(), "text"));
        // A popped gem's burst centres each shrunken particle image on the particle.
        Object burst = ((List<?>) GameDriver.get(g.board(), "updatables")).stream().filter(e -> e instanceof BurstEffect).findFirst().get();
        // Index 5 is just one particle of the burst; at scale 0.5 the image is drawn at half size,
        // so its left edge sits a quarter of the image width left of the particle, 10 for a
        // 40-wide image.
        Particle particle = ((List<Particle>) GameDriver.get(burst, "particles")).get(5);
        Actor image = (Actor) GameDriver.get(burst, "scene");
        particle.scale = 0.5f;
        Recorder batch = new Recorder();
        particle.draw(batch, image, 0, 0);
        assertEquals(particle.x - image.getWidth() / 4, batch.x, 0.01f);
        settle();
        assertEquals(845, g.score());
        // Every column shifts left to close the emptied column 0, leaving column 9 empty; the old
        // column 1, having lost its two 2s at the bottom, falls two cells and becomes column 0
        // with two empty cells on top.
        assertEquals(".01010103.\n.10101013.\n" + "101010101.\n010101010.\n".repeat(4) + "101010101.\n", g.cells());
    }

    @Test
    public void itemsUseTheirCounts() {
        // One of each item, so items() starts at 111.
        for (int i = 0; i < 3; i++) {
            GameApp.setItemCount(i, 1);
        }
        newGame(true);
        g.tap(340, 638);
        g.frames(30);
        g.tapGem(5, 5);
        settle();
        assertEquals(405, g.score());
        // Rows 0 to 2 have columns 4 to 6 empty and row 3 is full: the 3 by 3 block around column
        // 5, row 5 was emptied and the gems above dropped three cells, leaving the gap at the top.
        assertTrue(g.cells().matches("(.{4}\\.{3}.{3}\n){3}[^.\n]{10}\n[\\s\\S]*"));
        String before = g.cells();
        g.tap(430, 638);
        assertNotEquals(before, g.cells());
        // From 111 to 1: the items at x 340 and x 430 each used their one count.
        assertEquals(1, items());
        before = g.cells();
        g.tap(250, 638);
        g.frames(30);
        int id = g.board().grid[5][5].id;
        g.tapGem(5, 5);
        // (450, 710) leaves the colour panel without choosing: no stage stays active and the cells
        // and counts are unchanged.
        g.tap(450, 710);
        assertNull(GameDriver.get(g.board(), "activeStage"));
        assertEquals(before, g.cells());
        assertEquals(1, items());
        g.tap(250, 638);
        g.frames(30);
        g.tapGem(5, 5);
        // Choosing at x 197 spends the last count; the tutorial chose at (87, 640).
        g.tap(197, 640);
        assertFalse(g.cells().contains("" + id));
        assertEquals(0, items());
        // With no count left, the colour item opens screen 20 with skin 0 instead, as the level
        // shop button does.
        g.tap(250, 638);
        assertEquals(20, g.screen());
        assertEquals(0, g.play().currentSkin);
        // With one colour left, the refresh has nothing to swap and the game goes on.
        g.tap(400, 500);
        GameApp.setItemCount(0, 1);
        // Only one colour is left on the board, and the cells must come back exactly as laid out.
        layout(EMPTY.repeat(10) + "11........\n");
        g.tap(430, 638);
        assertEquals(EMPTY.repeat(10) + "11........\n", g.cells());
    }

    @Test
    public void levelEnds() {
        // Clears the log so the goods check below reads only this test's billing.
        ShadowLog.clear();
        newGame(true);
        // Each clear pops the pair of 1s; the 0, 2 and 3 beside them have no partner and stay.
        clearLevel("11023.....");
        // The next level starts with each running tween once.
        List<Object> tweens = new ArrayList<>((List<?>) GameDriver.get(GameApp.class, "activeTweens"));
        tweens.addAll((List<?>) GameDriver.get(GameApp.class, "pendingTweens"));
        // A tween listed twice, within one list or across both, shrinks the set and fails this.
        assertEquals(new HashSet<>(tweens).size(), tweens.size());
        settle();
        assertEquals(2, g.board().level);
        assertEquals(3000, GameDriver.get(g.board(), "targetScore"));
        assertEquals(1840, g.score());
        // The save holds the unlocked level and the score, the score under the key socre.
        assertEquals(2, GameApp.saveData.getInteger("openSmallLevel"));
        assertEquals(1840, GameApp.saveData.getInteger("socre"));
        clearLevel("11023.....");
        settle();
        clearLevel("11023.....");
        // After the third level screen 24 opens; (240, 290) asks billing for goods 013, and (400,
        // 460) leads on to level 4.
        assertEquals(24, g.screen());
        g.tap(240, 290);
        assertTrue(ShadowLog.getLogsForTag("mHandler").toString().contains("goods_id=013"));
        g.tap(400, 460);
        settle();
        assertEquals(4, g.board().level);
        assertEquals(7000, GameDriver.get(g.board(), "targetScore"));
        // A full bottom row ends level 4 at 6260; screen 20 with skin 14 follows, (400, 500) moves
        // on to 10 and (400, 460) back to the menu, 0.
        clearLevel("1102301234");
        assertEquals(6260, g.score());
        assertEquals(20, g.screen());
        assertEquals(14, g.play().currentSkin);
        g.tap(400, 500);
        assertEquals(10, g.screen());
        g.tap(400, 460);
        assertEquals(0, g.screen());
    }

    @Test
    public void leaveAndContinue() {
        newGame(true);
        layout(CHECKER);
        g.tapGem(0, 3);
        settle();
        String cells = g.cells();
        // Back on the board opens a dialog; yes returns to the menu, and (240, 130) continues with
        // the same cells.
        g.key(KEYCODE_BACK);
        assertNotNull(g.dialog());
        g.answer(true);
        assertEquals(0, g.screen());
        g.tap(240, 130);
        assertEquals(8, g.screen());
        assertEquals(cells, g.cells());
        g.key(KEYCODE_BACK);
        g.answer(true);
        // After the relaunch only saved data remain; the game may open on a panel other than the
        // menu, which back closes before continue is tapped.
        g.relaunch();
        if (g.screen() != 0) {
            g.key(KEYCODE_BACK);
        }
        g.tap(240, 130);
        assertEquals(8, g.screen());
        assertEquals(cells, g.cells());
        // Level and the 845 points of the pop come back from the save along with the cells.
        assertEquals(1, g.board().level);
        assertEquals(845, g.score());
    }

    @Test
    public void keys() {
        GameApp.tutorialStep = 5;
        g.tap(240, 210);
        // P right after a new game, while the board is still at -1, holds it there through 200
        // frames; a second P lets it settle.
        g.key(KEYCODE_P);
        g.frames(200);
        assertEquals(-1, g.board().getState());
        g.key(KEYCODE_P);
        settle();
        assertEquals(1, g.board().getState());
        // The app's own effect list is held by reference, so the loop below sees it shrink as
        // frames run.
        List<?> effects = (List<?>) GameDriver.get(g.app(), "activeEffects");
        int before = effects.size();
        g.key(KEYCODE_V);
        // V adds six effects at once.
        assertEquals(before + 6, effects.size());
        // Finished confetti leaves the app's effects.
        for (int i = 0; i < 1000 && effects.size() > before; i++) {
            g.frames(1);
        }
        assertEquals(before, effects.size());
        // After F, tapping the group of 13 leaves CHECKER unchanged for 60 frames.
        g.key(KEYCODE_F);
        layout(CHECKER);
        g.tapGem(0, 3);
        g.frames(60);
        assertEquals(CHECKER, g.cells());
    }

    @Test
    public void levelShopButton() {
        newGame(true);
        // (315, 755) on the board opens screen 20 with skin 0; (400, 500) returns to the same
        // board, which still plays: the group pops for 845.
        g.tap(315, 755);
        assertEquals(20, g.screen());
        assertEquals(0, g.play().currentSkin);
        g.tap(400, 500);
        assertEquals(8, g.screen());
        layout(CHECKER);
        g.tapGem(0, 3);
        settle();
        assertEquals(845, g.score());
    }
}
