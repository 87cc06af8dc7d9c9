/*
 * Button action that mutes when volume is above zero and otherwise sets volume 5, then shows frame
 * 59 when sound is on or 60 when muted.
 */
package game;

import app.ui.action.Action;

final class ToggleSoundListener extends Action {
   final PlayScreen owner;

   ToggleSoundListener(PlayScreen owner, String name) {
      super(name);
      this.owner = owner;
   }

   @Override
   public final void run(int index) {
      SoundManager.setVolume(SoundManager.getVolume() > 0 ? 0 : 5);
      this.owner.soundSprite.setFrame(SoundManager.getVolume() > 0 ? 59 : 60);
   }
}
