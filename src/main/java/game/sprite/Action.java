/*
 * Frame sequence of one action; times is filled only for mode 1.
 */
package game.sprite;

final class Action {
    int mode;
    short indices[] ;
    int times[];
}
