/*
 * Runs when the popup fade ends. It re-enables popup input, then goes to state 8 and shows a
 * rewarded ad if one is loaded, otherwise returns to state 0.
 */
package game;

import app.tween.TweenListener;

final class FadeCallback implements TweenListener {
   final FadeOutListener owner;

   FadeCallback(FadeOutListener owner) {
      this.owner = owner;
   }

   @Override
   public final void onFinished(int index) {
      this.owner.owner.popupRoot.setInteractive(true);
      if (this.owner.owner.rewardAds.loaded) {
         this.owner.owner.setState(8);
         this.owner.owner.rewardAds.showRewarded();
      } else {
         this.owner.owner.setState(0);
      }
   }
}
