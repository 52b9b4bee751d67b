/*
 * Abstract holder of game state with no behaviour beyond an empty constructor. Static fields
 * (volume, rate, stage, menu flags, sound) are shared by all instances, while instance fields hold
 * menu selections, reward tables, draw tables, timers and shake-sampling buffers.
 */
package com.mobile.auger;

public abstract class GameHelp {
    public static final String jAniName = "/png/240x320.jAni";

    public static int VOLUME = 100;
    public static int GAMERATE = 100;
	public static int m_Stagepoint = -1;
	public static int m_iGameStateTemp=0;//定义当前临时状态，用于换动画
	public static boolean m_iGamebackmenu = false;
	public static boolean keyBlck = false;
	public static int select_m_Stagepoint = 0;
	public static boolean select_m_Stagemenu = false;
	public static Sound _sound = null;
    static    final int MAPGRIDWIDTH = 30;
	static final int GRASSESWIDTH = 5;
    byte GameRunStage = 0,GameRunTemp;
	public boolean Gamemenukey = false;
	public String passwordkey = "";
    public byte GameDelay = 0;
	static int[] m_RankScroll;
	determined _determined = new determined();
	
    int key_s = -1;
    int FRAME_HEIGHT;
    int FRAME_WIDTH;
    
    boolean debug = false;
    String debuger_s;
	
	int poem = 0,poem_1 = 0;
	boolean onegame = true;

	int shake = 0;

	int openmenu;
	int openselect;
	int r_index;
	int select,stage_s;
	int rank_1,rank_2;
	boolean rank_add;
	/**
	 * Its first two dimensions match the 2x10 shape of openmoney.
	 */
	int[][][] openbg = new int[2][10][1];
    int[] default_i = new int[2];
    int money = 0;
	/**
	 * Two rows of ten non-decreasing values, so column indexes run from 0 to 9.
	 */
	int[][] openmoney = {{0,3,3,6,6,9,9,12,12,15},{0,1,1,1,2,3,3,4,4,5}};
	
	/**
	 * Two non-decreasing rows of nine values, so column indexes run only from 0 to 8.
	 */
	int[][] openmoney_1 = {{0,1,3,3,6,6,6,8,12},{0,0,1,1,2,2,2,3,4}};

	boolean addmoney;
    static public final String MAXSTAGE = "gunmaxstagenm";
	boolean allmode = false;
	int message = -1;
	boolean count = false;
	long delaytime;
	float vtemp;

	long shaketime,light;
	short[] lightdraw,shakedraw,shakedraw_1,shakedraw_2,passdraw;
	/**
	 * Three components, matching a sensor vector.
	 */
	float[] shake_v = new float[3];//采样坐标系
	int shakemov = 0;
	
	public GameHelp() {
		
	}
}
