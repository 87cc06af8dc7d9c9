/*
 * Button action that fades popupRoot from 1 to 0 and hands the finish to FadeCallback.
 */
package game;

import app.tween.Fade;
import app.ui.action.Action;

final class FadeOutListener extends Action {
   final PlayScreen owner;

   FadeOutListener(PlayScreen owner, String name) {
      super(name);
      this.owner = owner;
   }

   @Override
   public final void run(int index) {
      Fade fade = new Fade(this.owner.popupRoot, 1.0F, 0.0F, 10);
      // Input stays off during the fade; FadeCallback turns it back on.
      this.owner.popupRoot.setInteractive(false);
      fade.setListener(new FadeCallback(this));
      GameApp.addTween(fade);
   }
}
