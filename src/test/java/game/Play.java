/*
 * Lets a person play the game from the command line through GameDriver: a script from a file or a
 * system property is split into steps, each step becomes one driver call, and what the player sees
 * is printed after it. Game log output goes to standard output alongside, and the run stops early
 * once the game quits.
 */
package game;

import android.view.KeyEvent;

import device.ShadowAndroidGraphics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The start command: boots the game and plays the script named by -Dscript (a file) or given
 * inline by -Dplay, one step a line or separated by ';'. Steps: tap X Y, gem C R, wait N, back,
 * key V|F|P, yes, no, relaunch. After each step it prints what the player sees.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class Play {
    @Test
    public void play() throws Exception {
        // A non-empty script property wins over play; with neither, the script is empty and only
        // the launch state is printed.
        String file = System.getProperty("script");
        String script = file != null && !file.isEmpty()
                ? new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8)
                : System.getProperty("play", "");
        ShadowLog.stream = System.out;
        GameDriver game = new GameDriver().launch();
        System.out.println("== launched\n" + game.describe());
        // Everything from # to the end of a line is removed first, so a remark may follow a step;
        // then steps split on both ';' and newlines.
        for (String line : script.replaceAll("#[^\n]*", "").split("[;\n]")) {
            String[] step = line.trim().split("\\s+");
            // A blank step trims and splits to one empty string and is skipped.
            if (step[0].isEmpty()) {
                continue;
            }
            switch (step[0]) {
                case "tap": game.tap(Integer.parseInt(step[1]), Integer.parseInt(step[2])); break;
                case "gem": game.tapGem(Integer.parseInt(step[1]), Integer.parseInt(step[2])); break;
                case "wait": game.frames(Integer.parseInt(step[1])); break;
                case "back": game.key(KeyEvent.KEYCODE_BACK); break;
                // The name is upper-cased and prefixed, so "key v" sends KEYCODE_V; a missing
                // argument or a non-number throws and ends the run.
                case "key": game.key(KeyEvent.keyCodeFromString("KEYCODE_" + step[1].toUpperCase())); break;
                case "yes": game.answer(true); break;
                case "no": game.answer(false); break;
                case "relaunch": game.relaunch(); break;
                // An unknown step is reported and skipped without printing the state.
                default: System.out.println("unknown step: " + line.trim()); continue;
            }
            // After a quit, describe is not called.
            System.out.println("== " + line.trim() + "\n" + (game.quit ? "the game quit" : game.describe()));
            if (game.quit) {
                break;
            }
        }
    }
}
