/*
 * One piece of a frame; draw uses x and y as tileset and texture indices.
 */
package game.sprite;

final class Patch {
    short x;
    short y;
    byte flags;
    short width;
    short height;
}
