/*
 * Starts each test from a fresh launch and moves between menu panels by tapping game coordinates,
 * checking the screen code after each move. Stock read from GameApp is compared with the same
 * values read back from the preference file, and billing requests are checked through the lines
 * the purchase handler logs under the tag mHandler. PayApi's paid switch decides whether a billing
 * request grants anything, so the unpaid cases check that stock stays the same.
 */
package game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.metoo.pay.PayApi;
import device.ShadowAndroidGraphics;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

/**
 * The menus, shops, lottery, gift, phone credit, help, back key, purchases and saved progress,
 * played through the activity from the main menu.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class MenuPlayTest {
    private GameDriver game;

    @Before
    public void launch() {
        game = new GameDriver().launch();
        // The first launch's countdown ends as its one lottery would end it, so no lottery opens by itself.
        GameApp.endFirstStart();
    }

    /** Taps (or presses back at x -1), lets a panel fade in, and checks the screen shown. */
    private void tap(int x, int y, int screen) {
        // An x below 0 stands for the back key, and y is then ignored.
        if (x < 0) {
            game.key(KeyEvent.KEYCODE_BACK);
        } else {
            game.tap(x, y);
        }
        // Twelve frames after every tap or key let a panel finish fading in before the screen is
        // checked.
        game.frames(12);
        assertEquals(screen, game.screen());
    }

    private void back(int screen) {
        tap(-1, 0, screen);
    }

    /** Energy, the three item counts and lottery tries. */
    private static int[] stock() {
        return new int[]{GameApp.getEnergy(), GameApp.itemCounts[0], GameApp.itemCounts[1], GameApp.itemCounts[2], GameApp.getLotteryTries()};
    }

    private static int[] saved() {
        // The preference keys follow stock's order: energy, the three items, lottery tries.
        Preferences p = Gdx.app.getPreferences("xx.data");
        return new int[]{p.getInteger("countStar"), p.getInteger("ItemCount0"), p.getInteger("ItemCount1"), p.getInteger("ItemCount2"), p.getInteger("lotteryNum")};
    }

    /** The last purchase result billing answered, as PurchaseResultHandler logs it. */
    private static String billed() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("mHandler");
        return logs.isEmpty() ? "" : logs.get(logs.size() - 1).msg;
    }

    private void assertBilled(String goods) {
        // billed() doubles as the failure message, showing the last logged result; a result
        // without status=1 fails.
        assertTrue(billed(), billed().contains("goods_id=" + goods) && billed().contains("status=1"));
    }

    @Test
    public void itemShopSellsItemsForEnergy() {
        // 480 on top of the 20 from launch gives 500 to spend.
        GameApp.addEnergy(480);
        tap(40, 40, 15);
        // The shop is opened, closed by (430, 775) and opened again before buying.
        tap(430, 775, 0);
        tap(40, 40, 15);
        for (int row = 0; row < 3; row++) {
            int energy = GameApp.getEnergy();
            // Row buttons sit 200 apart from y 630 down; each buy takes that pack's price from
            // itemPacks, and because counts start at 0 the count becomes the pack size.
            tap(360, 630 - 200 * row, 15);
            assertEquals(energy - GameApp.itemPacks[row][1], GameApp.getEnergy());
            assertEquals(GameApp.itemPacks[row][0], GameApp.itemCounts[row]);
        }
        // The first row again, now with 26 energy left, buys nothing and opens screen 16.
        tap(360, 630, 16);
        assertArrayEquals(new int[]{26, 2, 2, 2, 2}, stock());
        back(15);
    }

    @Test
    public void energyShopAsksBillingForEachPackAndGrantsNothingUnpaid() {
        tap(240, 50, 16);
        for (int row = 0; row < 5; row++) {
            // Pack buttons 100 apart from y 610 down bill goods 003 to 007.
            tap(380, 610 - 100 * row, 16);
            assertBilled("00" + (row + 3));
        }
        // Launch stock, untouched: 20 energy, no items, 2 tries.
        assertArrayEquals(new int[]{20, 0, 0, 0, 2}, stock());
        back(0);
    }

    @Test
    public void lotterySpinsForATryAndAppliesThePrize() {
        GameApp.setLotteryTries(1);
        // One try, so the spin uses the last one; the count and save are checked before the wheel
        // stops.
        tap(420, 90, 22);
        int[] before = stock();
        game.tap(250, 345);
        assertEquals(0, GameApp.getLotteryTries());
        assertArrayEquals(stock(), saved());
        // Waits up to 3000 frames for the wheel to stop.
        for (int i = 0; i < 3000 && game.play().lotteryBusy; i++) {
            game.frames(1);
        }
        // prizeIndex selects the row of won and message; row 5 wins nothing and changes no count.
        int prize = game.play().prizeIndex;
        // energy, refresh, bomb, colour won by each cell but the last ("again", which spins on)
        int[][] won = {{0, 1, 0, 0}, {0, 0, 0, 6}, {0, 0, 1, 0}, {10, 0, 0, 0}, {0, 0, 0, 1}, {0, 0, 0, 0}, {0, 0, 1, 0}, {0, 6, 0, 0}, {0, 0, 0, 1}, {0, 1, 0, 0}, {0, 0, 6, 0}};
        String[] message = {"刷新x1", "变色x6", "炸弹x1", "星星x10", "变色x1", "没有中奖", "炸弹x1", "刷新x6", "变色x1", "刷新x1", "炸弹x6"};
        for (int k = 0; k < 4; k++) {
            assertEquals(before[k] + won[prize][k], stock()[k]);
        }
        assertArrayEquals(stock(), saved());
        assertTrue(String.join("", (List<String>) GameDriver.get(game.play().resultLabel, "lines")).contains(message[prize]));
        Object highlight = GameDriver.get(game.play().lotterySequence, "current");
        // The highlight's offset lands 10 left of the winning image.
        assertEquals(game.play().reelImages[prize].getX() - 10, (Float) GameDriver.get(highlight, "offsetX"), 0.1f);
        // With no tries left, these two buttons ask billing for goods 001 and 002.
        tap(250, 410, 22);
        assertBilled("001");
        tap(250, 345, 22);
        assertBilled("002");
        tap(400, 610, 0);
    }

    @Test
    public void giftOffersGoods012OverTheMenu() {
        tap(410, 190, 19);
        // Screen 19 over the menu shows skin 12; its button bills 012 and (400, 500) closes it.
        assertEquals(12, game.play().currentSkin);
        tap(240, 220, 19);
        assertBilled("012");
        tap(400, 500, 0);
    }

    @Test
    public void phoneCreditToastsWhatIsMissing() {
        tap(430, 765, 17);
        // The redeem button only toasts; once points reach 100 the toast changes to the next thing
        // missing.
        tap(357, 430, 17);
        assertEquals("话费满100才能兑换!", game.newToast());
        GameApp.points = 100;
        tap(357, 430, 17);
        assertEquals("请输入正确号码!", game.newToast());
        tap(390, 570, 0);
    }

    @Test
    public void helpFadesInAndItsButtonReturns() {
        tap(34, 224, 3);
        // The fading panel leaves the batch drawing at full alpha again.
        assertEquals(1f, ((SpriteBatch) GameDriver.get(game.app(), "batch")).getColor().a, 0f);
        tap(428, 662, 0);
    }

    @Test
    public void backKeyLeavesEachPanelAndQuitsFromTheMenuOffer() {
        tap(34, 224, 3);
        back(0);
        tap(430, 765, 17);
        back(0);
        tap(420, 90, 22);
        back(0);
        // Back on the bare menu opens screen 20 with skin 10; its button asks in a dialog, and yes
        // makes the game call System.exit, which the driver records as quit.
        back(20);
        assertEquals(10, game.play().currentSkin);
        tap(400, 500, 20);
        assertEquals("确定退出游戏吗?", game.dialog());
        game.answer(true);
        assertTrue(game.quit);
        // Stock was saved before the game quit.
        assertArrayEquals(stock(), saved());
    }

    @Test
    public void purchasesGrantOnlyWhenPaid() {
        // Goods ids in the order tested; paid holds each one's row.
        int[] ids = {0, 13, 11, 14, 1, 2, 3, 4, 5, 6, 7, 10, 12};
        // price, then what paid grants (energy, three items, lottery tries) and the screen shown
        int[][] paid = {{1500, 188, 20, 20, 15, 0, 8}, {600, 0, 6, 6, 3, 0, 8}, {600, 58, 6, 6, 3, 0, 8}, {1500, 188, 20, 20, 15, 0, 8},
                {400, 0, 0, 0, 0, 5, 8}, {800, 0, 0, 0, 0, 10, 8}, {200, 30, 0, 0, 0, 0, 16}, {400, 68, 0, 0, 0, 0, 16}, {600, 128, 0, 0, 0, 0, 16},
                {800, 188, 0, 0, 0, 0, 16}, {1000, 268, 0, 0, 0, 0, 16}, {1500, 188, 20, 20, 15, 0, 0}, {1500, 188, 20, 20, 15, 0, 0}};
        // Purchases are requested from the board, screen 8.
        tap(240, 210, 8);
        for (int pass = 0; pass < 2; pass++) {
            // Pass 0 with billing unpaid, pass 1 paid, over the same goods in the same order.
            PayApi.setPaid(pass == 1);
            for (int i = 0; i < ids.length; i++) {
                int[] before = stock();
                game.app().requestPurchase(ids[i]);
                game.frames(3);
                // %03d pads the id, so 13 is checked as goods_id=013.
                assertTrue(billed(), billed().contains("total_price=" + paid[i][0]) && billed().contains(String.format("goods_id=%03d", ids[i])));
                for (int k = 0; k < 5; k++) {
                    assertEquals(before[k] + pass * paid[i][k + 1], stock()[k]);
                }
                // Unpaid, only goods 14 leaves the board, for the menu, and a new game is started
                // again; paid purchases are not followed by a return to the board, so each starts
                // from the screen the one before left.
                assertEquals(pass == 1 ? paid[i][6] : ids[i] == 14 ? 0 : 8, game.screen());
                if (pass == 1) {
                    assertArrayEquals(stock(), saved());
                } else if (ids[i] == 14) {
                    tap(240, 210, 8);
                }
            }
        }
    }

    @Test
    public void progressSurvivesARelaunch() {
        // These are set straight into the statics; after the lottery spin the relaunch resets the
        // statics, so equal values afterwards came back from the save.
        GameApp.tutorialStep = 5;
        GameApp.unlockedLevel = 4;
        GameApp.maxScore = 1234;
        tap(420, 90, 22);
        game.tap(250, 345);
        int[] before = stock();
        game.relaunch();
        // The relaunched game opens on screen 22 with the same stock.
        assertEquals(22, game.screen());
        assertArrayEquals(before, stock());
        assertEquals(5, GameApp.tutorialStep);
        assertEquals(4, GameApp.unlockedLevel);
        assertEquals(1234, GameApp.maxScore);
    }
}
