package com.mobile.auger;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.util.DataSource;

/**
 * The start, standing in for the phone: Robolectric (the Android host here) creates the real
 * AbsoluteFortune on a 480x800 screen with an orientation sensor and the two tones, and the
 * player's script from -Dplay (steps split by ";" or lines, or a file of them) is played on it.
 * The tests use the same phone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class Phone {
	static final File SAVE = new File("target/" + AbsoluteFortune.PREFS_NAME + ".xml");
	ActivityController<AbsoluteFortune> controller;
	AbsoluteFortune activity;
	Game game;
	ShadowSensorManager sensors;
	Sensor orientation;
	Bitmap screen = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
	SharedPreferences.OnSharedPreferenceChangeListener keep;

	/** Creates the activity as Android does: the sensor is there before onResume, then a first reading and a first draw. */
	Phone start() throws InterruptedException {
		for (int id : Game.SOUND_FILES) {
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.mobile.auger/" + id),
					new ShadowMediaPlayer.MediaInfo(id == R.drawable.a0 ? 1000 : 400, 0));
		}
		controller = Robolectric.buildActivity(AbsoluteFortune.class).create();
		activity = controller.get();
		game = activity._game;
		sensors = shadowOf((SensorManager) activity.getSystemService(Context.SENSOR_SERVICE));
		orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
		sensors.addSensor(orientation);
		controller.start().resume().visible();
		tilt(0);
		run(50);
		return this;
	}

	/** The player leaves: Android pauses, stops and destroys the activity. */
	void stop() {
		controller.pause().stop().destroy();
	}

	/** The game runs: the main looper's messages and a draw of the view, about every 50 ms. */
	void run(int ms) throws InterruptedException {
		for (int t = 0; t < ms; t += 50) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			((View) activity.myview).draw(new Canvas(screen));
		}
	}

	void touch(float x, float y) {
		long now = SystemClock.uptimeMillis();
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
	}

	void key(int code) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
	}

	void tilt(float pitch) {
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(orientation)
				.setValues(new float[] {0, pitch, 0}).setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
	}

	void shot(String name) throws IOException {
		try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	void step(String step) throws Exception {
		String[] w = step.trim().split("\\s+");
		switch (w[0]) {
			case "touch": touch(Float.parseFloat(w[1]), Float.parseFloat(w[2])); break;
			case "key": key(Integer.parseInt(w[1])); break;
			case "tilt": tilt(Float.parseFloat(w[1])); break;
			case "wait": run(Integer.parseInt(w[1])); break;
			case "shot": shot(w[1]); break;
			default: throw new IllegalArgumentException("unknown step: " + step);
		}
	}

	/** What the player could tell from the screen. */
	String state() {
		Game g = game;
		if (g.m_iGameState != Game.GAMESTATE_STAGE) {
			return g.m_iGameState == Game.GAMESTATE_MAINMENU ? "cover" : "game state " + g.m_iGameState;
		}
		String[] rounds = {"", "first game", "first game's reward", "round", "", "shop", "finale"};
		String s = rounds[g.GameRunStage] + (g.GameRunStage == 6 ? " picture " + g.stage_s : "")
				+ ", coins " + g.money + ", background " + g.default_i[0] + ", cup " + g.default_i[1];
		if (g.GameRunStage == 1 || g.GameRunStage == 3) {
			s += g.shake == 0 ? ", cup still" : g.shake == 1 || !JavaPhoneAnimation.IsEnd(g.shakedraw_2) ? ", shaking"
					: ", fortune poem" + String.format("%02d", g.poem * 10 + g.poem_1 + 1) + " (poem " + g.poem + ", poem_1 " + g.poem_1 + ")";
		}
		if (g.GameRunStage >= 5) {
			int i = g.openselect;
			s += ", shop tab " + (g.openmenu == 0 ? "backgrounds" : "cups") + " item " + i
					+ (g.openbg[g.openmenu][i][0] == 1 ? " owned" : " price " + (g.openmenu == 0 ? g.openmoney : g.openmoney_1)[0][i])
					+ (g.allmode ? ", all mode" : "") + (g.message == 1 ? ", notice: not enough coins" : "");
		}
		return s + (g.exitgame ? ", exit dialog on " + (g.select == 0 ? "YES" : "NO") : "");
	}

	/** Plays -Dplay ("#" starts a comment); the saved settings live in target/ between runs, as a phone's storage keeps them. */
	@Test
	public void play() throws Exception {
		File prefs = RuntimeEnvironment.getApplication().getSharedPreferencesPath(AbsoluteFortune.PREFS_NAME);
		if (SAVE.isFile()) {
			prefs.getParentFile().mkdirs();
			Files.copy(SAVE.toPath(), prefs.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		start();
		keep = (settings, name) -> {
			try {
				Files.copy(prefs.toPath(), SAVE.toPath(), StandardCopyOption.REPLACE_EXISTING);
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		};
		activity.settings.registerOnSharedPreferenceChangeListener(keep);
		String play = System.getProperty("play", "");
		if (new File(play).isFile()) {
			play = new String(Files.readAllBytes(new File(play).toPath()));
		}
		System.out.println("start: " + state());
		for (String step : play.replaceAll("#.*", "").split("[;\n]")) {
			if (step.trim().length() > 0) {
				step(step);
				System.out.println(step.trim() + ": " + state());
			}
		}
		stop();
	}
}
