/*
 * Pairs a disposable cached resource with the key that AssetLoader matches against.
 */
package game;

import com.badlogic.gdx.utils.Disposable;

public final class CacheEntry {
   String key;
   Disposable resource;

   private CacheEntry(Disposable resource, String key) {
      this.resource = resource;
      this.key = key;
   }

   CacheEntry(Disposable resource, String key, byte ignored) {
      this(resource, key);
   }
}
