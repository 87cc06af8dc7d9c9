/*
 * Parsed frame record: id, bounds, drawable patches and extra rectangles.
 */
package game.sprite;

final class Frame {
    int id;
    Rect bounds;
    Patch[] patches ;
    Rect[] rects ;
}
