// Stand-in for the rewarded-video ad service whose `loaded` flag and showRewarded() the game
// reads. No ad network exists here, so no ad is ever loaded and none is shown.
package ads;

public class RewardAds {
    public boolean loaded;

    public void showRewarded() {
    }
}
