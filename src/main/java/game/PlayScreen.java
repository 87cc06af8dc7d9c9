/*
 * Runs everything outside the board itself: a stepwise loader, a state machine of menu panels, and
 * routing of draw and touch events between those panels and the block board. isFinished is called
 * repeatedly and each call advances loadStep by one, building atlases, the board and every panel
 * before it picks the first state. setState turns a state number into a UIScreen stack. render
 * draws the board or the menu backdrop and then that stack. Small Action classes call back in for
 * back, purchase, lottery and level start, while GameApp statics hold the saved progress.
 */
package game;

import app.blocks.GameScreen;
import app.effect.AnimatedSprite;
import app.effect.FinishListener;
import app.effect.ImageSprite;
import app.effect.NumberLabel;
import app.effect.Sequence;
import app.effect.TextLabel;
import game.sprite.Sprite;
import app.tween.Fade;
import app.ui.UIScreen;
import app.ui.widget.Alignment;
import app.ui.widget.Bounds;
import app.ui.widget.LabelWidget;
import app.ui.widget.NumberInput;
import app.ui.widget.PressButton;
import app.ui.widget.TwoStateButton;

import android.util.Log;

import ads.RewardAds;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;

/**
 * Scene that drives the menu, shop, energy, lottery, purchase and result panels around the block
 * board. The int state decides which panels are stacked in activePanels. Only the last panel in
 * that stack receives touch input, or overlay when it is set.
 */
public final class PlayScreen implements game.GameScreen {

    /**
     * Static, so the atlases load once and every instance shares them. isFinished fetches them only
     * while they are still null.
     */
    public static Sprite atlas;
    /**
     * Loaded in step 3 of isFinished, one step after atlas. Because the field is static, a rerun
     * of the loader finds it already set and skips the load.
     */
    public static Sprite gemAtlas;
    /**
     * State entered at the end of loading when the lottery is not shown. It is read once there and
     * reset to 0.
     */
    public static int pendingScene = 0;
    /**
     * Buy button of popupRoot, wired to BuyUpgradeListener. It sits at x 380, 25 px below the
     * screen centre, opposite the cancel button at x 80.
     */
    private PressButton buyButton;
    /**
     * A three-digit label created with the shop panel and also added to energyPanel, so one number
     * shows on both. layoutHud writes GameApp.getEnergy into it each time state 15 or 16 is
     * entered.
     */
    private NumberLabel coinLabel;
    /**
     * An atlas frame 20 widget added to both the shop and the energy panel. Its x starts at 0 and
     * is only set properly once layoutHud places it beside coinLabel.
     */
    private LabelWidget hudCounter;
    /**
     * Shown alone in state 15 and faded in from alpha 0 to 1 each time that state is entered.
     */
    UIScreen shopPanel;
    /**
     * Shown alone in state 16 and under buyOverlay in state 23. Its rows come from
     * GameApp.energyPacks.
     */
    UIScreen energyPanel;
    /**
     * Its interactive flag is set in two places: from GameApp.savedLevel when loading ends, and
     * from GameApp.tutorialStep on every entry to state 0. The later call decides.
     */
    private PressButton continueButton;
    /**
     * Five-digit label on the main panel showing GameApp.points. It is refreshed at the end of
     * loading and on every entry to state 0.
     */
    NumberLabel hudLabel;
    /**
     * Four-digit label on the main panel showing GameApp.energy. It is refreshed at the same two
     * points as hudLabel.
     */
    private NumberLabel energyLabel;
    /**
     * Index of the next loading step. run sets it back to 0 so the whole loader can run
     * again.
     */
    private int loadStep;
    /**
     * State in effect before the last real change. goBack uses it to return from the shop, energy
     * and input panels.
     */
    private int previousState;
    /**
     * Phone number entry panel shown in state 17. It is built once in loading step 9.
     */
    private UIScreen inputPanel;
    /**
     * Visible within the package so InputConfirmListener can read its text. setState(17) clears
     * it, so a number typed earlier never survives reopening the panel.
     */
    NumberInput phoneField;
    /**
     * OK button of exchangeDialog, wired to ClearShow6Listener. It is rebuilt along with the
     * dialog on every pass of loading step 9.
     */
    private PressButton confirmButton;
    /**
     * tipLabelA and tipLabelB are four-digit labels on exchangeDialog, centred at x 170 and x 302,
     * 10 px above the screen middle.
     */
    private NumberLabel tipLabelA;
    private NumberLabel tipLabelB;
    /**
     * Three-digit label on sharePanel. Entering state 12 sets its text to a plus sign followed by
     * GameApp.getEnergy, for example +35.
     */
    private NumberLabel rewardCoinLabel;
    private UIScreen sharePanel;
    /**
     * Sprite of the sound toggle on sharePanel. setState(12) picks its frame from the current
     * volume.
     */
    AnimatedSprite soundSprite;
    /**
     * Shown in state 24, which startGame enters for every third level after the first instead of
     * starting it.
     */
    private UIScreen passPanel;
    /**
     * Shown alone in state 10 and under buyOverlay in state 21. Its close button goes to the main
     * menu through FailCloseListener.
     */
    private UIScreen failPanel;
    /**
     * Built once by buildBuyPanel. It is the top, touch-receiving panel in states 19, 21 and 23,
     * and the only panel in state 20.
     */
    private UIScreen buyOverlay; // buy payment panel
    /**
     * Body image of buyOverlay. setSkinState swaps its texture among the body textures below.
     */
    private ImageSprite coinImage;
    /**
     * Header image of buyOverlay. setSkinState swaps it among the three head textures.
     */
    private ImageSprite rewardImage;
    /**
     * The body and head textures are all loaded once in buildBuyPanel and are only swapped
     * afterwards, never reloaded.
     */
    private Texture luckyBody;
    /**
     * Created in loading step 6. Its visible flag decides whether render draws the board or the
     * menu backdrop; setState, startGame and resumeGame all change that flag.
     */
    public GameScreen blocksScreen;
    private Texture lottery3Body;
    private Texture lottery10Body;
    private Texture gift2Body;
    private Texture gift4Body;
    private Texture gift6Body;
    private Texture gift8Body;
    private Texture gift10Body;
    private Texture giftHead;
    private Texture luckyHead;
    private Texture lotteryHead;
    /**
     * Shown alone in state 18. Its widget coordinates assume a 480 by 800 layout.
     */
    private UIScreen buyHintPanel;
    /**
     * Only setState touches it, choosing its frame from the sound volume when state 4 or 14 is
     * entered.
     */
    private AnimatedSprite bonusAnim;
    /**
     * Lottery ring shown in state 22. buildLotteryPanel fills it once and returns early on later
     * calls.
     */
    private UIScreen lotteryPanel;
    /**
     * Moves circleSprite through twelve steps, one per ring cell, in the same order as reelImages.
     * It is registered with app as an effect when the panel is built.
     */
    Sequence lotterySequence;
    private BitmapFont lotteryFont;
    /**
     * Four-digit count of stored lottery tries. It is set from GameApp.getLotteryTries at build
     * time and by refreshLotteryTries afterwards.
     */
    private NumberLabel lotteryTriesLabel;
    /**
     * The spin button. Visible within the package because the buy-tries listeners make it
     * interactive before asking for a purchase.
     */
    PressButton startButton;
    private PressButton tryThreeButton;
    private PressButton tryTenButton;
    /**
     * Shows the spin result. spinLottery clears it with setLines(null) at the start of every spin.
     */
    TextLabel resultLabel;
    public UIScreen menuPanel;
    public UIScreen exitPanel;
    public UIScreen confirmDialog;
    public UIScreen noticeDialog;
    public UIScreen exchangeDialog;
    public UIScreen promptDialog;
    /**
     * Modal panel above the stack. While it is set, it takes every touch in preference to
     * activePanels and is drawn after them. The notice and exchange listeners clear it.
     */
    public UIScreen overlay;
    /**
     * Cell images in ring order 0 to 11, matching the sequence steps and the prize thresholds in
     * spinLottery.
     */
    ImageSprite[] reelImages;
    private UIScreen inventoryPanel;
    /**
     * Menu panel drawn behind every state except 15, 16 and board time. It is the touch target
     * whenever activePanels is null, and the lower panel in state 19.
     */
    UIScreen mainPanel;
    private UIScreen startPanel;
    private UIScreen helpPanel;
    private UIScreen settingsPanel;
    /**
     * Panels drawn bottom to top for the current state. When non-null it must hold at least one
     * entry, because activeStage reads the last element.
     */
    UIScreen[] activePanels;
    /**
     * Starts at 0, like previousState, so a first call of setState(0) changes nothing and runs
     * none of case 0.
     */
    private int state;
    /**
     * Frame 0 of atlas, centred on the screen. It is created in loading step 4 and drawn at full
     * alpha behind the main panel.
     */
    private AnimatedSprite background;
    /**
     * Tiled purchase popup built in step 9. No state puts it in activePanels; fadeOutPopup fades
     * it from alpha 1 to 0.
     */
    UIScreen popupRoot;
    /**
     * Atlas widget at the popup's centre x, 30 px above its centre y.
     */
    private LabelWidget buyCounter;
    /**
     * Two four-digit labels added to popupRoot without positions of their own.
     */
    private LabelWidget[] buyCounterDigits;

    /**
     * False while a level waits behind the pass panel. resumeGame starts that level only while
     * this is false, then sets it back to true.
     */
    private boolean needsStart = true;
    /**
     * Written by startGame and by continueGame's restore branch. resumeGame starts this level.
     */
    private int startedLevel = 1; // 1-based level number
    /**
     * Three labels along the shop footer. It stays null until the shop block of step 9 runs, so
     * layoutHud needs that block done.
     */
    private NumberLabel[] rewardLabels = null;
    /**
     * -1 until a purchase type is chosen. requestPurchase receives this field, so a pay press
     * before any choice sends -1.
     */
    int currentSkin = -1;
    /**
     * Applied to every sprite of buyOverlay, so at the value 1 the overlay is drawn at texture
     * size.
     */
    private float scale = 1.0f;
    /**
     * Index of the last prize drawn by spinLottery, in the same 0..11 cell order as reelImages. It
     * is -1 until the first spin.
     */
    int prizeIndex = -1;
    /**
     * Set while a spin runs, so a second press cannot start another one. It is cleared by
     * resetLotteryBusy and when leaving the lottery with back.
     */
    boolean lotteryBusy = false;
    /**
     * Positions of the two purchase buttons. They are kept so refreshLotteryTries can move
     * tryTenButton between them after the panel is built.
     */
    private int tryThreeX = 0;
    private int tryThreeY = 0;
    private int tryTenX = 0;
    private int tryTenY = 0;
    /**
     * Given to the lottery sequence when it is created and attached again at every spin, because
     * goBack detaches it.
     */
    FinishListener finishListener = new PrizeCallback(this);
    /**
     * The owning GameApp, used for effects, sprite bursts, pause and purchase requests.
     */
    public GameApp app;
    RewardAds rewardAds = new RewardAds();

    /**
     * Only stores the app. Atlases, panels and the board come later from isFinished, so render and
     * touch calls need loading to have passed step 9, where mainPanel is built.
     */
    public PlayScreen(GameApp application) {
        this.app = application;
    }

    /**
     * Re-enables spinning. goBack from state 22 clears the flag the same way when the player
     * leaves the ring.
     */
    void resetLotteryBusy() {
        lotteryBusy = false;
    }

    /**
     * Draws a prize, spends one stored try if there is one, and runs the highlight around the
     * ring. It does nothing while a spin is already running. A spin goes ahead even with zero
     * tries left; the count just never goes below zero.
     */
    void spinLottery() {
        if (!lotteryBusy) {
            // Clears the previous result text before the new spin.
            resultLabel.setLines(null);
            lotteryBusy = true;
            // cumulative prize weights out of 1000
            int[] thresholds = new int[13];
            // thresholds[0] stays 0, so cell i wins when thresholds[i] <= roll < thresholds[i +
            // 1]. Band widths are: cell 0 60, cell 1 150, cell 2 50, cell 3 130, cell 4 80, cell 5
            // 50, cell 6 15, cell 7 10, cell 8 5, cell 9 100, cell 10 200, cell 11 150. The array
            // must stay ascending and hold one more entry than there are cells.
            thresholds[1] = 60;
            thresholds[2] = 210;
            thresholds[3] = 260;
            thresholds[4] = 390;
            thresholds[5] = 470;
            thresholds[6] = 520;
            thresholds[7] = 535;
            thresholds[8] = 545;
            thresholds[9] = 550;
            thresholds[10] = 650;
            thresholds[11] = 850;
            thresholds[12] = 1000;
            // MathUtils.random(int) includes both ends, so roll lies in 0..999. Example: a roll
            // of 300 falls in 260..389 and gives prizeIndex 3.
            int roll = MathUtils.random(thresholds[thresholds.length - 1] - 1);
            // The last threshold is 1000 and roll stays below it, so exactly one band matches and
            // prizeIndex is set on every spin. Example: roll 549 lies in 545 to 549 and gives cell
            // 8.
            for (int i = 0; i < thresholds.length - 1; i++) {
                if (roll >= thresholds[i] && roll < thresholds[i + 1]) {
                    prizeIndex = i;
                    break;
                }
            }
            // The lower count is saved before the animation starts, so a spent try stays spent
            // even if the spin never finishes.
            int tries = GameApp.getLotteryTries();
            if (tries > 0) {
                tries--;
                GameApp.setLotteryTries(tries);
                GameApp.saveGame();
                refreshLotteryTries();
            }
            // Random starting cell, 0..11 inclusive.
            int start = MathUtils.random(11);
            // two full rounds from the start cell, then on to the prize cell
            int steps = 12 - start + 24 + prizeIndex + 1;
            // Attached on every spin because leaving the lottery with back sets the listener to
            // null.
            lotterySequence.setListener(finishListener);
            // steps is chosen so that start + steps - 1 equals 36 + prizeIndex, which is
            // prizeIndex modulo 12. Example: start 5 and prizeIndex 3 give 12 - 5 + 24 + 3 + 1 =
            // 35 steps, and 5 + 35 - 1 = 39 = 36 + 3.
            lotterySequence.run(start, steps);
        }
    }

    /**
     * Called by HidePopupListener. The fade only changes popupRoot's alpha; what happens after it
     * ends is left to PopupHiddenListener.
     */
    void fadeOutPopup() {
        // Fades popupRoot from alpha 1 to 0. PopupHiddenListener is attached to this fade.
        Fade fade = new Fade(popupRoot, 1.0f, 0.0f, 6);
        fade.setListener(new PopupHiddenListener(this));
        GameApp.addTween(fade);
    }

    /**
     * Used by FailCloseListener. Entering state 0 refreshes the score, energy and continue button
     * and hides the board, but nothing happens when the state is already 0.
     */
    void showMainMenu() {
        setState(0);
    }

    /**
     * Refreshes the coin total and item counts shown on the shop and energy panels. It needs the
     * shop panel built in isFinished, where coinLabel, hudCounter and rewardLabels are created.
     * hudCounter is placed just right of the coin digits: with the label 60 wide and the counter
     * 40 wide, its x is 120 + 60 + 20 + 5 = 205.
     */
    final void layoutHud() {
        // coinLabel is fed the energy total, so the shop and the energy panel both show energy
        // here.
        coinLabel.setNumber(GameApp.getEnergy());
        // getY keeps the counter at its current height. Only x is recomputed, from coinLabel's
        // current width.
        hudCounter.setPosition(120.0f + coinLabel.getWidth() + hudCounter.getWidth() / 2 + 5.0f, hudCounter.getY());
        // rewardLabels has three entries, so GameApp.itemCounts must hold at least three.
        for (int i = 0; i < rewardLabels.length; i++) {
            // Footer labels follow itemCounts indices 0, 1 and 2 from left to right.
            rewardLabels[i].setNumber(GameApp.itemCounts[i]);
        }
    }

    /**
     * Builds the purchase overlay once; later calls return at once. setSkinState swaps textures
     * loaded here, so this must run before it.
     */
    private void buildBuyPanel() {
        if (buyOverlay != null) {
            return;
        }
        buyOverlay = new UIScreen();
        buyOverlay.tiled = true;
        // All eleven body and head textures are loaded here at once. setSkinState later only
        // points coinImage and rewardImage at them.
        luckyBody = new Texture(Gdx.files.internal("buybodylucky.png"));
        lottery3Body = new Texture(Gdx.files.internal("buybodylottery3.png"));
        lottery10Body = new Texture(Gdx.files.internal("buybodylottery10.png"));
        gift2Body = new Texture(Gdx.files.internal("buybodygift2.png"));
        gift4Body = new Texture(Gdx.files.internal("buybodygift4.png"));
        gift6Body = new Texture(Gdx.files.internal("buybodygift6.png"));
        gift8Body = new Texture(Gdx.files.internal("buybodygift8.png"));
        gift10Body = new Texture(Gdx.files.internal("buybodygift10.png"));
        giftHead = new Texture(Gdx.files.internal("buyheadgift.png"));
        luckyHead = new Texture(Gdx.files.internal("buyheadlucky.png"));
        lotteryHead = new Texture(Gdx.files.internal("buyheadlottery.png"));
        Texture bgTexture = new Texture(Gdx.files.internal("buybg.png"));
        ImageSprite bgSprite = new ImageSprite(bgTexture);
        bgSprite.setScale(scale, scale);
        // Centers the scaled background horizontally and sets it 50 px below the vertical center.
        // Example: a screen 480 wide with a background 400 wide gives bgX 40. Every other part of
        // the overlay is placed relative to bgX and bgY.
        int bgX = (GameApp.screenWidth - (int) bgSprite.getWidth()) / 2;
        int bgY = (GameApp.screenHeight - (int) bgSprite.getHeight()) / 2 - 50;
        LabelWidget bgWidget = new LabelWidget(bgSprite);
        bgWidget.setPosition(bgX, bgY);
        buyOverlay.add(bgWidget);
        // The body image changes with the purchase type through setSkinState and starts on the
        // lucky texture.
        coinImage = new ImageSprite(luckyBody);
        coinImage.setScale(scale, scale);
        LabelWidget coinWidget = new LabelWidget(coinImage);
        // The body image sits 5 px right of and 110 px above the background's corner.
        coinWidget.setPosition(bgX + 5, bgY + 110);
        buyOverlay.add(coinWidget);
        Texture doTexture = new Texture(Gdx.files.internal("buydo.png"));
        ImageSprite doSprite = new ImageSprite(doTexture);
        doSprite.setScale(scale, scale);
        // Pay button numbered 1. PayOkListener resends currentSkin when it is pressed.
        PressButton doButton = new PressButton(1, new PayOkListener(this, "ok"), doSprite);
        // Centred on the background: bgX plus half the background width minus half the button
        // width, 40 px above bgY. Example: bgX 40, a background 400 wide and a button 160 wide
        // give 40 + 200 - 80 = 160.
        doButton.setPosition(((int) bgSprite.getWidth()) / 2 + bgX - doButton.getWidth() / 2, bgY + 40);
        buyOverlay.add(doButton);
        // Header image, also swapped by setSkinState.
        rewardImage = new ImageSprite(luckyHead);
        rewardImage.setScale(scale, scale);
        LabelWidget headWidget = new LabelWidget(rewardImage);
        // Its y is bgY + background height - header height + 145, so the header's top edge lands
        // 145 px above the background's top. It also starts 25 px left of bgX.
        headWidget.setPosition(bgX - 25, bgY + ((int) bgSprite.getHeight()) - rewardImage.getHeight() + 145.0f);
        buyOverlay.add(headWidget);
        Texture closeTexture = new Texture(Gdx.files.internal("buyclose.png"));
        ImageSprite closeSprite = new ImageSprite(closeTexture);
        closeSprite.setScale(scale, scale);
        PressButton closeButton = new PressButton(0, new PayCloseListener(this, "close"), closeSprite);
        // Close button 70 px in from the background's right edge and 80 px below its top.
        closeButton.setPosition(bgX + ((int) bgSprite.getWidth()) - 70, bgY + ((int) bgSprite.getHeight()) - 80);
        buyOverlay.add(closeButton);
    }

    /**
     * Input target: overlay first, then the top of activePanels, then mainPanel when no stack
     * is set.
     */
    private UIScreen activeStage() {
        return overlay != null ? overlay : activePanels == null ? mainPanel : activePanels[activePanels.length - 1];
    }

    /**
     * Builds the lottery ring once. Cells are added clockwise around a 4 x 4 grid: 0-3 along the
     * top row left to right, 4-6 down the right column, 7-9 along the bottom row right to left,
     * and 10-11 up the left column. Each addStep follows the same order, so a step index in the
     * sequence matches the cell index used by prizeIndex and the thresholds.
     */
    private void buildLotteryPanel() {
        if (lotteryPanel != null) {
            return;
        }
        lotteryPanel = new UIScreen();
        // Created before any cell exists. addStep is then called once per cell in ring order,
        // which ties each step index to a cell index.
        lotterySequence = new Sequence(finishListener);
        Texture circleTexture = new Texture(Gdx.files.internal("lotterycircle.png"));
        ImageSprite circleSprite = new ImageSprite(circleTexture);
        reelImages = new ImageSprite[12];
        // Indexed by cell. Some files appear at more than one cell, so a prize is identified by
        // its index, not by its image.
        String[] reelNames = {"lottery0.png", "lottery1.png", "lottery2.png", "lottery3.png", "lottery4.png", "lottery5.png", "lottery2.png", "lottery7.png", "lottery4.png", "lottery0.png", "lottery10.png", "lottery11.png"};
        // Grid spacing comes from the first image only, and every cell is assumed to be that size.
        // Columns sit at baseX + 25 + k * (width + 25) and rows at topY - 25 - k * (height + 25).
        Texture reelTexture = new Texture(Gdx.files.internal(reelNames[0]));
        int width = reelTexture.getWidth();
        int height = reelTexture.getHeight();
        Texture panelTexture = new Texture(Gdx.files.internal("lotterybg.png"));
        ImageSprite panelSprite = new ImageSprite(panelTexture);
        LabelWidget panelWidget = new LabelWidget(panelSprite);
        // The background is centred on the screen and raised 15 px. Its corner becomes baseX and
        // baseY for every cell.
        panelWidget.setPosition(GameApp.screenWidth / 2 - panelTexture.getWidth() / 2, GameApp.screenHeight / 2 - panelTexture.getHeight() / 2 + 15);
        lotteryPanel.add(panelWidget);
        int baseX = (int) panelWidget.getX();
        int baseY = (int) panelWidget.getY();
        // 120 px below the top edge of the background.
        int topY = baseY + panelWidget.getHeight() - 120;
        // reel 0
        reelImages[0] = new ImageSprite(reelTexture);
        LabelWidget reelWidget0 = new LabelWidget(reelImages[0]);
        reelWidget0.setPosition(baseX + 25, topY - 25);
        lotteryPanel.add(reelWidget0);
        // The highlight circle is offset by -10 in x and -12 in y from each cell's position.
        lotterySequence.addStep(circleSprite, reelWidget0.getX() + -10.0f, reelWidget0.getY() + -12.0f);
        // reel 1
        Texture reelTexture1 = new Texture(Gdx.files.internal(reelNames[1]));
        reelImages[1] = new ImageSprite(reelTexture1);
        LabelWidget reelWidget1 = new LabelWidget(reelImages[1]);
        reelWidget1.setPosition(baseX + width + 50, topY - 25);
        lotteryPanel.add(reelWidget1);
        lotterySequence.addStep(circleSprite, reelWidget1.getX() + -10.0f, reelWidget1.getY() + -12.0f);
        // reel 2
        Texture reelTexture2 = new Texture(Gdx.files.internal(reelNames[2]));
        reelImages[2] = new ImageSprite(reelTexture2);
        LabelWidget reelWidget2 = new LabelWidget(reelImages[2]);
        reelWidget2.setPosition(width * 2 + baseX + 75, topY - 25);
        lotteryPanel.add(reelWidget2);
        lotterySequence.addStep(circleSprite, reelWidget2.getX() + -10.0f, reelWidget2.getY() + -12.0f);
        // reel 3
        Texture reelTexture3 = new Texture(Gdx.files.internal(reelNames[3]));
        reelImages[3] = new ImageSprite(reelTexture3);
        LabelWidget reelWidget3 = new LabelWidget(reelImages[3]);
        // Example: cells 80 wide put the four columns at baseX + 25, 130, 235 and 340. Cells 80
        // high put the rows at topY - 25, topY - 130, topY - 235 and topY - 340.
        reelWidget3.setPosition(width * 3 + baseX + 100, topY - 25);
        lotteryPanel.add(reelWidget3);
        lotterySequence.addStep(circleSprite, reelWidget3.getX() + -10.0f, reelWidget3.getY() + -12.0f);
        // reel 4
        Texture reelTexture4 = new Texture(Gdx.files.internal(reelNames[4]));
        reelImages[4] = new ImageSprite(reelTexture4);
        LabelWidget reelWidget4 = new LabelWidget(reelImages[4]);
        reelWidget4.setPosition(width * 3 + baseX + 100, (topY - height - 50));
        lotteryPanel.add(reelWidget4);
        lotterySequence.addStep(circleSprite, reelWidget4.getX() + -10.0f, reelWidget4.getY() + -12.0f);
        // reel 5
        Texture reelTexture5 = new Texture(Gdx.files.internal(reelNames[5]));
        reelImages[5] = new ImageSprite(reelTexture5);
        LabelWidget reelWidget5 = new LabelWidget(reelImages[5]);
        reelWidget5.setPosition(width * 3 + baseX + 100, topY - height * 2 - 75);
        lotteryPanel.add(reelWidget5);
        lotterySequence.addStep(circleSprite, reelWidget5.getX() + -10.0f, reelWidget5.getY() + -12.0f);
        // reel 6
        Texture reelTexture6 = new Texture(Gdx.files.internal(reelNames[6]));
        reelImages[6] = new ImageSprite(reelTexture6);
        LabelWidget reelWidget6 = new LabelWidget(reelImages[6]);
        reelWidget6.setPosition(width * 3 + baseX + 100, topY - height * 3 - 100);
        lotteryPanel.add(reelWidget6);
        lotterySequence.addStep(circleSprite, reelWidget6.getX() + -10.0f, reelWidget6.getY() + -12.0f);
        // reel 7
        Texture reelTexture7 = new Texture(Gdx.files.internal(reelNames[7]));
        reelImages[7] = new ImageSprite(reelTexture7);
        LabelWidget reelWidget7 = new LabelWidget(reelImages[7]);
        reelWidget7.setPosition(width * 2 + baseX + 75, topY - height * 3 - 100);
        lotteryPanel.add(reelWidget7);
        lotterySequence.addStep(circleSprite, reelWidget7.getX() + -10.0f, reelWidget7.getY() + -12.0f);
        // reel 8
        Texture reelTexture8 = new Texture(Gdx.files.internal(reelNames[8]));
        reelImages[8] = new ImageSprite(reelTexture8);
        LabelWidget reelWidget8 = new LabelWidget(reelImages[8]);
        reelWidget8.setPosition(baseX + width + 50, topY - height * 3 - 100);
        lotteryPanel.add(reelWidget8);
        lotterySequence.addStep(circleSprite, reelWidget8.getX() + -10.0f, reelWidget8.getY() + -12.0f);
        // reel 9
        Texture reelTexture9 = new Texture(Gdx.files.internal(reelNames[9]));
        reelImages[9] = new ImageSprite(reelTexture9);
        LabelWidget reelWidget9 = new LabelWidget(reelImages[9]);
        reelWidget9.setPosition(baseX + 25, topY - height * 3 - 100);
        lotteryPanel.add(reelWidget9);
        lotterySequence.addStep(circleSprite, reelWidget9.getX() + -10.0f, reelWidget9.getY() + -12.0f);
        // reel 10
        Texture reelTexture10 = new Texture(Gdx.files.internal(reelNames[10]));
        reelImages[10] = new ImageSprite(reelTexture10);
        LabelWidget reelWidget10 = new LabelWidget(reelImages[10]);
        reelWidget10.setPosition(baseX + 25, topY - height * 2 - 75);
        lotteryPanel.add(reelWidget10);
        lotterySequence.addStep(circleSprite, reelWidget10.getX() + -10.0f, reelWidget10.getY() + -12.0f);
        // reel 11
        Texture reelTexture11 = new Texture(Gdx.files.internal(reelNames[11]));
        reelImages[11] = new ImageSprite(reelTexture11);
        LabelWidget reelWidget11 = new LabelWidget(reelImages[11]);
        reelWidget11.setPosition(baseX + 25, topY - height - 50);
        lotteryPanel.add(reelWidget11);
        lotterySequence.addStep(circleSprite, reelWidget11.getX() + -10.0f, reelWidget11.getY() + -12.0f);
        // tries text
        lotteryFont = new BitmapFont(Gdx.files.internal("data/lotteryfont.fnt"), Gdx.files.internal("data/lotteryfont.png"), false);
        lotteryFont.getData().setScale(1.0f);
        String[] triesText = {"剩余次数:"};
        TextLabel triesLabel = new TextLabel(lotteryFont, triesText, 200);
        LabelWidget triesWidget = new LabelWidget(triesLabel);
        triesWidget.setPosition(baseX + width + 50 + 10, topY - height + 20);
        lotteryPanel.add(triesWidget);
        // Uses the shared static atlas, so loading step 2 must have run before this panel is
        // built.
        lotteryTriesLabel = new NumberLabel(atlas, 4);
        lotteryTriesLabel.setNumber(GameApp.getLotteryTries());
        LabelWidget triesNumberWidget = new LabelWidget(lotteryTriesLabel);
        triesNumberWidget.align = Alignment.Left;
        // The number sits 125 px right of and 30 px below the caption.
        triesNumberWidget.setPosition(triesWidget.getX() + 125.0f, triesWidget.getY() - 30.0f);
        lotteryPanel.add(triesNumberWidget);
        // buttons
        Texture threeTexture = new Texture(Gdx.files.internal("lotterythree.png"));
        ImageSprite threeSprite = new ImageSprite(threeTexture);
        tryThreeButton = new PressButton(100, new BuyThreeTriesListener(this, "try3"), threeSprite);
        // Both slots are remembered because refreshLotteryTries moves tryTenButton into the upper
        // slot when tries remain.
        tryThreeX = baseX + width + 50 + 25;
        // Example: with cells 80 high and the three-try image 60 high, the upper slot is at topY -
        // 185 and the lower at topY - 270, 85 px apart. Both slots use the three-try image height.
        tryThreeY = topY - height - 25 - threeTexture.getHeight() - 20;
        tryThreeButton.setPosition(tryThreeX, tryThreeY);
        lotteryPanel.add(tryThreeButton);
        Texture tenTexture = new Texture(Gdx.files.internal("lotteryten.png"));
        ImageSprite tenSprite = new ImageSprite(tenTexture);
        tryTenButton = new PressButton(100, new BuyTenTriesListener(this, "try10"), tenSprite);
        tryTenX = baseX + width + 50 + 25;
        // The lower slot is one button height plus 25 px below the upper slot.
        tryTenY = topY - height - 50 - threeTexture.getHeight() * 2 - 20;
        // Its position is set further down and depends on the try count.
        lotteryPanel.add(tryTenButton);
        Texture tryTexture = new Texture(Gdx.files.internal("lotterytry.png"));
        ImageSprite trySprite = new ImageSprite(tryTexture);
        startButton = new PressButton(100, new SpinLotteryListener(this, "start"), trySprite);
        // The start button uses the lower slot.
        startButton.setPosition(tryTenX, tryTenY);
        lotteryPanel.add(startButton);
        Texture closeTexture = new Texture(Gdx.files.internal("lotteryclose.png"));
        ImageSprite closeSprite = new ImageSprite(closeTexture);
        PressButton closeButton = new PressButton(100, new BackListener(this, "close"), closeSprite);
        // Placed from the screen width rather than the background: 110 px from the right edge and
        // 50 px above topY.
        closeButton.setPosition(GameApp.screenWidth - 110, topY + 50);
        lotteryPanel.add(closeButton);
        // Same visibility rule as refreshLotteryTries, so keep the two in step. With tries left
        // only the start button shows; with none, the two purchase buttons show.
        if (GameApp.getLotteryTries() > 0) {
            tryTenButton.setPosition(tryThreeX, tryThreeY);
            tryThreeButton.setVisible(false);
            tryTenButton.setVisible(false);
            startButton.setVisible(true);
        } else {
            tryTenButton.setPosition(tryTenX, tryTenY);
            startButton.setVisible(false);
            tryThreeButton.setVisible(true);
            tryTenButton.setVisible(true);
        }
        // result label
        BitmapFont resultFont = new BitmapFont(Gdx.files.internal("data/lotteryresult.fnt"), Gdx.files.internal("data/lotteryresult.png"), false);
        lotteryFont.getData().setScale(1.0f);
        String[] emptyText = {""};
        // Result text wraps at the background image's width.
        resultLabel = new TextLabel(resultFont, emptyText, (int) panelSprite.getWidth());
        LabelWidget resultWidget = new LabelWidget(resultLabel);
        resultWidget.setPosition(baseX + 80, topY - 305);
        lotteryPanel.add(resultWidget);
        // A zero-step run followed by stop leaves the sequence idle before it is registered with
        // the app.
        lotterySequence.run(0, 0);
        lotterySequence.stop();
        // Registered at layer -1 only after the idle run and stop above.
        app.addEffect(lotterySequence, -1);
    }

    @Override
    public final void hide() {
    }

    @Override
    public final void setState(int newState) {
        // Switching to the current state does nothing, so previousState only records real changes.
        // States not listed, such as 6 and 11, leave activePanels null, so only the main panel is
        // drawn and touched.
        if (newState != state) {
            activePanels = null;
            // previousState is written before state, so it holds the state being left. goBack
            // relies on this for the shop, energy and input panels.
            previousState = state;
            state = newState;
            switch (state) {
                case 0:
                    // Main menu: refreshes score and energy, enables continue once tutorialStep
                    // reaches 5, and takes drawing back from the board.
                    hudLabel.setNumber(GameApp.points);
                    energyLabel.setNumber(GameApp.energy);
                    continueButton.setInteractive(GameApp.tutorialStep >= 5);
                    blocksScreen.visible = false;
                    activePanels = null;
                    break;
                case 1:
                    // States 1, 2, 5 and 7 each show one panel with no extra setup.
                    activePanels = new UIScreen[]{this.startPanel};
                    break;
                case 2:
                    activePanels = new UIScreen[]{helpPanel};
                    break;
                case 3:
                    // The exit panel is hidden before its fade from alpha 0 to 1 begins.
                    // ShowExitPanelListener is attached to that fade.
                    exitPanel.setVisible(false);
                    Fade fade1 = new Fade(exitPanel, 0.0f, 1.0f, 10);
                    fade1.setListener(new ShowExitPanelListener(this));
                    GameApp.addTween(fade1);
                    activePanels = new UIScreen[]{exitPanel};
                    break;
                case 4:
                    // Frame 3 when the volume is above zero, frame 2 when muted.
                    bonusAnim.setFrame(SoundManager.getVolume() > 0 ? 3 : 2);
                    activePanels = new UIScreen[]{menuPanel};
                    break;
                case 5:
                    activePanels = new UIScreen[]{this.settingsPanel};
                    break;
                case 7:
                    activePanels = new UIScreen[]{this.inventoryPanel};
                    break;
                case 8:
                    // The board draws itself, and its panel is set as the input target.
                    blocksScreen.visible = true;
                    activePanels = new UIScreen[]{blocksScreen.getPanel()};
                    break;
                case 9:
                // States 9 and 13 share exitPanel but differ on back: from 9 it goes to state 12,
                // from 13 back to play in state 8.
                case 13:
                    activePanels = new UIScreen[]{exitPanel};
                    break;
                case 10:
                    activePanels = new UIScreen[]{failPanel};
                    break;
                case 12:
                    // Frame 59 when the volume is above zero, frame 60 when muted.
                    soundSprite.setFrame(SoundManager.getVolume() > 0 ? 59 : 60);
                    rewardCoinLabel.setText("+" + GameApp.getEnergy());
                    activePanels = new UIScreen[]{sharePanel};
                    break;
                // Same panel and frame choice as state 4, but back from 14 goes to state 12, while
                // back from 4 goes to state 0.
                case 14:
                    bonusAnim.setFrame(SoundManager.getVolume() > 0 ? 3 : 2);
                    activePanels = new UIScreen[]{menuPanel};
                    break;
                case 15:
                    // Labels are refreshed before the panel fades in.
                    layoutHud();
                    activePanels = new UIScreen[]{shopPanel};
                    shopPanel.setVisible(false);
                    Fade fade2 = new Fade(shopPanel, 0.0f, 1.0f, 10);
                    fade2.setListener(new ShowShopPanelListener(this));
                    GameApp.addTween(fade2);
                    break;
                case 16:
                    layoutHud();
                    activePanels = new UIScreen[]{energyPanel};
                    shopPanel.setVisible(false);
                    Fade fade3 = new Fade(energyPanel, 0.0f, 1.0f, 10);
                    fade3.setListener(new PanelShowListener(this));
                    GameApp.addTween(fade3);
                    break;
                case 17:
                    // The input box starts empty each time the panel opens.
                    phoneField.setText("");
                    activePanels = new UIScreen[]{inputPanel};
                    break;
                // goBack returns from here to previousState, or to the main menu when that was 23.
                case 18:
                    activePanels = new UIScreen[]{buyHintPanel};
                    break;
                case 19:
                    // The purchase overlay is stacked on another panel. Both are drawn, but only
                    // buyOverlay, the last entry, receives input.
                    activePanels = new UIScreen[]{mainPanel, buyOverlay};
                    break;
                case 20:
                    // setWinState enters this state after choosing a skin.
                    activePanels = new UIScreen[]{buyOverlay};
                    break;
                case 21:
                    // The fail panel stays drawn beneath the overlay but no longer takes touches,
                    // since only the last entry does.
                    activePanels = new UIScreen[]{failPanel, buyOverlay};
                    break;
                case 22:
                    activePanels = new UIScreen[]{lotteryPanel};
                    break;
                case 23:
                    // goBack checks for previousState 23 when leaving states 6, 15, 16 and 17, so
                    // back never returns to this stacked state.
                    activePanels = new UIScreen[]{energyPanel, buyOverlay};
                    break;
                case 24:
                    // Entered by startGame for levels 4, 7, 10 and so on, before those levels
                    // start.
                    activePanels = new UIScreen[]{passPanel};
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public final void render(SpriteBatch batch) {
        // Board and menu backdrop are drawn exclusively. The board draws while
        // blocksScreen.visible is set. Otherwise the background, layer-0 actors and main panel
        // draw, except in states 15 and 16, whose panels carry their own full-screen backdrop.
        if (blocksScreen.visible) {
            blocksScreen.draw(batch);
        } else if (state != 16 && state != 15) {
            background.drawWithAlpha(batch, 1.0f);
            app.drawEffects(0);
            mainPanel.draw(batch);
        }
        switch (state) {
            // In state 8 the board's panel is in activePanels for input but is not drawn here.
            case 8:
                break;
            default:
                if (activePanels != null) {
                    // Panels draw in array order, bottom first. Null entries are skipped, so an
                    // unbuilt panel does not stop the rest of the stack from drawing.
                    UIScreen[] panels = activePanels;
                    int length = panels.length;
                    for (int i = 0; i < length; i++) {
                        UIScreen panel = panels[i];
                        if (panel != null) {
                            panel.draw(batch);
                        }
                    }
                }
                // overlay draws last, above the whole stack.
                if (overlay != null) {
                    overlay.draw(batch);
                }
                break;
        }
    }

    /**
     * A win records skin 14, which matches no texture case and leaves the overlay images
     * unchanged, then shows the purchase overlay alone (state 20). A loss goes to state 11, which
     * has no panels of its own.
     */
    public final void setWinState(boolean isWin) {
        if (isWin) {
            setSkinState(14);
            setState(20);
        } else {
            setState(11);
        }
    }

    /**
     * Replaces the stack directly without changing state. The array must be non-empty because
     * activeStage reads its last entry.
     */
    public final void setStages(UIScreen[] panels) {
        this.activePanels = panels;
    }

    @Override
    public final boolean touchDown(int x, int y) {
        // The top panel gets the touch first. The board sees it only when that panel does not
        // consume it and the state is 8. The method returns false even when the board handled the
        // touch.
        UIScreen stage = activeStage();
        if (stage != null && stage.touchDown(x, y)) {
            return true;
        }
        if (this.state == 8) {
            blocksScreen.touchDown(x, y);
        }
        return false;
    }

    @Override
    public final void run() {
        // The next isFinished call reads step 0, which has no case. Real work resumes with sound
        // loading on the call after that.
        this.loadStep = 0;
    }

    /**
     * Levels 1, 2, 3, 5, 6, 8 and so on start at once. Levels 4, 7, 10 and every third one after
     * go to the pass panel first and start later through resumeGame. Example: level 7 gives (7 -
     * 1) % 3 = 0, so the pass panel shows.
     */
    public final void startGame(int level) {
        System.out.println("startGame " + level);
        if (level == 2) {
            boolean special = GameApp.gameTrial;
        }
        // Saved before branching, so resumeGame can start the held-back level later.
        this.startedLevel = level;
        // Level 1 is tested on its own because (1 - 1) % 3 is also 0.
        if (level == 1 || (level - 1) % 3 != 0) {
            this.needsStart = true;
            // The level is set up before the state change. visible is set again afterwards
            // because setState does nothing when the state is already 8.
            blocksScreen.startLevel(level);
            setState(8);
            blocksScreen.visible = true;
        } else {
            this.needsStart = false;
            // The board keeps its previous level until resumeGame calls startLevel.
            setState(24);
        }
    }

    @Override
    public final boolean touchUp(int x, int y) {
        // Release events go only to the top panel, never to the board.
        if (activeStage() != null) {
            return activeStage().touchUp(x, y);
        }
        return false;
    }

    /**
     * Chooses the body and header textures for the purchase overlay. 0 and 10-12 use the lucky
     * pair, 1 and 2 the lottery header, and 3-7 the gift header with five different bodies. Other
     * values only record currentSkin. buildBuyPanel must have run first.
     */
    public final void setSkinState(int skin) {
        this.currentSkin = skin;
        // Example with EnergyBuyListener, which passes index + 3: indices 0 to 4 give skins 3 to 7
        // and a gift body. Indices 5 and 6 give 8 and 9 and change no texture. Index 7 gives 10
        // and the lucky pair.
        switch (this.currentSkin) {
            case 0:
            case 10:
            case 11:
            case 12:
                coinImage.setTexture(luckyBody);
                rewardImage.setTexture(luckyHead);
                break;
            case 1:
                coinImage.setTexture(lottery3Body);
                rewardImage.setTexture(lotteryHead);
                break;
            case 2:
                coinImage.setTexture(lottery10Body);
                rewardImage.setTexture(lotteryHead);
                break;
            case 3:
                coinImage.setTexture(gift2Body);
                rewardImage.setTexture(giftHead);
                break;
            case 4:
                coinImage.setTexture(gift4Body);
                rewardImage.setTexture(giftHead);
                break;
            case 5:
                coinImage.setTexture(gift6Body);
                rewardImage.setTexture(giftHead);
                break;
            case 6:
                coinImage.setTexture(gift8Body);
                rewardImage.setTexture(giftHead);
                break;
            case 7:
                coinImage.setTexture(gift10Body);
                rewardImage.setTexture(giftHead);
                break;
            default:
                break;
        }
    }

    /**
     * Called repeatedly until it returns true, doing one step per call. Steps 0, 5, 7 and 8 have
     * no case and just return false, so a full load from loadStep 0 takes eleven calls, 0 through
     * 10.
     */
    @Override
    public final boolean isFinished() {
        // Post-increment, so the case run is the value before this call.
        switch (this.loadStep++) {
            case 1:
                // Sounds load before the atlases, and step 10 plays menu.ogg.
                SoundManager.loadSounds();
                return false;
            case 2:
                if (atlas == null) {
                    // atlas is read by step 4 and by every panel in step 9, so this step must stay
                    // ahead of both.
                    atlas = AssetLoader.getSprite("sprite", "sprite");
                }
                return false;
            case 3:
                if (gemAtlas == null) {
                    gemAtlas = AssetLoader.getSprite("xx", "xx");
                }
                return false;
            case 4:
                // Frame 0 of atlas, centred on the screen.
                background = new AnimatedSprite(atlas, 0, 0);
                background.setPosition(GameApp.screenWidth / 2, GameApp.screenHeight / 2);
                return false;
            case 6:
                // Must exist before render, update and touchDown run, since all of them use it.
                this.blocksScreen = new GameScreen(this);
                return false;
            case 9:
                // Each panel here is built only while its field is null, so running the loader
                // again keeps it. The four dialogs further down have no such check and are rebuilt
                // on every pass.
                if (popupRoot == null) {
                    // Popup layout around the screen centre: the counter 30 px above it, cancel at
                    // x 80 and buy at x 380, both 25 px below it.
                    popupRoot = new UIScreen();
                    popupRoot.tiled = true;
                    int centerY = GameApp.screenHeight / 2;
                    popupRoot.setBackgroundSprite(new AnimatedSprite(atlas, 0, 41), GameApp.screenWidth / 2, centerY);
                    buyCounter = new LabelWidget(atlas, 8, 0);
                    buyCounter.setPosition((float) (GameApp.screenWidth / 2), (float) (centerY + 30));
                    popupRoot.add(buyCounter);
                    buyCounterDigits = new LabelWidget[2];
                    buyCounterDigits[0] = new LabelWidget(new NumberLabel(atlas, 4));
                    buyCounterDigits[1] = new LabelWidget(new NumberLabel(atlas, 4));
                    popupRoot.add(buyCounterDigits[0]);
                    popupRoot.add(buyCounterDigits[1]);
                    PressButton cancelButton = new PressButton(0, new FadeOutListener(this, "cancel"), new AnimatedSprite(atlas, 0, 42));
                    cancelButton.setPosition(80, centerY - 25);
                    popupRoot.add(cancelButton);
                    buyButton = new PressButton(0, new BuyUpgradeListener(this, "buy"), new AnimatedSprite(atlas, 0, 9));
                    buyButton.setPosition(380, centerY - 25);
                    popupRoot.add(buyButton);
                }
                if (mainPanel == null) {
                    mainPanel = new UIScreen();
                    // The main panel is laid out downward from a bar 30 px below the top. Example
                    // for a screen 800 high: bar 770, frame-31 label 570, frame-1 label 420,
                    // new-game button 210, continue 130 and shop 50.
                    int hubX = GameApp.screenWidth / 2;
                    int hubY = GameApp.screenHeight - 30;
                    PressButton adButton = new PressButton(0, new Action17Listener(this, "huafei"), new AnimatedSprite(atlas, 0, 30));
                    adButton.setPosition(430, hubY - 5);
                    hudLabel = new NumberLabel(atlas, 5);
                    LabelWidget hudLabelWidget = new LabelWidget(hudLabel);
                    hudLabelWidget.align = Alignment.Middle;
                    // Score label centred at x 412, 12 px below the bar line. The energy label
                    // below uses the same offset at x 200.
                    hudLabelWidget.setPosition(412.0f, (hubY - 8) - 4);
                    LabelWidget hubIconWidget = new LabelWidget(new AnimatedSprite(atlas, 0, 11));
                    // Centers the icon half its width plus 10 px from the left edge, vertically on
                    // the bar line.
                    hubIconWidget.setPosition((hubIconWidget.getWidth() / 2) + 10, hubY - (hubIconWidget.getHeight() / 2));
                    mainPanel.add(hubIconWidget);
                    mainPanel.add(adButton);
                    mainPanel.add(hudLabelWidget);
                    energyLabel = new NumberLabel(atlas, 4);
                    LabelWidget energyWidget = new LabelWidget(energyLabel);
                    energyWidget.align = Alignment.Middle;
                    energyWidget.setPosition(200.0f, hubY - 12);
                    mainPanel.add(energyWidget);
                    int row1Y = hubY - 200;
                    LabelWidget titleWidget = new LabelWidget(new AnimatedSprite(atlas, 0, 31));
                    titleWidget.setPosition(hubX, row1Y);
                    mainPanel.add(titleWidget);
                    int row2Y = row1Y - 150;
                    LabelWidget newGameWidget = new LabelWidget(new AnimatedSprite(atlas, 0, 1));
                    newGameWidget.setPosition(hubX, row2Y);
                    mainPanel.add(newGameWidget);
                    int row3Y = row2Y - 210;
                    PressButton newGameButton = new PressButton(0, new NewGameListener(this, "newGame"), new AnimatedSprite(atlas, 0, 6));
                    newGameButton.setPosition(hubX, row3Y);
                    mainPanel.add(newGameButton);
                    int row4Y = row3Y - 80;
                    continueButton = new PressButton(0, new ContinueGameListener(this, "continueGame"), new AnimatedSprite(atlas, 0, 7));
                    AnimatedSprite dimmedContinue = new AnimatedSprite(atlas, 0, 7);
                    dimmedContinue.setAlpha(0.6f);
                    continueButton.setDisabledSprite(dimmedContinue);
                    continueButton.setPosition(hubX, row4Y);
                    mainPanel.add(continueButton);
                    PressButton shopButton = new PressButton(0, new Action16Listener(this, "shop"), new AnimatedSprite(atlas, 0, 15));
                    shopButton.setPosition(hubX, row4Y - 80);
                    mainPanel.add(shopButton);
                    PressButton helpButton = new PressButton(0, new Action3Listener(this, "help"), new AnimatedSprite(atlas, 0, 49));
                    helpButton.setPosition(34, 224);
                    mainPanel.add(helpButton);
                    PressButton itemButton = new PressButton(0, new Action15Listener(this, "daoju"), new AnimatedSprite(atlas, 0, 16));
                    // Positioned at half its width and half its height, the same centre-based
                    // placement the bar icon uses.
                    itemButton.setPosition(itemButton.getWidth() / 2 + 0, itemButton.getHeight() / 2);
                    mainPanel.add(itemButton);
                    Texture entryTexture = new Texture(Gdx.files.internal("lotteryentry.png"));
                    ImageSprite entrySprite = new ImageSprite(entryTexture);
                    // The lottery entry and gift buttons use image files rather than atlas frames
                    // and are placed from the screen's right edge.
                    PressButton lotteryButton = new PressButton(1000, new Action22Listener(this, "lottery"), entrySprite);
                    lotteryButton.setPosition(GameApp.screenWidth - 100, 50);
                    mainPanel.add(lotteryButton);
                    Texture giftTexture = new Texture(Gdx.files.internal("gift.png"));
                    ImageSprite giftSprite = new ImageSprite(giftTexture);
                    TwoStateButton giftButton = new TwoStateButton(1000, new EnergyAction19Listener(this, "gift"), giftSprite);
                    giftButton.setPosition(GameApp.screenWidth - 110, 150);
                    mainPanel.add(giftButton);
                }
                if (shopPanel == null) {
                    shopPanel = new UIScreen();
                    shopPanel.setBackgroundSprite(new AnimatedSprite(atlas, 0, 0), GameApp.screenWidth / 2, GameApp.screenHeight / 2);
                    int topY = GameApp.screenHeight - 70;
                    PressButton backButton = new PressButton(0, new ZeroActionListener(this, "back"), new AnimatedSprite(atlas, 0, 28));
                    backButton.setPosition(GameApp.screenWidth - backButton.getWidth() / 2, GameApp.screenHeight - backButton.getHeight() / 2);
                    shopPanel.add(backButton);
                    LabelWidget titleWidget = new LabelWidget(new AnimatedSprite(atlas, 0, 32));
                    titleWidget.setPosition(60.0f, topY);
                    shopPanel.add(titleWidget);
                    float titleX = titleWidget.getX();
                    float labelX = titleWidget.getWidth() / 2 + titleX;
                    coinLabel = new NumberLabel(atlas, 3);
                    LabelWidget coinLabelWidget = new LabelWidget(coinLabel);
                    coinLabelWidget.setPosition(labelX + 10.0f, topY);
                    shopPanel.add(coinLabelWidget);
                    hudCounter = new LabelWidget(atlas, 0, 20);
                    hudCounter.setPosition(0.0f, topY);
                    shopPanel.add(hudCounter);
                    int rowY = topY - 100;
                    // Example for a screen 800 high with row backgrounds 100 high: topY is 730 and
                    // the three rows sit at y 630, 500 and 370.
                    for (int row = 0; row < 3; row++) {
                        LabelWidget rowBg1 = new LabelWidget(atlas, 0, 36);
                        rowBg1.setPosition((float) (GameApp.screenWidth / 2), (float) (rowY - 100));
                        shopPanel.add(rowBg1);
                        LabelWidget rowBg2 = new LabelWidget(atlas, 0, row + 37);
                        rowBg2.setPosition((float) (GameApp.screenWidth / 2), (float) (rowY + 5 - 100));
                        shopPanel.add(rowBg2);
                        LabelWidget rowIcon = new LabelWidget(atlas, 7, row);
                        rowIcon.setPosition(100.0f, rowY);
                        shopPanel.add(rowIcon);
                        NumberLabel rowCount1 = new NumberLabel(atlas, 3, GameApp.itemShopLabels[row][0]);
                        LabelWidget rowCount1Widget = new LabelWidget(rowCount1);
                        float rowIconX = rowIcon.getX();
                        rowCount1Widget.setPosition(rowIcon.getWidth() / 2 + rowIconX + 10.0f, rowY - rowCount1.getHeight() / 2.0f - 5.0f);
                        shopPanel.add(rowCount1Widget);
                        // Shop buttons are numbered 1 to 3 (row + 1).
                        PressButton rowBuy = new PressButton(row + 1, new BuyListener(this, "buy"), new AnimatedSprite(atlas, 0, 14), 360, rowY);
                        shopPanel.add(rowBuy);
                        NumberLabel rowCount2 = new NumberLabel(atlas, 2, GameApp.itemShopLabels[row][1]);
                        LabelWidget rowCount2Widget = new LabelWidget(rowCount2);
                        rowCount2Widget.setPosition(rowBuy.getX() - 30.0f, rowY - rowCount2.getHeight() / 2.0f);
                        shopPanel.add(rowCount2Widget);
                        // Each row moves down by the row background's height plus 30.
                        rowY -= rowBg1.getHeight() + 30;
                    }
                    LabelWidget footerWidget = new LabelWidget(atlas, 0, 40);
                    footerWidget.setPosition(GameApp.screenWidth / 2, 5.0f);
                    shopPanel.add(footerWidget);
                    this.rewardLabels = new NumberLabel[3];
                    for (int row = 0; row < 3; row++) {
                        LabelWidget iconWidget = new LabelWidget(atlas, 6, row);
                        // Footer icons at x 80, 240 and 400, with each reward label 14 px to the
                        // right of its icon.
                        iconWidget.setPosition(row * 160 + 80, 50.0f);
                        shopPanel.add(iconWidget);
                        rewardLabels[row] = new NumberLabel(atlas, 10);
                        LabelWidget rewardWidget = new LabelWidget(this.rewardLabels[row]);
                        rewardWidget.setPosition(iconWidget.getX() + 14.0f, 8.0f + rewardLabels[row].getHeight() / 2.0f);
                        shopPanel.add(rewardWidget);
                    }
                }
                if (this.energyPanel == null) {
                    this.energyPanel = new UIScreen();
                    // Same header layout as the shop panel. Its back button uses BackListener,
                    // whose goBack from state 16 treats previousState 23 specially.
                    this.energyPanel.setBackgroundSprite(new AnimatedSprite(atlas, 0, 0), GameApp.screenWidth / 2, GameApp.screenHeight / 2);
                    int topY = GameApp.screenHeight - 70;
                    PressButton backButton = new PressButton(0, new BackListener(this, "back"), new AnimatedSprite(atlas, 0, 28));
                    backButton.setPosition(GameApp.screenWidth - backButton.getWidth() / 2, GameApp.screenHeight - backButton.getHeight() / 2);
                    this.energyPanel.add(backButton);
                    LabelWidget titleWidget = new LabelWidget(new AnimatedSprite(atlas, 0, 32));
                    titleWidget.setPosition(60.0f, topY);
                    this.energyPanel.add(titleWidget);
                    float titleX = titleWidget.getX();
                    float labelX = titleWidget.getWidth() / 2 + titleX;
                    // coinLabel and hudCounter are the shop panel's own objects, shared here, so
                    // the shop block above must run first. layoutHud updates both panels at once
                    // through them.
                    LabelWidget coinWidget = new LabelWidget(coinLabel);
                    coinWidget.setPosition(labelX + 10.0f, topY);
                    this.energyPanel.add(coinWidget);
                    this.energyPanel.add(hudCounter);
                    // Energy rows start 120 px below topY, 20 px lower than the shop rows.
                    int rowY = topY - 120;
                    // One row per entry of GameApp.energyPacks; each entry needs at least two
                    // values.
                    for (int row = 0; row < GameApp.energyPacks.length; row++) {
                        LabelWidget rowBg = new LabelWidget(atlas, 0, 43);
                        rowBg.setPosition((float) (GameApp.screenWidth / 2), (float) rowY);
                        this.energyPanel.add(rowBg);
                        NumberLabel rowCount1 = new NumberLabel(atlas, 9, GameApp.energyPacks[row][0]);
                        LabelWidget rowCount1Widget = new LabelWidget(rowCount1);
                        rowCount1Widget.setPosition((GameApp.screenWidth / 2 - 80), rowY - rowCount1.getHeight() / 2.0f - 5.0f);
                        this.energyPanel.add(rowCount1Widget);
                        // Energy buttons use the zero-based row as their number, unlike the shop
                        // rows.
                        PressButton rowBuy = new PressButton(row, new EnergyBuyListener(this, "buy"), new AnimatedSprite(atlas, 0, 12), 380, rowY);
                        this.energyPanel.add(rowBuy);
                        NumberLabel rowCount2 = new NumberLabel(atlas, 2, GameApp.energyPacks[row][1]);
                        LabelWidget rowCount2Widget = new LabelWidget(rowCount2);
                        // Each pack's second value is shown 30 px right of its buy button, where
                        // the shop puts its second value 30 px to the left.
                        rowCount2Widget.setPosition(rowBuy.getX() + 30.0f, rowY - rowCount2.getHeight() / 2.0f);
                        this.energyPanel.add(rowCount2Widget);
                        rowY -= rowBg.getHeight() + 30;
                    }
                }
                if (failPanel == null) {
                    failPanel = new UIScreen();
                    Texture failBgTexture = new Texture(Gdx.files.internal("failbg.png"));
                    ImageSprite failBgSprite = new ImageSprite(failBgTexture);
                    // The fail panel is centred from failbg.png's size. Its close button sits 60
                    // px inside the right edge at failY + 260, while the do button further down
                    // uses the fixed y 260.
                    int failX = (GameApp.screenWidth - (int) failBgSprite.getWidth()) / 2;
                    int failY = (GameApp.screenHeight - (int) failBgSprite.getHeight()) / 2;
                    LabelWidget failBgWidget = new LabelWidget(failBgSprite);
                    failBgWidget.setPosition(failX, failY);
                    failPanel.add(failBgWidget);
                    Texture failCloseTexture = new Texture(Gdx.files.internal("failclose.png"));
                    ImageSprite failCloseSprite = new ImageSprite(failCloseTexture);
                    PressButton failCloseButton = new PressButton(0, new FailCloseListener(this, "close"), failCloseSprite);
                    failCloseButton.setPosition((int) ((((float) failX) + failBgSprite.getWidth()) - 60.0f), failY + 260);
                    failPanel.add(failCloseButton);
                    Texture failHeadTexture = new Texture(Gdx.files.internal("failhead.png"));
                    ImageSprite failHeadSprite = new ImageSprite(failHeadTexture);
                    LabelWidget failHeadWidget = new LabelWidget(failHeadSprite);
                    failHeadWidget.setPosition(GameApp.screenWidth / 2 - failHeadSprite.getWidth() / 2.0f, (((float) failY) + failBgSprite.getHeight()) - 80.0f);
                    failPanel.add(failHeadWidget);
                    Texture failBodyTexture = new Texture(Gdx.files.internal("failbody.png"));
                    ImageSprite failBodySprite = new ImageSprite(failBodyTexture);
                    LabelWidget failBodyWidget = new LabelWidget(failBodySprite);
                    // The body is centred horizontally, then shifted 50 px left, 70 px below the
                    // background's middle.
                    failBodyWidget.setPosition((GameApp.screenWidth - failBodyWidget.getWidth()) / 2 - 50, (failBgSprite.getHeight() / 2.0f) + ((float) failY) - 70.0f);
                    failPanel.add(failBodyWidget);
                    Texture failDoTexture = new Texture(Gdx.files.internal("faildo.png"));
                    ImageSprite failDoSprite = new ImageSprite(failDoTexture);
                    TwoStateButton failDoButton = new TwoStateButton(0, new ShowOverlay8Listener(this, "do"), failDoSprite);
                    float failBgX = failBgWidget.getX();
                    failDoButton.setPosition((int) ((failBgWidget.getWidth() - failDoSprite.getWidth()) / 2.0f + failBgX), 260);
                    failPanel.add(failDoButton);
                }
                if (passPanel == null) {
                    passPanel = new UIScreen();
                    Texture passBgTexture = new Texture(Gdx.files.internal("passbg.png"));
                    ImageSprite passBgSprite = new ImageSprite(passBgTexture);
                    // Laid out like the fail panel, except that the body is not shifted left and
                    // the do button reuses buydo.png from the purchase overlay.
                    int passX = (GameApp.screenWidth - (int) passBgSprite.getWidth()) / 2;
                    int passY = (GameApp.screenHeight - (int) passBgSprite.getHeight()) / 2;
                    LabelWidget passBgWidget = new LabelWidget(passBgSprite);
                    passBgWidget.setPosition(passX, passY);
                    passPanel.add(passBgWidget);
                    Texture passCloseTexture = new Texture(Gdx.files.internal("passclose.png"));
                    ImageSprite passCloseSprite = new ImageSprite(passCloseTexture);
                    PressButton passCloseButton = new PressButton(0, new OpenPanel8Listener(this, "close"), passCloseSprite);
                    passCloseButton.setPosition((int) ((((float) passX) + passBgSprite.getWidth()) - 60.0f), passY + 260);
                    passPanel.add(passCloseButton);
                    Texture passHeadTexture = new Texture(Gdx.files.internal("passhead.png"));
                    ImageSprite passHeadSprite = new ImageSprite(passHeadTexture);
                    LabelWidget passHeadWidget = new LabelWidget(passHeadSprite);
                    passHeadWidget.setPosition(GameApp.screenWidth / 2 - passHeadSprite.getWidth() / 2.0f, (passBgWidget.getY() + ((float) passBgWidget.getHeight())) - 80.0f);
                    passPanel.add(passHeadWidget);
                    Texture passBodyTexture = new Texture(Gdx.files.internal("passbody.png"));
                    ImageSprite passBodySprite = new ImageSprite(passBodyTexture);
                    LabelWidget passBodyWidget = new LabelWidget(passBodySprite);
                    passBodyWidget.setPosition((GameApp.screenWidth - passBodyWidget.getWidth()) / 2, (passBgSprite.getHeight() / 2.0f) + ((float) passY) - 70.0f);
                    passPanel.add(passBodyWidget);
                    Texture passDoTexture = new Texture(Gdx.files.internal("buydo.png"));
                    ImageSprite passDoSprite = new ImageSprite(passDoTexture);
                    TwoStateButton passDoButton = new TwoStateButton(0, new ShowPurchaseListener(this, "do"), passDoSprite);
                    float passBgX = passBgWidget.getX();
                    passDoButton.setPosition((int) ((passBgWidget.getWidth() - passDoSprite.getWidth()) / 2.0f + passBgX), 260);
                    passPanel.add(passDoButton);
                }
                if (exitPanel == null) {
                    exitPanel = new UIScreen();
                    exitPanel.tiled = true;
                    // Tiled panel centred 20 px below the screen middle, with one button at the
                    // fixed point 428, 662.
                    exitPanel.setBackgroundSprite(new AnimatedSprite(atlas, 0, 57), GameApp.screenWidth / 2, (GameApp.screenHeight / 2) - 20);
                    PressButton exitButton = new PressButton(0, new HelpExitListener(this, "exit"), new AnimatedSprite(atlas, 0, 50));
                    exitButton.setPosition(428, 662);
                    exitPanel.add(exitButton);
                }
                if (sharePanel == null) {
                    sharePanel = new UIScreen();
                    sharePanel.setBackgroundSprite(new AnimatedSprite(atlas, 0, 0), GameApp.screenWidth / 2, GameApp.screenHeight / 2);
                    int centerX = GameApp.screenWidth / 2;
                    // Share panel rows run downward from 120 px below the top: menu button 180 px
                    // lower, shop 120 more, score 140 more, sound 100 more. Example for a screen
                    // 800 high: 680, 500, 380, 240 and 140.
                    int headY = GameApp.screenHeight - 120;
                    LabelWidget winBgWidget = new LabelWidget(atlas, 0, 8);
                    winBgWidget.setPosition((float) centerX, (float) headY);
                    sharePanel.add(winBgWidget);
                    PressButton winCloseButton = new PressButton(0, new ExitListener(this, "close"), new AnimatedSprite(atlas, 0, 58));
                    // Close button placed from a fixed 480 by 800 corner rather than from
                    // screenWidth.
                    winCloseButton.setPosition(480 - winCloseButton.getWidth() / 2, 800 - winCloseButton.getHeight() / 2);
                    sharePanel.add(winCloseButton);
                    int menuY = headY - 180;
                    PressButton winMenuButton = new PressButton(0, new ShareMenuListener(this, "menu"), new AnimatedSprite(atlas, 0, 5));
                    winMenuButton.setPosition(centerX, menuY);
                    sharePanel.add(winMenuButton);
                    int shopY = menuY - 120;
                    PressButton winShopButton = new PressButton(0, new ShareShopListener(this, "shop"), new AnimatedSprite(atlas, 0, 15));
                    winShopButton.setPosition(centerX, shopY);
                    sharePanel.add(winShopButton);
                    int scoreY = shopY - 140;
                    LabelWidget scoreLabelWidget = new LabelWidget(atlas, 0, 33);
                    scoreLabelWidget.setPosition((float) (centerX - 80), (float) scoreY);
                    sharePanel.add(scoreLabelWidget);
                    this.rewardCoinLabel = new NumberLabel(atlas, 3);
                    LabelWidget rewardCoinWidget = new LabelWidget(this.rewardCoinLabel);
                    rewardCoinWidget.setPosition((float) (centerX - 20), (float) scoreY);
                    sharePanel.add(rewardCoinWidget);
                    int soundY = scoreY - 100;
                    LabelWidget soundWidget = new LabelWidget(atlas, 0, 61);
                    soundWidget.setPosition((float) (centerX - 70), (float) soundY);
                    sharePanel.add(soundWidget);
                    this.soundSprite = new AnimatedSprite(atlas, 0, 59);
                    // The toggle's sprite is kept in soundSprite so state 12 can set its frame.
                    PressButton soundButton = new PressButton(0, new ToggleSoundListener(this, "menu"), this.soundSprite);
                    soundButton.setPosition(centerX + 70, soundY);
                    sharePanel.add(soundButton);
                }
                if (inputPanel == null) {
                    inputPanel = new UIScreen();
                    inputPanel.tiled = true;
                    inputPanel.setBackgroundSprite(new AnimatedSprite(atlas, 0, 4), GameApp.screenWidth / 2, (GameApp.screenHeight / 2) + 80);
                    PressButton inputOkButton = new PressButton(0, new InputConfirmListener(this, "dh"), new AnimatedSprite(atlas, 0, 21));
                    inputOkButton.setPosition(357, 430);
                    inputPanel.add(inputOkButton);
                    NumberLabel inputLabel = new NumberLabel(atlas, 4);
                    phoneField = new NumberInput(new EmptyButton(this, ""), new Bounds(), inputLabel);
                    // It is placed once, when the panel is built.
                    phoneField.resetPosition();
                    inputPanel.add(phoneField);
                    PressButton inputCloseButton = new PressButton(0, new InputCloseListener(this, "close"), new AnimatedSprite(atlas, 0, 50));
                    inputCloseButton.setPosition(390, 570);
                    inputPanel.add(inputCloseButton);
                }
                // Rebuilt on every pass of this step, replacing the previous instances.
                confirmDialog = new UIScreen();
                confirmDialog.tiled = true;
                confirmDialog.setBackgroundSprite(new AnimatedSprite(atlas, 0, 70), GameApp.screenWidth / 2, GameApp.screenHeight / 2);
                // The four dialogs share one layout: OK at x 380 and cancel at x 80, both 60 px
                // below the screen middle.
                PressButton hintOkButton = new PressButton(0, new HidePopupListener(this, "ok"), new AnimatedSprite(atlas, 0, 67));
                hintOkButton.setPosition(380, (GameApp.screenHeight / 2) - 60);
                confirmDialog.add(hintOkButton);
                PressButton hintCancelButton = new PressButton(0, new ShowPurchase11Listener(this, "cancel"), new AnimatedSprite(atlas, 0, 42));
                hintCancelButton.setPosition(80, (GameApp.screenHeight / 2) - 60);
                confirmDialog.add(hintCancelButton);
                promptDialog = new UIScreen();
                promptDialog.tiled = true;
                promptDialog.setBackgroundSprite(new AnimatedSprite(atlas, 0, 74), GameApp.screenWidth / 2, GameApp.screenHeight / 2);
                PressButton promptOkButton = new PressButton(0, new OverlayClose16Listener(this, "ok"), new AnimatedSprite(atlas, 0, 67));
                promptOkButton.setPosition(380, (GameApp.screenHeight / 2) - 60);
                promptDialog.add(promptOkButton);
                PressButton promptCancelButton = new PressButton(0, new ClearOverlayListener(this, "cancel"), new AnimatedSprite(atlas, 0, 42));
                promptCancelButton.setPosition(80, (GameApp.screenHeight / 2) - 60);
                promptDialog.add(promptCancelButton);
                exchangeDialog = new UIScreen();
                exchangeDialog.tiled = true;
                exchangeDialog.setBackgroundSprite(new AnimatedSprite(atlas, 0, 71), GameApp.screenWidth / 2, GameApp.screenHeight / 2);
                confirmButton = new PressButton(0, new ClearShow6Listener(this, "ok"), new AnimatedSprite(atlas, 0, 67));
                confirmButton.setPosition(380, (GameApp.screenHeight / 2) - 60);
                exchangeDialog.add(confirmButton);
                PressButton exchangeCancelButton = new PressButton(0, new ExchangeCancelListener(this, "cancel"), new AnimatedSprite(atlas, 0, 42));
                exchangeCancelButton.setPosition(80, (GameApp.screenHeight / 2) - 60);
                exchangeDialog.add(exchangeCancelButton);
                // The two exchange numbers sit 10 px above the middle, 132 px apart.
                int tipY = (GameApp.screenHeight / 2) + 10;
                tipLabelB = new NumberLabel(atlas, 4);
                tipLabelA = new NumberLabel(atlas, 4);
                LabelWidget tipWidgetA = new LabelWidget(tipLabelA);
                tipWidgetA.align = Alignment.Middle;
                tipWidgetA.setPosition(170.0f, tipY);
                exchangeDialog.add(tipWidgetA);
                LabelWidget tipWidgetB = new LabelWidget(tipLabelB);
                tipWidgetB.align = Alignment.Middle;
                tipWidgetB.setPosition(302.0f, tipY);
                exchangeDialog.add(tipWidgetB);
                noticeDialog = new UIScreen();
                noticeDialog.tiled = true;
                noticeDialog.setBackgroundSprite(new AnimatedSprite(atlas, 0, 69), GameApp.screenWidth / 2, GameApp.screenHeight / 2);
                PressButton noticeOkButton = new PressButton(0, new NoticeOkListener(this, "ok"), new AnimatedSprite(atlas, 0, 67));
                noticeOkButton.setPosition(380, (GameApp.screenHeight / 2) - 60);
                noticeDialog.add(noticeOkButton);
                PressButton noticeCancelButton = new PressButton(0, new NoticeCancelListener(this, "cancel"), new AnimatedSprite(atlas, 0, 42));
                noticeCancelButton.setPosition(80, (GameApp.screenHeight / 2) - 60);
                noticeDialog.add(noticeCancelButton);
                // Runs after scale is set and builds the overlay only once.
                buildBuyPanel();
                if (buyHintPanel == null) {
                    buyHintPanel = new UIScreen();
                    buyHintPanel.tiled = true;
                    LabelWidget buyLabelWidget = new LabelWidget(new ImageSprite(AssetLoader.getTexture("buy")));
                    // Fixed 480 by 800 coordinates: centred on x 240, with y worked out as 400 -
                    // height / 2 - 10 once the -40 and +30 combine.
                    buyLabelWidget.setPosition((float) (240 - buyLabelWidget.getWidth() / 2), (float) (400 - buyLabelWidget.getHeight() / 2 - 40 + 30));
                    buyHintPanel.add(buyLabelWidget);
                    PressButton buyHintButton = new PressButton(0, new ShowOverlay16Listener(this, "buy"), new AnimatedSprite(atlas, 0, 68));
                    buyHintButton.setPosition(240, 162);
                    buyHintPanel.add(buyHintButton);
                    PressButton buyHintClose = new PressButton(0, new ResetStageListener(this, "close"), new AnimatedSprite(atlas, 0, 50));
                    // Close button at x 480 - width / 2 - 40 and y 800 - height / 2 - 190.
                    buyHintClose.setPosition((480 - buyHintClose.getWidth() / 2) - 40, ((800 - buyHintClose.getHeight() / 2) - 90) - 100);
                    buyHintPanel.add(buyHintClose);
                }
                // The lottery panel reads GameApp.getLotteryTries when it is built. Later changes
                // need refreshLotteryTries.
                buildLotteryPanel();
                // Set directly because the closing setState may skip case 0: while state is still
                // 0, setState(0) is ignored and would leave these labels stale.
                hudLabel.setNumber(GameApp.points);
                energyLabel.setNumber(GameApp.energy);
                // Continue starts enabled only when savedLevel >= 0. setState(0) later uses
                // tutorialStep instead.
                continueButton.setInteractive(GameApp.savedLevel >= 0);
                // Eighteen rows of six values each go to app.spawnSprites at the point 240, 500.
                // In every row the first value is random from 1 to 5 and the fourth ranges from 20
                // to 300. MathUtils.random with two ints includes both ends.
                app.spawnSprites(240.0f, 500.0f, new int[][]{{MathUtils.random(1, 5), MathUtils.random(-5, 5) + 80, MathUtils.random(-5, 5) + 60, 20, MathUtils.random(-5, 5) * 10, MathUtils.random(-5, 5) * 20}, {MathUtils.random(1, 5), MathUtils.random(-5, 5) + 80, MathUtils.random(-5, 5) + 60, 60, MathUtils.random(-5, 5) * 10, MathUtils.random(-5, 5) * 20}, {MathUtils.random(1, 5), MathUtils.random(-5, 5) + 80, MathUtils.random(-5, 5) + 60, 80, MathUtils.random(-5, 5) * 10, MathUtils.random(-5, 5) * 20}, {MathUtils.random(1, 5), MathUtils.random(-5, 5) + 70, MathUtils.random(-5, 5) + 60, 120, MathUtils.random(-5, 5) * 10, MathUtils.random(-5, 5) * 20}, {MathUtils.random(1, 5), MathUtils.random(-5, 5) + 60, MathUtils.random(-5, 5) + 60, 150, MathUtils.random(-5, 5) * 40, MathUtils.random(-5, 5) * 40}, {MathUtils.random(1, 5), MathUtils.random(-5, 5) + 60, MathUtils.random(-5, 5) + 60, 190, MathUtils.random(-5, 5) * 10, MathUtils.random(-5, 5) * 40}, {MathUtils.random(1, 5), MathUtils.random(-5, 5) + 140, MathUtils.random(-5, 5) + 40, 210, MathUtils.random(-5, 5) * 40, MathUtils.random(-5, 5) * 40}, {MathUtils.random(1, 5), MathUtils.random(-5, 5) + 70, MathUtils.random(-5, 5) + 60, 120, MathUtils.random(-5, 5) * 10, MathUtils.random(-5, 5) * 20}, {MathUtils.random(1, 5), MathUtils.random(-5, 5) + 60, MathUtils.random(-5, 5) + 60, 150, MathUtils.random(-5, 5) * 40, MathUtils.random(-5, 5) * 40}, {MathUtils.random(1, 5), MathUtils.random(-5, 5) + 60, MathUtils.random(-5, 5) + 60, 190, MathUtils.random(-5, 5) * 10, MathUtils.random(-5, 5) * 40}, {MathUtils.random(1, 5), MathUtils.random(-5, 5) + 140, MathUtils.random(-5, 5) + 40, 210, MathUtils.random(-5, 5) * 40, MathUtils.random(-5, 5) * 40}, {MathUtils.random(1, 5), MathUtils.random(-5, 5) + 70, MathUtils.random(-5, 5) + 60, 120, MathUtils.random(-5, 5) * 10, MathUtils.random(-5, 5) * 20}, {MathUtils.random(1, 5), MathUtils.random(-5, 5) + 60, MathUtils.random(-5, 5) + 60, 150, MathUtils.random(-5, 5) * 40, MathUtils.random(-5, 5) * 40}, {MathUtils.random(1, 5), MathUtils.random(-5, 5) + 60, MathUtils.random(-5, 5) + 60, 190, MathUtils.random(-5, 5) * 10, MathUtils.random(-5, 5) * 40}, {MathUtils.random(1, 5), MathUtils.random(-5, 5) + 140, MathUtils.random(-5, 5) + 40, 210, MathUtils.random(-5, 5) * 40, MathUtils.random(-5, 5) * 40}, {MathUtils.random(1, 5), MathUtils.random(-5, 2) + 140, MathUtils.random(-5, 5) + 40, 240, MathUtils.random(-5, 5) * 40, MathUtils.random(-5, 5) * 40}, {MathUtils.random(1, 5), MathUtils.random(-25, 25) + 140, MathUtils.random(-5, 5) + 40, 290, MathUtils.random(-5, 5) * 40, MathUtils.random(-5, 5) * 40}, {MathUtils.random(1, 5), MathUtils.random(-25, 25) + 140, MathUtils.random(-5, 5) + 40, 300, MathUtils.random(-5, 5) * 40, MathUtils.random(-5, 5) * 40}}, 0);
                return false;
            case 10:
                // When isFirstStart is false the lottery opens. Otherwise the pending scene is
                // shown and then cleared.
                if (!GameApp.isFirstStart()) {
                    setState(22);
                } else {
                    setState(pendingScene);
                    // Cleared so the next full load opens state 0 unless pendingScene is set
                    // again.
                    pendingScene = 0;
                }
                SoundManager.playSoundByName("menu.ogg");
                // Only this step ends loading.
                return true;
            default:
                return false;
        }
    }

    @Override
    public final boolean touchDragged(int x, int y) {
        // Drags go to the same target as touchDown, through touchMoved. The board never receives
        // them.
        if (activeStage() != null) {
            return activeStage().touchMoved(x, y);
        }
        return false;
    }

    @Override
    public final void update() {
        // When the countdown hits 0 on the main menu and isFirstStart is true, the lottery opens
        // and the countdown is left as is for this frame. The next update, now in state 22, ends
        // it: isFirstStart turns false, so the lottery opens this way only once.
        if (GameApp.tickCountdown() == 0) {
            if (GameApp.isFirstStart() && state == 0) {
                setState(22);
                return;
            }
            GameApp.endFirstStart();
        }
        // Only states 8 and 10 advance the board.
        switch (state) {
            case 8:
            case 10:
                blocksScreen.update();
                return;
            default:
                return;
        }
    }

    /**
     * With PopStars as the bridge, delay becomes the zero-padded pay code, so 5 is sent as 005.
     * RewardListener then runs on the render thread only after a paid result.
     */
    public final void scheduleBonus(int delay) {
        // The same delay goes to both the bridge and the listener.
        GameApp.bridge.schedule(delay, new RewardListener(this, delay));
    }

    /**
     * exitGame calls this directly when no bridge is set.
     */
    public final void returnToMenu() {
        // The board is saved before the main menu is shown.
        blocksScreen.saveProgress();
        setState(0);
    }

    /**
     * Handles the back key for each state. States not listed ignore it.
     */
    public final void goBack() {
        switch (state) {
            case 0:
                // On the main menu, back does not change state; the app's pause toggles instead.
                app.togglePause();
                return;
            case 1:
                setState(0);
                return;
            case 2:
                setState(1);
                return;
            case 3:
            case 5:
                setState(0);
                return;
            case 4:
                setState(0);
                return;
            case 6:
            case 15:
            case 17:
                // Coming back after the energy purchase overlay (23) goes to the main menu rather
                // than to that overlay.
                if (previousState == 23) {
                    setState(0);
                    return;
                } else {
                    // Example: opening the shop from the share panel records previousState 12, so
                    // back returns to the share panel.
                    setState(previousState);
                    return;
                }
            case 8:
                // Back leaves a level only once tutorialStep is above 4; otherwise the key is
                // ignored.
                if (this.blocksScreen != null && GameApp.tutorialStep > 4) {
                    exitGame();
                    return;
                }
                return;
            case 9:
            case 14:
                // States 9 and 14 both fall back to the share panel, state 12.
                setState(12);
                return;
            case 13:
                // Back from state 13 returns to play in state 8 without restarting the level.
                setState(8);
                return;
            case 16:
                // From the energy panel after its purchase overlay, back goes to the shop.
                if (previousState == 23) {
                    setState(15);
                    return;
                } else {
                    setState(previousState);
                    return;
                }
            case 22:
                // The sequence is stopped and its listener removed, so a finished spin reports
                // nothing after leaving. lotteryBusy is cleared so the next visit can spin.
                lotterySequence.stop();
                lotterySequence.setListener(null);
                lotteryBusy = false;
                setState(0);
                return;
            default:
                return;
        }
    }

    /**
     * Starts the level held back by startGame and does nothing otherwise. needsStart is set again
     * so a second call cannot restart it, and progress is saved.
     */
    public final void resumeGame() {
        if (!this.needsStart) {
            blocksScreen.startLevel(startedLevel);
            setState(8);
            // Set explicitly because setState(8) does nothing if the state is already 8.
            blocksScreen.visible = true;
            this.needsStart = true;
            GameApp.saveGame();
        }
    }

    /**
     * Reuses the board's current objects when grid is present. Otherwise it rebuilds the
     * saved level from GameApp.starGrid at GameApp.unlockedLevel. A saved failure is applied after
     * the switch to state 8.
     */
    public final void continueGame() {
        Log.v("jdoe", "continueGame isGameFail:" + GameApp.gameFailed + ",openLevel:" + GameApp.unlockedLevel);
        // Counters are refreshed before the board's state and grid are read.
        blocksScreen.refreshCounters();
        int level = GameApp.unlockedLevel;
        if (level == 2) {
            boolean special = GameApp.gameTrial;
        }
        Log.v("jdoe", "continueGame map.getState:" + blocksScreen.getState());
        Log.v("jdoe", "continueGame bsObjectTable:" + blocksScreen.grid + "data:" + GameApp.starGrid);
        if (blocksScreen.grid != null) {
            setState(8);
        } else {
            startedLevel = level;
            // This branch also records the level in startedLevel, so a later resumeGame would
            // start the same level.
            blocksScreen.restoreLevel(GameApp.starGrid, level);
        }
        setState(8);
        if (GameApp.gameFailed) {
            blocksScreen.setFailed(true);
        }
    }

    public final void newGame() {
        Log.v("jdoe", "newGame");
        // Clears the failure flag and score and sets unlockedLevel back to 1 before the first
        // level starts.
        GameApp.gameFailed = false;
        GameApp.score = 0;
        // -1 is the value that keeps continue disabled at the next load.
        GameApp.savedLevel = -1;
        GameApp.points = 0;
        // Points restart from startPoints.
        GameApp.points = GameApp.startPoints + 0;
        GameApp.unlockedLevel = 1;
        // startGame sets needsStart again for level 1, which starts at once.
        this.needsStart = false;
        startGame(1);
    }

    public final void exitGame() {
        // With a bridge, the exit goes through its requestExit with a callback. Without one, the
        // board resets and the main menu shows at once.
        if (GameApp.bridge != null) {
            GameApp.bridge.requestExit(new ReturnToMenuRunnable(this));
        } else {
            returnToMenu();
        }
    }

    /**
     * Six random rows spawned at 240, 400, with the same six-value layout as the larger burst at
     * the end of loading.
     */
    public final void playConfetti() {
        app.spawnSprites(240.0f, 400.0f, new int[][]{{MathUtils.random(1, 5), MathUtils.random(-5, 5) + 80, MathUtils.random(-5, 5) + 40, 0, MathUtils.random(-5, 5) * 14, MathUtils.random(-5, 5) * 14}, {MathUtils.random(1, 5), MathUtils.random(-5, 5) + 80, MathUtils.random(-5, 5) + 40, 40, MathUtils.random(-5, 5) * 13, MathUtils.random(-5, 5) * 13}, {MathUtils.random(1, 5), MathUtils.random(-5, 5) + 80, MathUtils.random(-5, 5) + 40, 50, MathUtils.random(-5, 5) * 13, MathUtils.random(-5, 5) * 13}, {MathUtils.random(1, 5), MathUtils.random(-5, 5) + 80, MathUtils.random(-5, 5) + 40, 60, MathUtils.random(-5, 5) * 80, MathUtils.random(-5, 5) * 80}, {MathUtils.random(1, 5), MathUtils.random(-5, 5) + 80, MathUtils.random(-5, 5) + 40, 100, MathUtils.random(-5, 5) * 13, MathUtils.random(-5, 5) * 13}, {MathUtils.random(1, 5), MathUtils.random(-25, 25) + 40, MathUtils.random(-5, 5) + 40, 120, MathUtils.random(-5, 5) * 13, MathUtils.random(-5, 5) * 13}}, 0);
        // Clears the board's failed flag after the burst starts.
        blocksScreen.setFailed(false);
    }

    /**
     * Sets the board flag that playConfetti clears and that continueGame sets for a saved failure.
     */
    public final void lockBoard() {
        blocksScreen.setFailed(true);
    }

    /**
     * Clearing needsStart lets the next resumeGame call start startedLevel, the same condition
     * startGame creates for pass-panel levels.
     */
    public final void markLevelLoading() {
        this.needsStart = false;
    }

    /**
     * The lottery panel must be built first. This mirrors the rule applied when buildLotteryPanel
     * builds it: tries left show only the start button, and none show the two purchase buttons.
     */
    public final void refreshLotteryTries() {
        int tries = GameApp.getLotteryTries();
        lotteryTriesLabel.setNumber(GameApp.getLotteryTries());
        if (tries > 0) {
            tryTenButton.setPosition(tryThreeX, tryThreeY);
            tryThreeButton.setVisible(false);
            tryTenButton.setVisible(false);
            startButton.setVisible(true);
            return;
        }
        // With no tries, the ten-try button returns to the lower slot, where startButton also sits
        // but is hidden.
        tryTenButton.setPosition(tryTenX, tryTenY);
        startButton.setVisible(false);
        tryThreeButton.setVisible(true);
        tryTenButton.setVisible(true);
    }
}
