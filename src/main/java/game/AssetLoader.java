/*
 * Loads sprites and textures from internal files and keeps them in one shared list, so a repeated
 * request returns the same object. Both getters first pass names through resolvePath and then scan
 * the cache in order. Only on a miss do they build the resource, append it and return it. A sprite
 * is built by reading the whole .sprite file into bytes and parsing it against an image name. Any
 * load failure prints a message and returns null without caching.
 */
package game;

import game.sprite.DataReader;
import game.sprite.Sprite;
import game.sprite.SpriteData;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Vector;

public final class AssetLoader {
   /**
    * When null, resolvePath returns paths unchanged.
    */
   private static String pathPrefix;
   /**
    * Holds CacheEntry objects for both kinds; a sprite's key is its resolved name followed
    * directly by the resolved image name.
    */
   private static Vector cache = new Vector();

   public static Sprite getSprite(String spriteName, String imageName) {
      imageName = resolvePath(imageName);
      spriteName = resolvePath(spriteName);
      Iterator iterator = cache.iterator();

      CacheEntry entry;
      do {
         // Running off the end of the list without a key match is a miss.
         if (!iterator.hasNext()) {
            InputStream stream = null;

            Sprite sprite;
            try {
               try {
                  stream = Gdx.files.internal(spriteName + ".sprite").read();
                  byte[] bytes = readBytes(stream, spriteName + ".sprite");
                  SpriteData data = SpriteData.load(new DataReader(bytes), spriteName + ".sprite", imageName);
                  sprite = new Sprite(data);
               } catch (Exception e) {
                  e.printStackTrace();
                  String message = "getSprite errpr! img=" + imageName + "sprite=" + spriteName;
                  System.out.println("Log : " + message);
                  // A failed load is not cached, so the next call tries the file again.
                  return null;
               }
            } finally {
               if (stream != null) {
                  try {
                     stream.close();
                  } catch (IOException e) {
                     e.printStackTrace();
                  }
               }

            }

            cache.add(new CacheEntry(sprite, spriteName + imageName, (byte)0));
            return sprite;
         }

         entry = (CacheEntry)iterator.next();
      } while(!entry.key.equals(spriteName + imageName));

      return (Sprite)entry.resource;
   }

   public static String resolvePath(String path) {
      return pathPrefix != null ? pathPrefix + "\\" + path : path;
   }

   /**
    * Reads the stream to its end into a growing buffer, returns an array of exactly the bytes
    * read, and closes the stream in every case.
    */
   private static byte[] readBytes(InputStream stream, String fileName) {
      byte[] buffer = new byte[1024];
      int total = 0;

      try {
         while(true) {
            // Fills only the unused tail of the buffer.
            int read = stream.read(buffer, total, buffer.length - total);
            if (read == -1) {
               break;
            }

            total += read;
            // Doubling when full keeps the requested length above zero; for example, after 1024
            // bytes the buffer grows to 2048 before the next read.
            if (total == buffer.length) {
               byte[] grown = new byte[buffer.length * 2];
               System.arraycopy(buffer, 0, grown, 0, total);
               buffer = grown;
            }
         }
      } catch (IOException e) {
         // getSprite's catch turns this unchecked exception into a null return.
         throw new GdxRuntimeException("Error reading file: " + fileName, e);
      } finally {
         if (stream != null) {
            try {
               stream.close();
            } catch (IOException ignored) {
            }
         }

      }

      byte[] result;
      // For example, 1500 bytes in a 2048-byte buffer yields a 1500-byte copy.
      if (total < buffer.length) {
         byte[] trimmed = new byte[total];
         System.arraycopy(buffer, 0, trimmed, 0, total);
         result = trimmed;
      } else {
         result = buffer;
      }

      return result;
   }

   /**
    * The key is the resolved name without ".png"; the extension is added only when the Texture is
    * constructed.
    */
   public static Texture getTexture(String name) {
      name = resolvePath(name);
      Iterator iterator = cache.iterator();

      CacheEntry entry;
      do {
         if (!iterator.hasNext()) {
            Texture texture = null;

            try {
               texture = new Texture(name + ".png");
            } catch (Exception e) {
               e.printStackTrace();
               String message = "getImageText errpr! img=" + name + ".png";
               System.out.println(message);
               return null;
            }

            cache.add(new CacheEntry(texture, name, (byte)0));
            return texture;
         }

         entry = (CacheEntry)iterator.next();
      } while(!entry.key.equals(name));

      return (Texture)entry.resource;
   }
}
