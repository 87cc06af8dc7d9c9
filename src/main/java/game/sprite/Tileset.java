/*
 * Holds one tileset's id, its position in the id table, and its loaded textures.
 */
package game.sprite;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

final class Tileset {
    int id = 1000;
    int index;
    Texture[] textures;
    public TextureRegion[] regions;
}
