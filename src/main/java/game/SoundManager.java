package game;

import app.ui.widget.PressButton;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;

import java.util.Hashtable;

/**
 * Sound playback and volume management.
 */
public final class SoundManager {
    /**
     * Keys are the bare file names given to loadSound. Stays null until the first loadSounds
     * call loads the effects.
     */
    private static Hashtable sounds;       // Cache for loaded sounds
    private static Music music;            // Background music
    /**
     * setVolume clamps anything above 6 down to 6. Lower values are stored as given, and 0
     * silences effects.
     */
    private static int volume = 3;         // Volume level, capped at 6

    /**
     * Loads the sound effects once and sets the button sound.
     */
    public static void loadSounds() {
        // The null check means the effects load only on the first call. Later calls just reassign
        // the button sound.
        if (sounds == null) {
            sounds = new Hashtable();
            loadSound("button.ogg");
            loadSound("fail.ogg");
            loadSound("comb.ogg");
            loadSound("comb1.ogg");
            loadSound("destroy.ogg");
            loadSound("menu.ogg");
            loadSound("select.ogg");
            loadSound("yh1.ogg");
            loadSound("yh2.ogg");
            loadSound("yh3.ogg");
        }

        PressButton.setSound((Sound) sounds.get("button.ogg"));
    }

    /**
     * Sets the volume level, capped at 6.
     */
    public static void setVolume(int value) {
        volume = value;
        if (volume > 6) {
            volume = 6;
        }

        if (music != null) {
            // Scaled to the 0..1 range, so level 3 gives 0.5 and level 6 gives 1.0.
            music.setVolume(volume / 6.0f);
        }
    }

    /**
     * Plays a sound effect.
     */
    public static void playSound(Sound sound) {
        // At level 0 playback is skipped entirely, not played at zero gain.
        if (volume > 0 && sound != null) {
            sound.play(volume / 6.0f);
        }
    }

    /**
     * Plays a sound by filename.
     */
    public static void playSoundByName(String filename) {
        // Requires loadSounds to have run first, since sounds is null until then.
        Sound sound = (Sound) sounds.get(filename);
        if (sound != null) {
            playSound(sound);
        } else {
            System.out.println("playSound error! file=" + filename);
        }
    }

    /**
     * Returns current volume level.
     */
    public static int getVolume() {
        return volume;
    }

    /**
     * Loads a sound file into cache.
     */
    private static void loadSound(String filename) {
        Sound sound = Gdx.audio.newSound(Gdx.files.internal(AssetLoader.resolvePath("sound/" + filename)));
        // Only non-null sounds are cached, so a failed load later shows up here as a lookup miss.
        if (sound != null) {
            sounds.put(filename, sound);
        }
    }
}
