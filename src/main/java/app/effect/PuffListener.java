package app.effect;

/** Optional listener held by a {@link Puff}. */
public interface PuffListener {
}
