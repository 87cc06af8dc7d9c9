/*
 * One splash frame: the asset path, how long to show it in milliseconds, the RGBA clear colour and
 * a texture that SplashScreen loads and disposes.
 */
package game;

import com.badlogic.gdx.graphics.Texture;

public final class SplashFrame {
	String assetPath;
	int duration;
	float[] clearColor;
	Texture texture;
}
