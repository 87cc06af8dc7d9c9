/*
 * OK button of confirmDialog. Instead of switching state, it starts a fade on popupRoot through
 * PlayScreen.fadeOutPopup.
 */
package game;

import app.ui.action.Action;

final class HidePopupListener extends Action {
   final PlayScreen owner;

   HidePopupListener(PlayScreen owner, String name) {
      super(name);
      this.owner = owner;
   }

   @Override
   public final void run(int index) {
      // Calls fadeOutPopup on the owner, ignoring the index.
      this.owner.fadeOutPopup();
   }
}
