/*
 * Drives the real game through the Phone helper and checks what a player would see and keep:
 * colours at frame points, game fields, the media player and saved records. Frame points are
 * mapped to the 480x800 screen by a scale of 1.5 below a 40-pixel band, and each test starts a
 * fresh phone and stops it afterwards. Most flows begin with firstGame, which plays the opening
 * round through to the regular round (GameRunStage 3). Randomness, coins and ownership are set
 * straight on Game fields to reach rare cases quickly.
 */
package com.mobile.auger;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;

import java.security.Permission;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

/** What a player does, on the phone that the start uses, then the rules the game rests on. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class GameTest {
	Phone phone;
	Game game;
	boolean exited;

	@Before
	public void start() throws Exception {
		phone = new Phone().start();
		game = phone.game;
	}

	@After
	public void stop() {
		phone.stop();
		// Clears the exit-catching security manager even when a test fails before clearing it
		// itself.
		System.setSecurityManager(null);
	}

	/** The screen pixel at frame point (x, y) has about this colour (the frame is drawn in RGB 565). */
	void colour(int rgb, int x, int y) {
		// A 320x480 frame scaled by 1.5 fills 720 of the 800 rows, so it starts at (800 - 720) / 2
		// = 40; frame point (10, 10) is read at screen pixel (15, 55).
		int p = phone.screen.getPixel((int) (x * 1.5f), 40 + (int) (y * 1.5f));
		for (int shift = 0; shift < 24; shift += 8) {
			// Checks blue, green and red in turn, each within 8, because RGB 565 drops the low
			// bits of every channel.
			assertEquals(Integer.toHexString(p), rgb >> shift & 0xff, p >> shift & 0xff, 8);
		}
	}

	/** Touches frame point (x, y) on the screen. */
	void touch(int x, int y) {
		phone.touch(x * 1.5f, 40 + y * 1.5f);
	}

	void fortune() throws Exception {
		// Allows up to 160 runs of 50 ms (8 s) for the shake to finish and the fortune animation
		// to reach its end.
		for (int i = 0; i < 160 && !(game.shake == 2 && JavaPhoneAnimation.IsEnd(game.shakedraw_2)); i++) {
			phone.run(50);
		}
		assertTrue(game.shake == 2 && JavaPhoneAnimation.IsEnd(game.shakedraw_2));
	}

	void firstGame() throws Exception {
		phone.key(12);
		phone.key(12);
		fortune();
		phone.key(12);
		phone.run(100);
		phone.key(12);
		phone.run(100);
		// Stage 3 is the regular round, as Phone.state names it.
		assertEquals(3, game.GameRunStage);
	}

	@Test
	public void launchShowsTheScaledCoverAndLoopsTheTitleTune() throws Exception {
		phone.run(200);
		assertEquals(1.5f, game.JPA.scale_x, 0);
		assertEquals(1.5f, game.JPA.scale_y, 0);
		assertEquals(40, phone.activity.m_MiddleY);
		assertEquals(1, game.openbg[0][0][0]);
		assertEquals(1, game.openbg[1][0][0]);
		assertEquals(R.drawable.a0, shadowOf(Game._sound.mPlayer).getSourceResId());
		assertTrue(Game._sound.mPlayer.isPlaying() && Game._sound.mPlayer.isLooping());
		// Rows 20 and 780 lie in the black bands above and below the scaled frame.
		assertEquals(0xff000000, phone.screen.getPixel(240, 20));
		assertEquals(0xff000000, phone.screen.getPixel(240, 780));
		colour(0x1A237E, 10, 10);
		colour(0x2E7D32, 95, 365);
	}

	@Test
	public void touchingTheCoverStartsTheFirstGame() throws Exception {
		touch(160, 100);
		phone.run(100);
		assertEquals(Game.GAMESTATE_STAGE, game.m_iGameState);
		assertEquals(1, game.GameRunStage);
		colour(0x9E9E9E, 20, 100);
		colour(0x8D6E63, 160, 300);
		colour(0xFFFFFF, 52, 392);
	}

	@Test
	public void aTiltOutAndBackShakesTheCupForAFortune() throws Exception {
		MediaPlayer title = Game._sound.mPlayer;
		phone.key(12);
		phone.tilt(-20);
		phone.tilt(0);
		// Swinging to -20 and back to 0 is enough to start the shake.
		assertEquals(1, game.shake);
		phone.run(300);
		assertEquals(R.drawable.a0, shadowOf(Game._sound.mPlayer).getSourceResId());
		assertFalse(Game._sound.mPlayer.isLooping());
		// The looping title player has been released and replaced by a new, non-looping one.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(title).getState());
		colour(0xE0E0E0, 100, 200);
		fortune();
		assertEquals(R.drawable.a1, shadowOf(Game._sound.mPlayer).getSourceResId());
		colour(0xFFF8E1, 45, 125);
		// The poem's image slot counts down from 132: poem 0 with poem_1 0 is poem01, slot 131.
		assertTrue(game.JPA.m_Image[132 - (game.poem * 10 + game.poem_1 + 1)] != null);
	}

	@Test
	public void theFirstFortuneIsRewardedWithOneCoin() throws Exception {
		phone.key(12);
		// Touching the cup starts the shake, like a tilt does.
		touch(160, 300);
		fortune();
		touch(160, 60);
		phone.run(300);
		assertEquals(2, game.GameRunStage);
		assertEquals(1, game.money);
		colour(0xFF9800, 45, 155);
		colour(0xFFEB3B, 160, 40);
		phone.key(12);
		phone.run(100);
		assertEquals(3, game.GameRunStage);
		assertFalse(game.onegame);
		assertEquals(1, game.money);
	}

	@Test
	public void regularRoundsShowNewFortunesOnTheChosenCup() throws Exception {
		firstGame();
		game.default_i[1] = 2;
		short[] last = game.shakedraw;
		phone.key(12);
		fortune();
		phone.key(12);
		phone.run(100);
		assertEquals(3, game.GameRunStage);
		assertEquals(0, game.shake);
		assertTrue(game.shakedraw != last);
		// Slot 2 holds the page, which follows the cup chosen in default_i[1].
		assertEquals(10, game.shakedraw[2]);
		colour(0x1976D2, 160, 300);
	}

	@Test
	public void theShopSellsAndSelectsABackground() throws Exception {
		firstGame();
		touch(50, 450);
		phone.run(100);
		assertEquals(5, game.GameRunStage);
		phone.key(13);
		phone.key(12);
		phone.run(100);
		// Message 1 is the notice that the coins do not cover the price; the single coin stays.
		assertEquals(1, game.message);
		assertEquals(1, game.money);
		colour(0xC62828, 45, 305);
		phone.run(3200);
		// The notice clears itself after about three seconds.
		assertEquals(-1, game.message);
		game.money = 5;
		touch(160, 100);
		assertEquals(1, game.openbg[0][1][0]);
		// Background 1 costs 3 coins here: 5 - 3 = 2.
		assertEquals(2, game.money);
		phone.key(12);
		assertEquals(1, game.default_i[0]);
		touch(275, 461);
		phone.run(100);
		assertEquals(3, game.GameRunStage);
		colour(0x5D4037, 20, 100);
	}

	@Test
	public void owningEverythingPlaysTheFinaleAndTurnsOnAllMode() throws Exception {
		firstGame();
		phone.key(59);
		phone.run(100);
		for (int i = 0; i < 10; i++) {
			game.openbg[0][i][0] = 1;
		}
		for (int i = 0; i < 8; i++) {
			game.openbg[1][i][0] = 1;
		}
		game.money = 20;
		phone.key(10);
		for (int i = 0; i < 8; i++) {
			phone.key(13);
		}
		phone.key(12);
		assertEquals(6, game.GameRunStage);
		assertTrue(game.allmode);
		// The finale costs 12 coins: 20 - 12 = 8.
		assertEquals(8, game.money);
		phone.run(200);
		colour(0xE91E63, 45, 145);
		while (!JavaPhoneAnimation.IsEnd(game.passdraw)) {
			phone.run(50);
		}
		phone.key(12);
		// Once the pass animation has ended, each key 12 moves the finale on by one picture; after
		// picture 3 it goes back to the shop.
		assertEquals(2, game.stage_s);
		phone.key(12);
		phone.run(100);
		assertEquals(3, game.stage_s);
		colour(0x3F51B5, 45, 145);
		phone.key(12);
		assertEquals(5, game.GameRunStage);
	}

	@Test
	public void yesInTheExitDialogSavesWhatTheNextStartRestores() throws Exception {
		firstGame();
		game.money = 7;
		game.openbg[0][3][0] = 1;
		game.default_i[0] = 3;
		game.allmode = true;
		phone.key(60);
		assertTrue(game.exitgame);
		phone.key(13);
		assertFalse(game.exitgame);
		touch(270, 450);
		touch(100, 280);
		assertTrue(game.exitgame);
		assertEquals(0, game.select);
		// Grants every permission so the manager can be set and removed, and turns System.exit
		// into a recorded exception so the test JVM keeps running.
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission permission) {
			}

			public void checkExit(int status) {
				exited = true;
				throw new SecurityException();
			}
		});
		phone.key(11);
		System.setSecurityManager(null);
		assertTrue(exited);
		// The coins are saved under "Gsavemoney" as the exit goes through.
		assertArrayEquals(new int[] {7}, phone.activity.readRecord("Gsavemoney"));
		phone.stop();
		phone.activity.MclockThread.join(1000);
		// The clock thread must end when the activity is destroyed, or it would keep running into
		// the next phone.
		assertFalse(phone.activity.MclockThread.isAlive());
		phone = new Phone().start();
		game = phone.game;
		phone.key(12);
		assertEquals(3, game.GameRunStage);
		assertEquals(7, game.money);
		assertEquals(1, game.openbg[0][3][0]);
		assertEquals(0, game.openbg[0][2][0]);
		assertArrayEquals(new int[] {3, 0}, game.default_i);
		assertTrue(game.allmode);
	}

	@Test
	public void twentyRoundsWithoutARewardMakeTheNextPayTwo() throws Exception {
		firstGame();
		game.rank_1 = 19;
		// Always returning the highest index, index - 1, keeps these rounds from paying until the
		// counter rolls over.
		game.GameUtil = new gameutil() {
			public int getRandomInt(int index) {
				return index - 1;
			}
		};
		phone.key(12);
		fortune();
		int money = game.money;
		phone.key(12);
		phone.run(100);
		// rank_1 counts up at the end of each round; at 20 no light animation is made.
		assertEquals(20, game.rank_1);
		assertNull(game.lightdraw);
		phone.key(12);
		fortune();
		assertEquals(money, game.money);
		phone.key(12);
		phone.run(100);
		// The round that ends at 20 resets the counter to 0, and the next fortune then pays 2
		// coins instead of 1.
		assertEquals(0, game.rank_1);
		phone.key(12);
		fortune();
		assertEquals(money + 2, game.money);
		game.GameUtil = new gameutil() {
			public int getRandomInt(int index) {
				return 0;
			}
		};
		phone.key(12);
		phone.run(100);
		phone.key(12);
		fortune();
		assertEquals(money + 3, game.money);
	}

	@Test
	public void theShopClampsTheCupTabAndChargesTheAllModePrice() throws Exception {
		firstGame();
		phone.key(59);
		phone.run(100);
		for (int i = 0; i < 9; i++) {
			phone.key(13);
		}
		phone.key(10);
		// Switching tabs with item 9 selected clamps the selection to 8 on the cup tab.
		assertEquals(8, game.openselect);
		for (int i = 0; i < 7; i++) {
			phone.key(11);
		}
		phone.key(12);
		assertEquals(1, game.openbg[1][1][0]);
		assertEquals(0, game.money);
		game.allmode = true;
		game.money = 10;
		phone.key(8);
		phone.key(12);
		assertEquals(1, game.default_i[0]);
		// In all mode, selecting an owned background costs 1 coin the first time and nothing once
		// it is already selected.
		assertEquals(9, game.money);
		phone.key(12);
		assertEquals(9, game.money);
		game.money = 0;
		phone.key(13);
		phone.key(12);
		assertEquals(1, game.message);
		assertEquals(1, game.default_i[0]);
	}

	@Test
	public void aShakeNeedsASwingOf15OutAndBack() throws Exception {
		phone.tilt(-20);
		phone.key(12);
		phone.tilt(-8);
		phone.tilt(0);
		phone.tilt(-14);
		// Tilts made before key 12 starts the game do not count, and swings of 8 and 14 leave the
		// cup still.
		assertEquals(0, game.shake);
		phone.tilt(-15);
		assertEquals(1, game.shake);
		assertEquals(3, game.shakestage);
	}

	@Test
	public void touchesHitBoxesInsideTheirEdgesAndBelowTheBand() throws Exception {
		// Box 3 of page 2 reaches from x 15 to 135 at the edges and stops at y 704; points just
		// outside by 0.1 to 0.2 pixel or one row miss.
		assertTrue(game.Collision_touch(2, 0, 0, 3, 15, 645));
		assertTrue(game.Collision_touch(2, 0, 0, 3, 135, 704));
		assertFalse(game.Collision_touch(2, 0, 0, 3, 14.9f, 650));
		assertFalse(game.Collision_touch(2, 0, 0, 3, 135.2f, 650));
		assertFalse(game.Collision_touch(2, 0, 0, 3, 50, 705));
		phone.key(12);
		phone.touch(405, 684);
		assertFalse(game.exitgame);
		phone.touch(405, 686);
		assertTrue(game.exitgame);
	}

	@Test
	public void nothingStoredReadsAsNullAndTheBalanceStopsAt999() throws Exception {
		assertNull(phone.activity.readRecord("Gsave"));
		phone.key(12);
		game.money = 1234;
		phone.run(100);
		assertEquals(999, game.money);
	}

	@Test
	public void animationsPlayTheirTimesAndReloadFreedImages() {
		JavaPhoneAnimation jpa = game.JPA;
		Canvas canvas = new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.RGB_565));
		// Page 4, animation 8, played twice from frame 0, with nothing drawn yet and a 4-slot
		// collision box.
		short[] light = jpa.NewDrawDescExt(0, 0, 4, 8, 2, 0, -1, 0, 4);
		for (int i = 0; i < 15; i++) {
			jpa.DrawDesc(canvas, light);
		}
		assertFalse(JavaPhoneAnimation.IsEnd(light));
		jpa.FreeAllImage();
		// This draw ends the last play and reloads image 10, which FreeAllImage had emptied,
		// through DrawRow.
		jpa.DrawDesc(canvas, light);
		assertTrue(JavaPhoneAnimation.IsEnd(light));
		assertTrue(jpa.m_Image[10] != null);
		int last = light[6];
		jpa.DrawDesc(canvas, light);
		// After the end, the descriptor keeps drawing the same final frame.
		assertEquals(last, light[6]);
		for (int f = 0; f < 40; f++) {
			// Page 3 holds four animations of ten frames whose first layers show poem01 to poem40
			// in order.
			assertEquals(R.drawable.poem01 + f, phone.activity.m_ImageFileName[jpa.GetLayer(3, f / 10, f % 10, 0)[1]]);
		}
	}
}
