/*
 * Cancel button of exchangeDialog. With overlay cleared, activeStage falls back to the panel
 * stack, so input and drawing return to the panels beneath.
 */
package game;

import app.ui.action.Action;

/**
 * Only nulls the owner's overlay, like ClearOverlayListener.
 */
final class ExchangeCancelListener extends Action {
   final PlayScreen owner;

   ExchangeCancelListener(PlayScreen owner, String name) {
      super(name);
      this.owner = owner;
   }

   @Override
   public final void run(int index) {
      this.owner.overlay = null;
   }
}
