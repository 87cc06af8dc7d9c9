/*
 * OK button of noticeDialog. It performs the same single assignment as the cancel button, so both
 * choices close the dialog in the same way.
 */
package game;

import app.ui.action.Action;

/**
 * Only nulls the owner's overlay, closing whatever panel was shown.
 */
final class NoticeOkListener extends Action {
   final PlayScreen owner;

   NoticeOkListener(PlayScreen owner, String name) {
      super(name);
      this.owner = owner;
   }

   @Override
   public final void run(int index) {
      this.owner.overlay = null;
   }
}
