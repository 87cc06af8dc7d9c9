/*
 * Cancel button of noticeDialog. Once overlay is null, activeStage and render fall back to the
 * panel stack or mainPanel.
 */
package game;

import app.ui.action.Action;

/**
 * Only nulls the owner's overlay. The index argument plays no part.
 */
final class NoticeCancelListener extends Action {
   final PlayScreen owner;

   NoticeCancelListener(PlayScreen owner, String name) {
      super(name);
      this.owner = owner;
   }

   @Override
   public final void run(int index) {
      this.owner.overlay = null;
   }
}
