/*
 * Defines only int constants, which implementing classes use by their bare names. The groups cover
 * field offsets within image and rectangle records, eight directions, node kinds, digit indexes,
 * key codes, game modes and menu item ids.
 */
package com.mobile.auger;

/* 游戏项目 代码：数据定义类*/
//定义动画结点常量
public interface Gamenode {

    //游戏数据定义
	public final static int image_X=2,image_Y=3,
							image_W=6,image_H=7;
	/**
	 * Rectangle offsets start at 1; image offsets are 2, 3, 6 and 7.
	 */
	public final static int oblong_X=1,oblong_Y=2,
	oblong_W=3,oblong_H=4;
	public final static int COLLISION_SIZE = 4;//碰撞大小

    /**
     * Four straight directions 0-3 followed by four diagonals 4-7.
     */
    public final static int	G_UP = 0,
				G_DOWN = 1,
				G_LEFT = 2,
				G_RIGHT = 3,
				L_UP = 4,
				R_UP = 5,
				L_DOWN = 6,
				R_DOWN = 7;
    /**
     * The value 6 is not assigned.
     */
    public final static int	Node_cover = 1,
    			Node_gameplay = 2,
    			Node_poem = 3,
    			Node_motion = 4,
    			Node_bg = 5,
    			Node_changeskin = 7;
	
	//数字编号 str
	public	final static int K_1 = 0,K_2 = 1,K_3 = 2,
						K_4 = 3,K_5 = 4,K_6 = 5,
						K_7 = 6,K_8 = 7,K_9 = 8;
	public final static int K_NUMAll = 99;
	//键盘编号
	public	final static int	
						KEY_NUM0=7,
						KEY_NUM1=KEY_NUM0+1,  
						KEY_NUM2=KEY_NUM0+2,
						KEY_NUM3=KEY_NUM0+3,
						KEY_NUM4=KEY_NUM0+4,
						KEY_NUM5=KEY_NUM0+5,
						KEY_NUM6=KEY_NUM0+6,  
						KEY_NUM7=KEY_NUM0+7,
						KEY_NUM8=KEY_NUM0+8,
						KEY_NUM9=KEY_NUM0+9;
	public final static int KEYCODE_SOFTLEFT = 59,KEYCODE_SOFTRIGHT = 60;
	public static final int Game_demo = 1,Game_demo_1 = 2,Game_run = 3,Game_run_1 = 4,Game_changeskin = 5,Game_allpass = 6;
	/**
	 * Menu ids are distinct values from 9 to 18, outside the 0-8 digit range.
	 */
	public static final int K_exit = 11,
            K_runing = 12,
            K_rank = 13,
            K_back = 14,
            K_about = 15,
            K_sound = 16,
            K_save = 18,
            K_help = 10,
            K_load = 17,
            K_start = 9;

//游戏按键定义
	public static final int  UP = 19,DOWN = 20,LEFT = 21,RIGHT = 22,FIRE = 23;
}
