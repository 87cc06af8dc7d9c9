/*
 * Runs the game's Android activity under Robolectric with the GL object from StandInGL and steps
 * it one frame at a time, each frame being one onDrawFrame plus 16 ms of main-looper time. Taps,
 * keys and dialog answers are sent through the libGDX view and followed by a few frames, so the
 * game has handled them before the caller checks anything. Private game state is read by
 * reflection on declared fields. A process-wide security manager turns a System.exit during a
 * frame into the quit flag, so a game that exits stops the driver's frames instead of the test
 * JVM.
 */
package game;

import android.app.AlertDialog;
import android.view.KeyEvent;
import android.view.MotionEvent;

import app.blocks.GameScreen;
import app.blocks.GridObject;
import com.game.popstars.PopStars;
import device.StandInGL;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.GL20;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.security.Permission;
import java.util.concurrent.TimeUnit;

import javax.microedition.khronos.opengles.GL10;

/**
 * Plays the game as a person would: boots the activity on the stand-in device, runs frames,
 * taps at game coordinates (480 x 800, y up), presses keys and answers dialogs.
 */
public final class GameDriver {
    /** Thrown instead of ending the JVM when the game calls System.exit. */
    public static final class Quit extends SecurityException {
    }

    /**
     * Null means no activity is running; launch then resets the game's statics before starting
     * one.
     */
    public ActivityController<PopStars> controller;
    public AndroidGraphics graphics;
    /**
     * Once true, frames does nothing, so every later tap and key has no effect.
     */
    public boolean quit;
    private final Object gl = StandInGL.create();
    /**
     * Event clock in milliseconds, 16 per frame, used as the down and event times of each touch.
     */
    private long time;
    /**
     * The toast count seen at the last newToast call.
     */
    private int toasts;
    /**
     * True only inside a frame, so an exit outside frames is not intercepted.
     */
    private static boolean playing;
    /** Set by System.exit; libGDX catches what a posted runnable throws, so Quit may not reach frames. */
    private static boolean exited;

    static {
        // Installed once per JVM when the class is first used; checkPermission allows every
        // permission, so only exits are affected.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                // Outside a frame the exit is left to go ahead.
                if (playing) {
                    exited = true;
                    throw new Quit();
                }
            }
        });
    }

    /**
     * Starts the activity and runs frames until the loading steps have shown the first screen.
     * Without a running activity the game's statics start over, as in a new process: they would
     * otherwise outlive one test.
     */
    public GameDriver launch() {
        // Energy is set to 20 through addEnergy by adding the difference from its current value;
        // items 0, lottery tries 2, tutorial step 1, level 1, scores 0 and the three tween lists
        // emptied give the state the tests assume after a launch.
        if (controller == null) {
            GameApp.setItemCount(0, 0);
            GameApp.setItemCount(1, 0);
            GameApp.setItemCount(2, 0);
            GameApp.addEnergy(20 - GameApp.getEnergy());
            GameApp.setLotteryTries(2);
            GameApp.saveData = null;
            GameApp.overlay = new app.anim.EffectQueue();
            GameApp.tutorialStep = 1;
            GameApp.unlockedLevel = 1;
            GameApp.gameFailed = GameApp.gameTrial = GameApp.gameBought = false;
            GameApp.points = GameApp.startPoints = GameApp.score = GameApp.maxScore = 0;
            PlayScreen.pendingScene = 0;
            com.metoo.pay.PayApi.setPaid(false);
            set(GameApp.class, "firstStart", true);
            set(GameApp.class, "countdown", 120);
            set(SoundManager.class, "volume", 3);
            for (String list : new String[]{"activeTweens", "removedTweens", "pendingTweens"}) {
                ((java.util.List<?>) get(GameApp.class, list)).clear();
            }
        }
        // setup takes the activity through create, start and resume.
        controller = Robolectric.buildActivity(PopStars.class).setup();
        graphics = (AndroidGraphics) controller.get().getGraphics();
        // The GL object goes in before the surface size is set so the game draws through it; 480
        // by 800 matches the game coordinates tap uses.
        graphics.setGL20((GL20) gl);
        graphics.onSurfaceChanged((GL10) gl, 480, 800);
        // Up to 600 frames for loading; one more frame after the first screen shows lets it begin.
        for (int i = 0; i < 600 && screen() < 0; i++) {
            frames(1);
        }
        frames(1);
        return this;
    }

    /**
     * Ends this activity and starts the game again in a new process, as a relaunch does: the
     * game's statics start over, and only what it saved remains.
     */
    public GameDriver relaunch() {
        // Destroying and dropping the controller makes launch reset the statics, so whatever
        // matches afterwards came back from saved preferences.
        controller.pause().stop().destroy();
        controller = null;
        return launch();
    }

    public GameApp app() {
        return (GameApp) controller.get().getApplicationListener();
    }

    public PlayScreen play() {
        return app().playScreen;
    }

    public GameScreen board() {
        return play() == null ? null : play().blocksScreen;
    }

    /** PlayScreen's state, or -1 while loading. */
    public int screen() {
        PlayScreen play = play();
        // currentScreen is compared by identity: while another screen shows, the play screen's
        // state is not reported.
        if (play == null || get(app(), "currentScreen") != play) {
            return -1;
        }
        return (Integer) get(play, "state");
    }

    public void frames(int n) {
        for (int i = 0; i < n && !quit; i++) {
            // playing brackets only the frame and the looper idle, the spans where an exit becomes
            // Quit.
            playing = true;
            try {
                graphics.onDrawFrame((GL10) gl);
                // Runs the main-looper work due within the frame's 16 ms.
                ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            } catch (Quit e) {
                quit = true;
            } finally {
                playing = false;
                // Picks up an exit whose Quit libGDX caught, then clears it so the next frame
                // starts fresh.
                quit |= exited;
                exited = false;
            }
            // The clock moves even on the frame that quit.
            time += 16;
        }
    }

    public void tap(int x, int y) {
        // Two frames between down and up and six after let the game see the press as a tap and
        // react before the caller reads state.
        touch(MotionEvent.ACTION_DOWN, x, y);
        frames(2);
        touch(MotionEvent.ACTION_UP, x, y);
        frames(6);
    }

    /** Taps the gem in column c, row r (row 0 at the board's top). */
    public void tapGem(int c, int r) {
        GameScreen board = board();
        // Cells are 48 wide, so adding 24 aims at a cell's centre, and y goes down by row because
        // game y is up; with boardLeft 0 and boardTop 700, column 2, row 1 taps (120, 628).
        tap((Integer) get(board, "boardLeft") + c * 48 + 24, (Integer) get(board, "boardTop") - r * 48 - 24);
    }

    private void touch(int action, int x, int y) {
        // Android y grows downward, so game y is flipped against the 800-high surface: game 638
        // becomes 162.
        MotionEvent event = MotionEvent.obtain(time, time, action, x, 800 - y, 0);
        graphics.getView().dispatchTouchEvent(event);
        // obtain takes the event from a pool, and recycle returns it once dispatched.
        event.recycle();
    }

    public void key(int keycode) {
        // Both down and up are sent, then three frames let the game act on them.
        graphics.getView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keycode));
        graphics.getView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keycode));
        frames(3);
    }

    /** The message of the dialog that is open, or null. */
    public String dialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Only a dialog still showing counts; a dismissed one gives null.
        return dialog != null && dialog.isShowing() ? String.valueOf(org.robolectric.Shadows.shadowOf(dialog).getMessage()) : null;
    }

    public void answer(boolean yes) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(yes ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
        // Idling the looper runs the work the click posted before the frames run.
        ShadowLooper.idleMainLooper();
        frames(3);
    }

    /** The text of a toast shown since the last call, or null. */
    public String newToast() {
        // If several toasts appeared since the last call, only the latest text is returned and the
        // count moves past all of them.
        int count = ShadowToast.shownToastCount();
        if (count == toasts) {
            return null;
        }
        toasts = count;
        return ShadowToast.getTextOfLatestToast();
    }

    /** The board's cells as rows of colour digits, '.' for an empty cell. */
    public String cells() {
        // grid is [column][row]: the row count comes from grid[0].length and each row reads across
        // the columns.
        GridObject[][] grid = board().grid;
        if (grid == null) {
            return "";
        }
        StringBuilder out = new StringBuilder();
        for (int r = 0; r < grid[0].length; r++) {
            for (int c = 0; c < grid.length; c++) {
                // An id is written as '0' plus id, so ids 0 to 9 give digits.
                out.append(grid[c][r] == null ? '.' : (char) ('0' + grid[c][r].id));
            }
            out.append('\n');
        }
        return out.toString();
    }

    public int score() {
        return (Integer) get(board(), "score");
    }

    /** What a player sees: screen, energy, items, lottery tries, and the level while one shows. */
    public String describe() {
        StringBuilder out = new StringBuilder();
        out.append("screen ").append(screen()).append(" | energy ").append(GameApp.getEnergy())
                .append(" | items ").append(GameApp.itemCounts[0]).append(' ').append(GameApp.itemCounts[1])
                .append(' ').append(GameApp.itemCounts[2]).append(" | lottery tries ").append(GameApp.getLotteryTries())
                .append(" | tutorial step ").append(GameApp.tutorialStep);
        // && binds tighter than ||, so on screen 8 the board is shown without the null checks, and
        // on screen 20 only when a board and grid exist.
        if (screen() == 8 || screen() == 20 && board() != null && board().grid != null) {
            out.append("\nlevel ").append(board().level).append(" | score ").append(score())
                    .append(" | target ").append(get(board(), "targetScore")).append('\n').append(cells());
        }
        // describe uses up the pending toast, so a later newToast returns null until another toast
        // shows.
        String toast = newToast();
        if (toast != null) {
            out.append("\ntoast: ").append(toast);
        }
        String dialog = dialog();
        if (dialog != null) {
            out.append("\ndialog: ").append(dialog).append(" [yes/no]");
        }
        return out.toString();
    }

    private static Field field(Class<?> owner, String name) {
        try {
            // getDeclaredField searches only the named class, so a field inherited from a
            // superclass is not found and surfaces as IllegalStateException.
            Field field = owner.getDeclaredField(name);
            field.setAccessible(true);
            return field;
        } catch (NoSuchFieldException e) {
            throw new IllegalStateException(e);
        }
    }

    static Object get(Class<?> owner, String name) {
        // A null owner reads the static field.
        return read(field(owner, name), null);
    }

    static void set(Class<?> owner, String name, Object value) {
        try {
            field(owner, name).set(null, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public static Object get(Object owner, String name) {
        // Looks up the field on owner's runtime class only, so a field declared on its superclass
        // is not found.
        return read(field(owner.getClass(), name), owner);
    }

    private static Object read(Field field, Object owner) {
        try {
            return field.get(owner);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
