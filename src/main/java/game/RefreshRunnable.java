package game;

final class RefreshRunnable implements Runnable {

    final PlayScreen screen;

    RefreshRunnable(PlayScreen screen) {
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
