package com.mobile.auger;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Draws every screen from the animation data (j1): pages of animations, animations of frames,
 * frames of layers. A layer row in m_LayerData starts with its kind: 17 is a box (x, y, width,
 * height), never drawn; any other kind is an image (its index in m_Image, x, y, the clip's corner
 * in the image, the clip's width and height). m_SIndex[f] is the row of frame f's first layer,
 * frames numbered across the whole file.
 */
public class JavaPhoneAnimation {
	static final int LAYER_BOX = 17;
	// Descriptor slots besides x, y, page and ani (0-3), the collision box and the extra data.
	static final int DESC_FRAME = 4, DESC_PLAYS = 5, DESC_DRAWN = 6, DESC_TIME = 7;

	AbsoluteFortune _augur;
	int FRAME_WIDTH;
	int FRAME_HEIGHT;
	float scale_x = 1;
	float scale_y = 1;
	Bitmap[] m_Image;
	short[][] m_LayerData;
	int[] m_SIndex;
	String[][] m_TextString;
	int[] m_FrameTime;// the draws each frame stays up
	int[][][] m_Ani;// [page][ani] = {first frame, frame count}

	public JavaPhoneAnimation(AbsoluteFortune augur) {
		_augur = augur;
		m_Image = new Bitmap[augur.m_ImageFileName.length];
	}

	/**
	 * Reads the drawable resource named by the file name before its dot. Lines are "page N", "ani"
	 * (the page's next animation), "frame DRAWS" (the animation's next frame, shown for DRAWS
	 * draws) and layer rows of numbers; "#" starts a comment.
	 */
	public void LoadAni(String name) {
		ArrayList<short[]> layers = new ArrayList<short[]>();
		ArrayList<Integer> starts = new ArrayList<Integer>();
		ArrayList<Integer> times = new ArrayList<Integer>();
		ArrayList<ArrayList<int[]>> pages = new ArrayList<ArrayList<int[]>>();
		ArrayList<int[]> page = null;
		int id = _augur.getResources().getIdentifier(name.substring(0, name.indexOf('.')).toLowerCase(),
				"drawable", _augur.getPackageName());
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(_augur.getResources().openRawResource(id)));
			String line;
			while ((line = in.readLine()) != null) {
				if (line.indexOf('#') >= 0) {
					line = line.substring(0, line.indexOf('#'));
				}
				String[] w = line.trim().split("\\s+");
				if (w[0].length() == 0) {
					continue;
				}
				if (w[0].equals("page")) {
					int n = Integer.parseInt(w[1]);
					while (pages.size() <= n) {
						pages.add(new ArrayList<int[]>());
					}
					page = pages.get(n);
				} else if (w[0].equals("ani")) {
					page.add(new int[] {starts.size(), 0});
				} else if (w[0].equals("frame")) {
					page.get(page.size() - 1)[1]++;
					starts.add(layers.size());
					times.add(Integer.parseInt(w[1]));
				} else {
					short[] row = new short[w.length];
					for (int i = 0; i < w.length; i++) {
						row[i] = Short.parseShort(w[i]);
					}
					layers.add(row);
				}
			}
			in.close();
		} catch (IOException e) {
			throw new RuntimeException(name, e);
		}
		m_LayerData = layers.toArray(new short[0][]);
		m_SIndex = new int[starts.size() + 1];
		m_FrameTime = new int[times.size()];
		for (int f = 0; f < times.size(); f++) {
			m_SIndex[f] = starts.get(f);
			m_FrameTime[f] = times.get(f);
		}
		m_SIndex[times.size()] = layers.size();
		m_Ani = new int[pages.size()][][];
		for (int p = 0; p < pages.size(); p++) {
			m_Ani[p] = pages.get(p).toArray(new int[0][]);
		}
	}

	public void DrawFrame(Canvas g, Paint p, int x, int y, int page, int ani, int frame) {
		DrawFrame(g, p, x, y, m_Ani[page][ani][0] + frame);
	}

	private void DrawFrame(Canvas g, Paint p, int x, int y, int f) {
		for (int i = m_SIndex[f]; i < m_SIndex[f + 1]; i++) {
			DrawRow(g, p, x, y, m_LayerData[i]);
		}
	}

	public void DrawLayer(Canvas g, Paint p, int x, int y, int page, int ani, int frame, int layer) {
		DrawRow(g, p, x, y, GetLayer(page, ani, frame, layer));
	}

	/**
	 * Draws the image layer's clip at (x, y) plus the layer's own place, loading the image first
	 * if its slot is empty.
	 */
	private void DrawRow(Canvas g, Paint p, int x, int y, short[] row) {
		if (row[0] == LAYER_BOX) {
			return;
		}
		if (m_Image[row[1]] == null) {
			_augur.loadimage(row[1]);
		}
		x += row[Gamenode.image_X];
		y += row[Gamenode.image_Y];
		int w = row[Gamenode.image_W];
		int h = row[Gamenode.image_H];
		g.drawBitmap(m_Image[row[1]], new Rect(row[4], row[5], row[4] + w, row[5] + h), new Rect(x, y, x + w, y + h), p);
	}

	public void FreeAllImage() {
		Arrays.fill(m_Image, null);
	}

	public short[] GetLayer(int page, int ani, int frame, int layer) {
		return m_LayerData[m_SIndex[m_Ani[page][ani][0] + frame] + layer];
	}

	public short GetLayerData(short[] layer, int i) {
		return layer[i];
	}

	/**
	 * A descriptor of an animation that plays "plays" times from "frame" on: slots 0-1 x, y, 2-3
	 * page and ani, 4 the frame in the animation, 5 the plays left, 6 the number of the frame it
	 * last drew (-1: none yet), 7 the draws spent on the current frame, then the collision box
	 * (Game.COLLISION_L on, collisionSize slots) and the extra-data slot.
	 */
	public short[] NewDrawDescExt(int x, int y, int page, int ani, int plays, int frame, int drawn, int time,
			int collisionSize) {
		short[] desc = new short[Game.COLLISION_L + collisionSize + Game.CATEXTDATA_SIZE];
		desc[0] = (short) x;
		desc[1] = (short) y;
		desc[2] = (short) page;
		desc[3] = (short) ani;
		desc[DESC_FRAME] = (short) frame;
		desc[DESC_PLAYS] = (short) plays;
		desc[DESC_DRAWN] = (short) drawn;
		desc[DESC_TIME] = (short) time;
		return desc;
	}

	public void DrawDesc(Canvas g, short[] desc) {
		DrawDesc(g, desc, 0, 0);
	}

	/**
	 * Draws the descriptor's current frame, offset by x, y, and moves it on by one draw. After its
	 * last play the last frame stays.
	 */
	public void DrawDesc(Canvas g, short[] desc, int x, int y) {
		int[] ani = m_Ani[desc[2]][desc[3]];
		int f = ani[0] + desc[DESC_FRAME];
		DrawFrame(g, null, desc[0] + x, desc[1] + y, f);
		desc[DESC_DRAWN] = (short) f;
		if (!IsEnd(desc) && ++desc[DESC_TIME] >= m_FrameTime[f]) {
			desc[DESC_TIME] = 0;
			if (desc[DESC_FRAME] + 1 < ani[1]) {
				desc[DESC_FRAME]++;
			} else if (--desc[DESC_PLAYS] > 0) {
				desc[DESC_FRAME] = 0;
			}
		}
	}

	public static boolean IsEnd(short[] desc) {
		return desc[DESC_PLAYS] <= 0;
	}
}
