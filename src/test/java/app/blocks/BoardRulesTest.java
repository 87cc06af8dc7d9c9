/*
 * Robolectric tests that drive the real game through GameDriver onto a checkerboard grid, then
 * check scoring, level targets, group search and falling gems. Private GameScreen methods are
 * reached by reflection; board state is read from cells, one text line per row, one character per
 * column, '.' for empty.
 */
package app.blocks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import device.ShadowAndroidGraphics;
import game.GameApp;
import game.GameDriver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class BoardRulesTest {
    private GameDriver game;
    private GameScreen board;

    /** A level after the tutorial, its board set to two alternating colours: no group anywhere. */
    @Before
    public void playableBoardWithoutGroups() {
        game = new GameDriver().launch();
        GameApp.tutorialStep = 5;
        game.tap(240, 210);
        game.frames(200);
        board = game.board();
        for (int c = 0; c < board.grid.length; c++) {
            for (int r = 0; r < board.grid[c].length; r++) {
                // (c + r) % 2 makes every horizontal or vertical neighbour differ, e.g. (2,3) is 1
                // and (2,4) is 0.
                board.grid[c][r].setId((c + r) % 2);
            }
        }
    }

    /**
     * A method taking a GridObject is looked up with an extra int parameter and invoked with -1
     * for it; any other type means a one-argument method.
     */
    private Object call(String name, Class<?> type, Object arg) throws Exception {
        Method method = type == GridObject.class
                ? GameScreen.class.getDeclaredMethod(name, type, int.class) : GameScreen.class.getDeclaredMethod(name, type);
        method.setAccessible(true);
        return type == GridObject.class ? method.invoke(board, arg, -1) : method.invoke(board, arg);
    }

    @Test
    public void scoresGroupsAndLeftoverGems() throws Exception {
        for (int n : new int[]{1, 2, 3, 6}) {
            // The list holds n nulls, so only its size can count: 3 entries give 5*3*3 = 45.
            assertEquals(5 * n * n, call("totalBonusScore", ArrayList.class, new ArrayList<>(Arrays.asList(new Object[n]))));
        }
        assertEquals(2000, GameScreen.computeStarScore(0));
        assertEquals(1820, GameScreen.computeStarScore(3));
        // Ten and eleven leftovers both give 0, so the bonus stops at zero instead of going
        // negative.
        assertEquals(0, GameScreen.computeStarScore(10));
        assertEquals(0, GameScreen.computeStarScore(11));
    }

    @Test
    public void levelTargetsGrowByTwoThenThreeThenFourThousand() throws Exception {
        // Targets rise by 2000 per level up to level 6, by 3000 from 7 to 10 (14000 to 23000),
        // then by 4000 to reach 27000.
        int[][] targets = {{1, 1000}, {2, 3000}, {6, 11000}, {7, 14000}, {9, 20000}, {10, 23000}, {11, 27000}};
        for (int[] level : targets) {
            call("setupLevel", int.class, level[0]);
            assertEquals(level[1], GameDriver.get(board, "targetScore"));
        }
    }

    @Test
    public void groupSearchFollowsSameColourNeighboursOnly() throws Exception {
        // These four cells chain as (0,0)-(0,1)-(1,1)-(2,1), and all their other neighbours
        // differ, so the search must stop at four.
        board.grid[0][0].setId(2);
        board.grid[0][1].setId(2);
        board.grid[1][1].setId(2);
        board.grid[2][1].setId(2);
        assertTrue((Boolean) call("collectMatching", GridObject.class, board.grid[0][0]));
        assertEquals(4, board.selectedGems.size());
        board.clearSelection();
        // Cell (5,5) has id 0 and only neighbours with id 1; the start gem is still selected,
        // giving a size of one and false.
        assertFalse((Boolean) call("collectMatching", GridObject.class, board.grid[5][5]));
        assertEquals(1, board.selectedGems.size());
    }

    @Test
    public void gemsFallIntoGapsAndEmptyColumnsCloseToTheLeft() {
        int rows = board.grid[0].length;
        board.grid[9][0].setId(4);
        board.grid[9][1].setId(4);
        board.grid[3][rows - 1].setId(2);
        board.grid[3][rows - 2].setId(2);
        // Clearing the bottom pair of column 3 drops everything above by two rows and leaves the
        // top two cells empty.
        game.tapGem(3, rows - 1);
        game.frames(150);
        String[] lines = game.cells().split("\n");
        assertEquals("..", "" + lines[0].charAt(3) + lines[1].charAt(3));
        // The bottom cell now holds the gem from row rows - 3, whose checkerboard id is (3 + rows
        // - 3) % 2.
        assertEquals((3 + rows - 3) % 2, lines[rows - 1].charAt(3) - '0');
        assertEquals(20, game.score());
        for (int r = 0; r < rows; r++) {
            board.grid[0][r].setId(3);
        }
        String before = game.cells();
        game.tapGem(0, 0);
        game.frames(200);
        String[] after = game.cells().split("\n");
        String[] old = before.split("\n");
        for (int r = 0; r < rows; r++) {
            // With all of column 0 cleared, each row shifts one column left and ends with '.'.
            assertEquals(old[r].substring(1) + ".", after[r]);
        }
    }
}
