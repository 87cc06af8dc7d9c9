/*
 * Runnable that calls returnToMenu on the PlayScreen it was built with, each time it is run.
 */
package game;

final class ReturnToMenuRunnable implements Runnable {

    final PlayScreen screen;

    ReturnToMenuRunnable(PlayScreen screen) {
        this.screen = screen;
    }

    /**
     * Each run sends the screen back to the menu, nothing else.
     */
    @Override
    public final void run() {
        this.screen.returnToMenu();
    }
}
