/*
 * Runs a device-shake game on Android through a state machine held in m_iGameState: a main menu, a
 * round in which a shake gesture or a tap plays a shake animation that ends on a frame picked at
 * random, a shop where money buys backgrounds and skins, and a one-time finale once everything is
 * owned. The host calls initAction once, then gameAction each tick, paintAction to draw, and
 * keyPressed, CheckTouches and Checkshake for input; each of these dispatches on m_iGameState, and
 * within a stage on GameRunStage. Key handlers mostly leave requests in key_s, shake or exitgame,
 * which actionStage and paintStage act on in later ticks. paintStage also moves animation phases
 * forward and pays rewards, so a round only advances while it is being painted. Sound requests go
 * through setSound and are started by gameAction, and progress is kept in named int records by
 * SaveStage and loadStage.
 */
package com.mobile.auger;

import android.graphics.Canvas;

import java.util.Vector;

public class Game extends GameHelp implements Gamenode{

	static final byte KEYSTATUS_UP			= 0x00;
	static final byte KEYSTATUS_DOWN		= 0x01;
	static final byte KEYSTATUS_LEFT		= 0x02;
	static final byte KEYSTATUS_RIGHT		= 0x03;
	static final byte KEYSTATUS_FIRE		= 0x04;
	
	// Game State
	static final int GAMESTATE_INIT					= 0;
	/**
	 * The dispatchers in gameAction, paintAction and keyPressed compare m_iGameState against these
	 * values to choose the action, paint and key handler for a tick.
	 */
	static final int GAMESTATE_MAINMENU				= 1;
	static final int GAMESTATE_HELP					= 2;
	static final int GAMESTATE_ABOUT				= 3;
	static final int GAMESTATE_STAGE				= 5;
	static final int GAMESTATE_RANK					= 6;
	static final int GAMESTATE_STAGESELECT			= 8;
	static final int GAMESTATE_Save					=17;
	static final int GAMESTATE_story				=15;
	static final int GAMESTATE_GameStop				=13;
	static final int GAMESTATE_Gamemenu				=14;
	static final int GAMESTATE_Err					=16;
	static final int GAMESTATE_Debug				=17;
	
	
	// Main Menu - Menu Item
	static final int TEXTNODE_STAGE		= 0;
	static final int TEXTNODE_GAMEHELP	= 1;
	static final int TEXTNODE_GAMEABOUT	= 2;
	static final int TEXTNODE_RANK		= 21;
	static final int TEXTNODE_End		= 4;

	// Main Menu - Menu Item Text
	static final int TEXTWORD_STARTGAME		= 0;
	static final int TEXTWORD_SOUND			= 1;
	static final int TEXTWORD_VIBRATE		= 2;
	static final int TEXTWORD_HELP			= 3;
	static final int TEXTWORD_ABOUT			= 4;
	static final int TEXTWORD_EXIT			= 5;
	static final int TEXTWORD_RANK			= 13;

	static final int TEXTWORD_ON            =  6;
	static final int TEXTWORD_OFF           =  7; 
	static final int TEXTWORD_SELECT        =  7;
	


	// Main Menu - Info Scroll Menu
	static final int SCROLL_VALUE			= 0;
	/**
	 * Indexes into an int[] scroll state read and changed by MenuUp and MenuDown; SCROLL_SIZE is
	 * the length such an array needs.
	 */
	static final int SCROLL_MAXVALUE		= 2;
	static final int SCROLL_MINVALUE		= 1;
	static final int SCROLL_TEXTWIDTH		= 3;
	static final int SCROLL_TEXTHEIGHT		= 4;
	static final int SCROLL_LINEHEIGHT		= 5;
	static final int SCROLL_DRAWX			= 6;
	static final int SCROLL_DRAWY			= 7;
	static final int SCROLL_LINECOUNT		= 8;
	static final int SCROLL_PAGECOUNT		= 9;
	static final int SCROLL_PAGELINE		= 10;
	static final int SCROLL_PAGESTARTLINE	= 11;
	static final int SCROLL_SIZE			= 12;
	
	
	static final int TEXTNODE_WORD			= 0;
	
	static final int RANKCOUNT				= 5;

	// Collision box slots inside a draw descriptor
	static final int COLLISION_L			= 15;
	static final int COLLISION_R			= 16;
	static final int COLLISION_T			= 17;
	static final int COLLISION_B			= 18;
	static final int COLLISION_SIZE			= 4;

	/**
	 * CATEXTDATA_ATTACKDELAY and OBJECTEXTDATA_SCORE name the same slot, 19, the first one past
	 * the collision box.
	 */
	static final int CATEXTDATA_ATTACKDELAY	= 19;
	static final int CATEXTDATA_SIZE		= 1;
	static final int OBJECTEXTDATA_SCORE	= 19;
	static final int OBJECTEXTDATA_SIZE		= 1;

	// Sound
	
	static final int SOUND_TITLE            = 0;
	static final int SOUND_STAGESTART       = 1;
	static final int SOUND_CATATTACK        = 2;
	static final int SOUND_MEIWAHURT		= 3;
	static final int SOUND_STAGEWIN         = 4;
	static final int SOUND_STAGELOSE        = 5;
	static final int SOUND_GAMEOVER         = 6;

	public static final int[] SOUND_FILES = {R.drawable.a0, R.drawable.a1};

	static final String RANK				= "bbrank";
	static final String SOUND				= "snd";
	static final String VIBRATE				= "vab";		

	/**
	 * initAction reads JPA._augur at once, so JPA must be assigned before initAction runs.
	 */
	JavaPhoneAnimation JPA;
	/**
	 * Record store used by loadStage and SaveStage; its value[1] also gives the starting baseline
	 * of the tilt reading for Checkshake.
	 */
	AbsoluteFortune _props;
	
	static final boolean DEBUG_MODE	= false;



	/**
	 * While this stays at GAMESTATE_INIT, paintAction draws the title; initMainMenu moves it on to
	 * the menu.
	 */
	int m_iGameState	= GAMESTATE_INIT;
	int m_iPaintTitleCount;
     
	/**
	 * Cursor and paging state for keyStagemenu over m_MenuVector: the cursor stays in
	 * 0..m_iMainMenuLineCount-1 and the page start moves only when the cursor nears the page edge.
	 */
	int m_iMainMenuCur;
	int[] m_StageScroll;
	Vector m_MenuVector;
	int m_iMainMenuLineCount;
	int m_iMainMenuPageLineCount;
	int m_iMainMenuPageStartLine;  
	/**
	 * Shake detection stage: 0 means waiting for a first swing, 1 means one swing was seen, and 3
	 * means the round was fired by a shake or a tap; CheckTouches also tests for 2. initStage and
	 * actionStage set it back to 0.
	 */
	int shakestage;
	/**
	 * True while the exit dialog is shown; keyStage then routes every key to the dialog and
	 * paintStage draws it over the scene.
	 */
	boolean exitgame;
	
	String[] m_StageText;
	
    /**
     * Random source for the frame, result and reward rolls in initStage.
     */
    gameutil GameUtil = new gameutil();
    int[] m_HelpScroll;
    int[] m_AboutScroll;
    int[] m_EndAngelScroll;
    int[] m_RankScroll;
    String[] m_RankText;
    int[] m_storyscroll;
	
	/**
	 * Makes paintStage request the stage-start sound only once per shake; initStage clears it for
	 * the next round.
	 */
	boolean playmid = false;
	
	public Game() {
	}

	/**
	 * Only records the title frame index in m_iPaintTitleCount before the flush.
	 */
	public void paintTitle( int iIndex ) {
		
		m_iPaintTitleCount	= iIndex;
		flushGraphics();
	}
	
	public void paintTitle( Canvas g ) {
	}
	
	private void flushGraphics() {
		
	} 
	
	/**
	 * Clearing key_s keeps a request left over from a round from reaching actionStage when the
	 * stage is entered again.
	 */
	public void initMainMenu(){
		key_s = -1;		
		m_iGameState	= GAMESTATE_MAINMENU;			
		
	}
	
	public void actionMainMenu(){
		flushGraphics();
	}
    
	/**
	 * The state is set to GAMESTATE_STAGE before loading, so the stage starts even if loading
	 * fails. A failed loadStage is swallowed and initStage still runs with the defaults from
	 * initAction; with no save marker onegame stays as it was and initStage opens with the demo
	 * round.
	 */
	public void keyMainMenu( int iKeyCode, int iGameAction ) {
			if ( iKeyCode == KEY_NUM5 || iGameAction == FIRE ) {
			try{
				m_iGameState = GAMESTATE_STAGE;
				
				try{
					loadStage();
					
				}catch(Throwable t){
					
				}
				initStage();
			}catch(Throwable t){
				
			}
		}
	}	
	/**
	 * paintAction also uses this painter for GAMESTATE_Gamemenu.
	 */
	public void paintMainMenu( Canvas g ) {
		JPA.DrawFrame(g, null, 0, 0, 1, 0, 0);		
		
	}
	
	public void initHelp(){
		m_iGameState	= GAMESTATE_HELP;
	}
	
	public void actionHelp(){
		flushGraphics();
	}
	
	public void keyHelp( int iKeyCode, int iGameAction ) {
		
	}
	public void paintHelp( Canvas g ) {
	}
	
	public void initAbout(){
		m_iGameState	= GAMESTATE_ABOUT;
		m_HelpScroll[0]=0;
		
	}
	
	public void actionAbout(){
		flushGraphics();
	}
	
	public void keyAbout( int iKeyCode, int iGameAction ) {
	}
	
	public void paintAbout( Canvas g ) {
	}
	
	public void initRank(){
		
		m_iGameState	= GAMESTATE_RANK;
	}
	public void actionRank(){
		
	}
	
	public void keyRank(int iKeyCode, int iGameAction){
	}
	
	public void MakeRankText(){
         
	}
	
	public void actionStageMidi(){
		switch ( GameRunStage ) {			
			case Game_demo:		
								
				break;
			case Game_demo_1:		
				
				break;
		}
	}

    /**
     * Applies the request left by keyStage. key_s 1 frees images and restarts a round in Game_run;
     * key_s 0 frees images and opens the shop (Game_changeskin).
     */
    public void actionStage(){
    	
    	// Both requests free all images before the phase changes; key_s is cleared first so the
    	// same request cannot run twice.
    	if (key_s == 1) {
    		freemem();
			key_s = -1;
			shakestage = 0;			
			// Gives the new round fresh time bases before initStage picks its frames and reward.
			delaytime = System.currentTimeMillis();
			shaketime = System.currentTimeMillis();
			initStage();
			GameRunStage = Game_run;
		} else if (key_s == 0) {
			key_s = -1;
			message = -1;
			GameRunStage = Game_changeskin;
			freemem();
		} else {
			// key_s 4 is set by keyStage only after the last shake animation has finished, so each
			// case below starts the next step only after the result has been shown.
			switch ( GameRunStage ) {
				case Game_demo:
					// The demo round always ends in Game_demo_1, which builds the light animation
					// and pays one coin in paintStage; the next fire there clears onegame, so the
					// initStage that follows chooses Game_run.
					if (key_s == 4) {
						key_s = -1;							
						lightdraw=JPA.NewDrawDescExt(0,0,4,8,2,0,-1,0,COLLISION_SIZE);
				        light = System.currentTimeMillis();
						GameRunStage = Game_demo_1;
					}					
					break;
				case Game_demo_1:
					if (key_s == 4) {
						key_s = -1;
						onegame = false;
						initStage();
					}
								
					break;
				case Game_run:
					if (key_s == 4) {
						key_s = -1;											
						initStage();
					}
								
					break;
				case Game_run_1:
					if (key_s == 4) {
						key_s = -1;											
						initStage();
					}
								
					break;
				case Game_changeskin:						
						// message 1 (not enough money) is cleared on the first tick more than 3000
						// ms after the failed purchase set delaytime, e.g. a message set at
						// t=10000 is cleared at the first tick after t=13000.
						if (message>0&&System.currentTimeMillis() -  delaytime > 3000) {
							message = -1;
						}
						
						break;
				// Each step of the finale moves on by itself after 5000 ms if fire is not pressed,
				// and delaytime restarts at each step. paintStage also restarts delaytime once
				// when passdraw first ends, which can make stage 1 last longer.
				case Game_allpass:
					if (stage_s == 1) {
						if (System.currentTimeMillis() -  delaytime > 5000) {
							delaytime = System.currentTimeMillis();							
							stage_s = 2;
						}
					} else if (stage_s == 2) {
						if (System.currentTimeMillis() -  delaytime > 5000) {
							delaytime = System.currentTimeMillis();							
							stage_s = 3;
						}
					} else {
						if (System.currentTimeMillis() -  delaytime > 5000) {
							GameRunStage = Game_changeskin;
						}
					}
					break;								
			}
	    }
		flushGraphics();
    }
    
    public void actionStageExit() {
    	flushGraphics();    	
    }
    
    public void initStage() {    
		exitgame = false;
		shakestage= 0;
		playmid=false;
		shake=0;		
		rank_add=false;
		addmoney = false;
		// r_index picks the row for the idle frame and the first animation; poem and poem_1 pick
		// the result frame that paintStage draws after the shake.
		int rnd = GameUtil.getRandomInt(3);
		r_index = rnd;
		poem = GameUtil.getRandomInt(4);
		poem_1 = GameUtil.getRandomInt(10);
		// default_i[1] is the selected skin: skin 0 uses animation set 4 and skin n uses set n +
		// 8, so skin 3 draws from set 11.
		if (default_i[1] == 0) {
			shakedraw = JPA.NewDrawDescExt(0, 0, 4, rnd, 1, 0, -1, 0, COLLISION_SIZE);			
		} else {
			shakedraw = JPA.NewDrawDescExt(0, 0, default_i[1] + 8, rnd, 1, 0, -1, 0, COLLISION_SIZE);
		}
		
		// r_index below 3 gives the follow-up animation 6, and any other value gives 7, in the
		// same set as the first animation.
		if (rnd < 3) {
			if (default_i[1] == 0) {
				shakedraw_1 = JPA.NewDrawDescExt(0, 0, 4, 6, 1, 0, -1, 0, COLLISION_SIZE);
			} else {
				shakedraw_1 = JPA.NewDrawDescExt(0, 0, default_i[1] + 8, 6, 1, 0, -1, 0, COLLISION_SIZE);
			}			
		} else {
			if (default_i[1] == 0) {
				shakedraw_1 = JPA.NewDrawDescExt(0, 0, 4, 7, 1, 0, -1, 0, COLLISION_SIZE);
			} else {
				shakedraw_1 = JPA.NewDrawDescExt(0, 0, default_i[1] + 8, 7, 1, 0, -1, 0, COLLISION_SIZE);
			}			
		}
		// The last animation does not depend on the skin.
		shakedraw_2 = JPA.NewDrawDescExt(0, 0, 2, 2, 1, 0, -1, 0, COLLISION_SIZE);		
		// After the first game, rank_1 counts rounds without a reward. At 20 a reward of 2 is
		// guaranteed; otherwise a roll of 10 or less gives 1. rank_add false marks the reward as
		// still to be paid by paintStage. The first game goes to Game_demo instead.
		if (!onegame) {
			rnd = GameUtil.getRandomInt(100);
			// Example: after nineteen rounds without a reward rank_1 is 19; a failed roll raises
			// it to 20, so the next initStage grants 2 whatever it rolls and sets rank_1 back to
			// 0.
			if (rank_1 >= 20) {
				rank_2 = 2;
		        lightdraw=JPA.NewDrawDescExt(0,0,4,8,2,0,-1,0,COLLISION_SIZE);
		        light = System.currentTimeMillis();				
				rank_add = false;
				rank_1 = 0;
			} else {
				if (rnd <= 10) {
					lightdraw=JPA.NewDrawDescExt(0,0,4,8,2,0,-1,0,COLLISION_SIZE);
					rank_add = false;
					light = System.currentTimeMillis();
					rank_1 = 0;
					rank_2 = 1;
				} else {
					lightdraw = null;
					rank_1++;
				}					
			}			
			GameRunStage = Game_run;
		} else {
			GameRunStage = Game_demo;
		}			
		// Baseline for Checkshake's first swing.
		shake_v[1] = _props.value[1];		
		shakemov = 0;
    }
    
    /**
     * KEYCODE_SOFTRIGHT resumes the state saved in m_iGameStateTemp.
     */
    public void keyStageStop( int iKeyCode, int iGameAction ) {
		if ( iKeyCode == KEYCODE_SOFTRIGHT ) {
			m_iGameState = m_iGameStateTemp;
			_sound.play(SOUND_CATATTACK);
		}
	}
    /**
     * KEY_NUM2/KEY_NUM4 or UP/LEFT move up, and KEY_NUM8/KEY_NUM6 or DOWN/RIGHT move down. The
     * page scrolls when the cursor reaches the line before its last one.
     */
    public void keyStagemenu( int iKeyCode, int iGameAction ) {
      if (iKeyCode == KEY_NUM2 || iGameAction == UP
			|| iKeyCode == KEY_NUM4 || iGameAction == LEFT) {
			if (m_iMainMenuCur > 0) {
				m_iMainMenuCur--;
			}
			// The page start moves up only when the cursor goes above it: cursor 3 with page start
			// 4 gives page start 3, and it never drops below 0.
			if (m_iMainMenuCur <= m_iMainMenuPageStartLine - 1) {
				if (m_iMainMenuPageStartLine > 0) {
					m_iMainMenuPageStartLine--;
				}
			}
		} else if (iKeyCode == KEY_NUM8 || iGameAction == DOWN
				|| iKeyCode == KEY_NUM6 || iGameAction == RIGHT) {
			if (m_iMainMenuCur < m_iMainMenuLineCount - 1) {
				m_iMainMenuCur++;
			}
			// Example with 10 lines and a 5-line page starting at 0: the cursor reaching 4 moves
			// the start to 1, and the start never goes past 10 - 5 = 5.
			if (m_iMainMenuCur >= m_iMainMenuPageStartLine
					+ m_iMainMenuPageLineCount - 1) {
				if (m_iMainMenuPageStartLine < m_iMainMenuLineCount
						- m_iMainMenuPageLineCount) {
					m_iMainMenuPageStartLine++;
				}
			}
		} else if (iKeyCode == KEYCODE_SOFTRIGHT) {
			select_m_Stagemenu = false;
			initMainMenu();
		} else if ((iKeyCode == KEY_NUM5) || (iGameAction == FIRE)
				|| (iKeyCode == KEYCODE_SOFTLEFT)) {
			// The chosen menu string is compared with entries 2 to 6 of text table 7 to set
			// m_Stagepoint 0 to 4; the stage state is entered whether or not a string matched.
			String s = (String) m_MenuVector.elementAt(m_iMainMenuCur);
			if (s.equals(JPA.m_TextString[7][2])) {
				m_Stagepoint = 0;
			} else if (s.equals(JPA.m_TextString[7][3])) {
				m_Stagepoint = 1;
			} if (s.equals(JPA.m_TextString[7][4])) {
				m_Stagepoint = 2;
			} else if (s.equals(JPA.m_TextString[7][5])) {
				m_Stagepoint = 3;
			}
			else if(s.equals(JPA.m_TextString[7][6])){
				m_Stagepoint=4;
			}
			m_iGameState = GAMESTATE_STAGE;
		} 
	}
    
    public void keystory(int iKeyCode, int iGameAction) {
 	}
    
	public void keyReStage( int iKeyCode, int iGameAction ) {
		
	}
	
	/**
	 * KEYCODE_SOFTLEFT and the fire key mostly only set key_s; actionStage acts on it on the next
	 * tick. key_s -1 means nothing is pending. Touch input arrives here with iGameAction -1.
	 */
	public void keyStage( int iKeyCode, int iGameAction ) {
		// In a round soft-left asks for the shop (key_s 0), and in the shop it asks for a new
		// round (key_s 1); in any other phase the key falls through to the code below.
		if (iKeyCode == KEYCODE_SOFTLEFT) {
			if (GameRunStage == Game_run) {
				key_s = 0;
				return;
			} else if (GameRunStage == Game_changeskin) {
				key_s = 1;
				return;
			}
		} else if (iKeyCode == KEYCODE_SOFTRIGHT) {
			// select starts at 1. Because exitgame is now true, this same call goes on into the
			// dialog branch below and returns there without reaching the round.
			exitgame = true;
			select = 1;
		}
		
		// The exit dialog swallows every key. The first press moves select, the second confirms:
		// KEY_NUM4 on 0 saves and quits, KEY_NUM6 on 1 closes the dialog.
		if (exitgame) {
			if ((iKeyCode == KEY_NUM4 || iGameAction == FIRE)) {
				if (select == 0) {
					SaveStage();
					System.exit(0);
				} else {
					select = 0;
				}
			} else if ( (iKeyCode == KEY_NUM6 || iGameAction == FIRE) ) {
				if (select == 1) {
					exitgame = false;
				} else {
					select = 1;
				}
			}
			return;
		}
		switch (GameRunStage) {
		case Game_demo:
			// In a round the first fire sets shake to 1, which paintStage plays and turns into 2.
			// A fire while shake is 1 does nothing, and a fire at 2 asks for the next round only
			// once shakedraw_2 has ended.
			if ((iKeyCode == KEY_NUM5 || iGameAction == FIRE)) {
				if(shake==0)
					shake = 1;
				else if(shake == 2){
					if(JavaPhoneAnimation.IsEnd(shakedraw_2))
					 key_s = 4;
				}
			}		
			break;
		case Game_demo_1:
			if ((iKeyCode == KEY_NUM5 || iGameAction == FIRE)) {
				key_s = 4;				
			}		
			break;
		case Game_run:
			if ((iKeyCode == KEY_NUM5 || iGameAction == FIRE)) {
				if(shake==0)
					shake = 1;
				else if(shake == 2){
					if(JavaPhoneAnimation.IsEnd(shakedraw_2))
					 key_s= 4;
				}
			}			
			break;
		case Game_run_1:						
			if ((iKeyCode == KEY_NUM5 || iGameAction == FIRE)) {
				key_s = 4;
			}
			
			break;
		// Every shop key clears the money message. openmenu 0 lists backgrounds with openselect
		// 0..9 and openmenu 1 lists skins with 0..8, so moving to skins while on background 9
		// clamps openselect to 8.
		case Game_changeskin:			
			message = -1;
			if ( (iKeyCode == KEY_NUM1 || iGameAction == UP) ) {
				openmenu = 0;
			} else if ( (iKeyCode == KEY_NUM3 || iGameAction == DOWN) ) {
				if (openselect > 8) 
					openselect = 8;
				openmenu = 1;
			} else if ( (iKeyCode == KEY_NUM4 || iGameAction == LEFT) ) {
				if (openselect > 0)
					openselect--;
			} else if ( (iKeyCode == KEY_NUM6 || iGameAction == RIGHT) ) {
				if (openmenu == 0) {
					if (openselect < 9)
						openselect++;
				} else {
					if (openselect < 8)
						openselect++;
				}
				
			} else if ((iKeyCode == KEY_NUM5 || iGameAction == FIRE)) {
				// Before allmode, an owned item (flag 1) is only selected, while an unowned one
				// costs row 0 of its price table and is marked owned without being selected. In
				// allmode each change of selection costs row 1, and choosing the current item is
				// free. A shortfall sets message 1 and starts its 3-second timer.
				if (!allmode) {
					if (openbg[openmenu][openselect][0] == 1) {
						default_i[openmenu] = openselect;
					} else {
						if (openmenu == 0) {
							if (money >= openmoney[0][openselect]) {
								money -= openmoney[0][openselect];
								openbg[openmenu][openselect][0] = 1;
							} else {
								message = 1;
								delaytime = System.currentTimeMillis();
							}
						} else {
							if (money >= openmoney_1[0][openselect]) {
								money -= openmoney_1[0][openselect];
								openbg[openmenu][openselect][0] = 1;
							} else {
								message = 1;
								delaytime = System.currentTimeMillis();
							}
						}
					}					
				} else {
					if (default_i[openmenu] != openselect) {
						if (openmenu == 0) {
							if (money >= openmoney[1][openselect]) {
								money -= openmoney[1][openselect];
								default_i[openmenu] = openselect;
							} else {
								message = 1;
								delaytime = System.currentTimeMillis();
							}
						} else {
							if (money >= openmoney_1[1][openselect]) {
								money -= openmoney_1[1][openselect];
								default_i[openmenu] = openselect;
							} else {
								message = 1;
								delaytime = System.currentTimeMillis();
							}
						}						
					}
				}				
			}			
			// Runs after every shop key. When all ten backgrounds and all nine skins are owned,
			// the game enters the one-time finale (Game_allpass) and switches to allmode.
			if (!allmode) {
				boolean all1 = false;
				boolean all2 = false;
				int i;
				for (i = 0; i < 10; i++) {
					if (openbg[0][i][0] == 0) {
						all1 = true;
						break;
					}
				}
				for (i = 0; i < 9; i++) {
					if (openbg[1][i][0] == 0) {
						all2 = true;
						break;
					}
				}
				if (!all1 && !all2) {
					GameRunStage = Game_allpass;
					stage_s = 1;
					count = false;
					allmode = true;
					delaytime = System.currentTimeMillis();				
					passdraw= JPA.NewDrawDescExt(0, 0, 4, 9, 2, 0, -1, 0, COLLISION_SIZE);					
				}								
			}						
			break;
		case Game_allpass:
			// Fire steps the finale on: in stage_s 1 once passdraw has ended, 2 moves to 3, and
			// anything else returns to the shop.
			if ((iKeyCode == KEY_NUM5 || iGameAction == FIRE)) {
				if (stage_s == 1) {
					if (JavaPhoneAnimation.IsEnd(passdraw)) {
						stage_s = 2;
					}
				} else if (stage_s == 2) {
					stage_s = 3;
				} else {
					GameRunStage = Game_changeskin;
				}
			}						
			break;
		}	
		
	}
	
	public void changkey(int iKeyCode, int iGameAction) {
		
	}
	
    /**
     * Draws each decimal digit of a shop price at the positions deterinit cached, which cover two
     * digits. Each digit comes from its ASCII byte minus 0x30, so a price of 25 gives bytes 0x32
     * and 0x35 and frames 2 and 5, and bytes below 0x30 such as '-' are skipped.
     */
    private void paintMONEY_1(Canvas g, int money) {
    	//在商店使用
    	String money_1 = money + "";
    	byte[] b = money_1.getBytes();
    	for (int i = 0; i < b.length; i++) {
			if (b[i] < 0x30) {
				continue;
			}
			b[i] -= 0x30;
			JPA.DrawLayer( g, null, _determined.money_1[i][0], _determined.money_1[i][1], 7, 3, 0, b[i]);
		} 
    	
    }
    
    /**
     * money is clamped to 999 in place, so the clamped value is also what SaveStage writes.
     * Left-padding to three characters with '-' leaves the unused places blank because '-' is
     * below 0x30: money 7 becomes "--7" and only the third slot draws a digit, 7.
     */
    private void paintMONEY(Canvas g) {
    	if (money > 999) {
    		money = 999;
    	}
    	String money_1 = money + "";
    	int len = money_1.length();
    	for (int i = len; i < 3; i++) {
    		money_1 = "-" + money_1;
    	}
    	byte[] b = money_1.getBytes();
    	for (int i = 0; i < b.length; i++) {
			if (b[i] < 0x30) {
				continue;
			}
			b[i] -= 0x30;
			JPA.DrawLayer( g, null, _determined.money[i][0], _determined.money[i][1], 7, 3, 0, b[i]);
		} 
    }
    
	public void paintRank( Canvas g ) {

	}
	
	public void paintstory(Canvas g) {
	
	}
	
	/**
	 * Draws the dialog, then the layer that highlights button select (0 or 1).
	 */
	public void paintStageexit(Canvas g) {
		JPA.DrawFrame(g, null, 0, 0, 8, 0, 0);
		
		JPA.DrawLayer(g, null, 0, 0, 8, 0, 1, select);		
	}
	
	public void paintStage(Canvas g) {
    	switch (GameRunStage) {
		case Game_demo:
			
			JPA.DrawFrame(g, null, 0, 0, 5, 0, 0);
			// shake 0 shows the idle frame. shake 1 plays shakedraw, then shakedraw_1, then sets
			// shake to 2. shake 2 keeps showing shakedraw_1, then shakedraw_2, and finally the
			// result frame (poem, poem_1).
			if (shake == 0) {					
				JPA.DrawFrame(g, null, 0, 0,  4, r_index, 0);
				JPA.DrawFrame(g, null, 0, 0,  2, 1, 0);
				
			} else if (shake == 1) {
				// m_iPlaySound is set to -1 before setSound so the request always counts as new
				// and gameAction restarts the sound even if the same index was last played.
				if (JavaPhoneAnimation.IsEnd(shakedraw)) {    
					if(!playmid){
						playmid=true;
						m_bSoundPlayed = false;
						m_iPlaySound = -1;
						_sound.stop();
						setSound(SOUND_STAGESTART, false);
					}
					
					JPA.DrawDesc(g, shakedraw_1);					
					if (JavaPhoneAnimation.IsEnd(shakedraw_1)) {
						shake = 2;						
					}
				} else {
					JPA.DrawDesc(g, shakedraw);
				}				
			} else {	
				
				JPA.DrawDesc(g, shakedraw_1);					
				if (JavaPhoneAnimation.IsEnd(shakedraw_1)) {
					JPA.DrawDesc(g, shakedraw_2);
					if (JavaPhoneAnimation.IsEnd(shakedraw_2)) {
						JPA.DrawFrame(g, null, 0, 0, 3, poem, poem_1);	
					}
				}
			}		
			JPA.DrawLayer(g, null, 0, 0, 2, 0, 0, 1);
			JPA.DrawLayer(g, null, 0, 0, 2, 0, 0, 2);
			paintMONEY(g);
			break;
		case Game_demo_1:
			JPA.DrawFrame(g, null, 0, 0,  5, 0, 0);
			JPA.DrawFrame(g, null, 0, 0,  2, 1, 3);
			JPA.DrawLayer(g, null, 0, 0, 2, 0, 0, 1);
			JPA.DrawLayer(g, null, 0, 0, 2, 0, 0, 2);
			paintMONEY(g);
			// For 5000 ms after actionStage set light, the light animation is drawn; rank_add lets
			// only the first painted frame pay its coin, not every frame.
			if (System.currentTimeMillis() - light > 5000) {
					
			} else {
				JPA.DrawDesc( g, lightdraw, _determined.light[0], _determined.light[1]);
				if (!rank_add) {
					rank_add = true;
					money++;
				}
			}
			
			break;
		case Game_run:
			
			JPA.DrawFrame(g, null, 0, 0, 5, 0, default_i[0]);
			if (shake == 0) {		
				if (default_i[1] == 0) {
					JPA.DrawFrame(g, null, 0, 0, 4, r_index, 0);	
				} else {
					JPA.DrawFrame(g, null, 0, 0, default_i[1] + 8, r_index, 0);
				}
			} else if (shake == 1) {
				if (JavaPhoneAnimation.IsEnd(shakedraw)) {    
					if(!playmid){
						playmid=true;
						m_bSoundPlayed = false;
						m_iPlaySound = -1;
						_sound.stop();
						setSound(SOUND_STAGESTART, false);
					}
					
					JPA.DrawDesc(g, shakedraw_1);					
					if (JavaPhoneAnimation.IsEnd(shakedraw_1)) {
						shake = 2;						
					}
				} else {
					JPA.DrawDesc(g, shakedraw);
				}				
			} else {	
				
				JPA.DrawDesc(g, shakedraw_1);					
				if (JavaPhoneAnimation.IsEnd(shakedraw_1)) {
					JPA.DrawDesc(g, shakedraw_2);
					if (JavaPhoneAnimation.IsEnd(shakedraw_2)) {
						JPA.DrawFrame(g, null, 0, 0, 3, poem, poem_1);	
						// lightdraw null means this round has no reward. The first frame that
						// shows the result restarts light and pays rank_2 (1 or 2) once, so the
						// 5-second light counts from when the result appears and not from
						// initStage.
						if (lightdraw != null && (System.currentTimeMillis() - light <= 5000 || !rank_add)) {
							JPA.DrawDesc(g, lightdraw, _determined.light[0], _determined.light[1]);
							if (!rank_add) {
								light = System.currentTimeMillis();
								rank_add = true;
								money += rank_2;
							}
						}
					}
				}
			}		
			JPA.DrawLayer(g, null, 0, 0, 2, 0, 0, 1);
			JPA.DrawLayer(g, null, 0, 0, 2, 0, 0, 2);
			paintMONEY(g);
			break;
		case Game_run_1:
			
			
			JPA.DrawFrame(g, null, 0, 0,  5, 0, default_i[0]);
			JPA.DrawLayer(g, null, 0, 0, 2, 0, 0, 1);
			JPA.DrawLayer(g, null, 0, 0, 2, 0, 0, 2);
			paintMONEY(g);
			JPA.DrawLayer(g, null, 0, 0, 2, 0, 0, 1);
			JPA.DrawLayer(g, null, 0, 0, 2, 0, 0, 2);
			if (System.currentTimeMillis() - light > 5000) {
						
			} else {
				JPA.DrawDesc(g, lightdraw);
				if (!rank_add) {
					rank_add = true;
					money += rank_2;
				}
			}
			
			break;
		// Draws the current background and skin behind the shop panel; frame openselect + 1 of row
		// 1 or 2 highlights the chosen background or skin.
		case Game_changeskin:
			                           
			JPA.DrawFrame(g, null, 0, 0,  5, 0, default_i[0]);
			if (default_i[1] == 0) {
				JPA.DrawFrame(g, null, 0, 0, 4, r_index, 0);	
			} else {
				JPA.DrawFrame(g, null, 0, 0, default_i[1] + 8, r_index, 0);
			}
			JPA.DrawFrame(g, null, 0, 0, 7, 0, 0);
			JPA.DrawLayer(g, null, 0, 0, 7, 0, 1, 0);
			for (int i = 4; i < 9; i++) {
				JPA.DrawLayer(g, null, 0, 0, 7, 0, 1, i);
			}
			
			if (openmenu == 0) {
				JPA.DrawFrame(g, null, 0, 0, 7, 1, 0);
				JPA.DrawFrame(g, null, 0, 0, 7, 1, openselect + 1);
			} else {
				JPA.DrawFrame(g, null, 0, 0, 7, 2, 0);
				JPA.DrawFrame(g, null, 0, 0, 7, 2, openselect + 1);
			}
			
			// In allmode the row 1 price is shown unless the item is already selected. Otherwise
			// owned items show the owned marker, plus the selected marker for the current one, and
			// unowned items show their row 0 price.
			if (allmode) {
				if (openselect == default_i[openmenu]) {
					JPA.DrawFrame(g, null, 0, 0, 7, 0, 2);
				} else {
					JPA.DrawLayer(g, null, 0, 0, 7, 0, 2, 0);
					JPA.DrawLayer(g, null, 0, 0, 7, 0, 3, 3);
					if(openmenu==0)
						paintMONEY_1(g, openmoney[1][openselect]);
					else
						paintMONEY_1(g, openmoney_1[1][openselect]);
				}				
			} else {				
				if (openbg[openmenu][openselect][0] == 1) {
					JPA.DrawLayer(g, null, 0, 0, 7, 0, 2, 0);
					if (openselect == default_i[openmenu]) {
						JPA.DrawLayer(g, null, 0, 0, 7, 0, 2, 1);
					}	
				} else {
					JPA.DrawLayer(g, null, 0, 0, 7, 0, 3, 0);
					if (openmenu == 0) {
						paintMONEY_1(g, openmoney[0][openselect]);
					}
					else {
						paintMONEY_1(g, openmoney_1[0][openselect]);
					}					
				}	
			}	
			if (message == 1) {
				JPA.DrawFrame(g, null, 0, 0, 7, 0, 4);
			}
			paintMONEY(g);
			break;
		// The finale draws the same shop view with an overlay chosen by stage_s on top of it.
		case Game_allpass:
			JPA.DrawFrame(g, null, 0, 0, 5, 0, default_i[0]);       
			if (default_i[1] == 0) {
				JPA.DrawFrame(g, null, 0, 0, 4, r_index, 0);	
			} else {
				JPA.DrawFrame(g, null, 0, 0, default_i[1] + 8, r_index, 0);
			}
			JPA.DrawFrame(g, null, 0, 0, 7, 0, 0);
			JPA.DrawLayer(g, null, 0, 0, 7, 0, 1, 0);
			for (int i = 4; i < 9; i++) {
				JPA.DrawLayer(g, null, 0, 0, 7, 0, 1, i);	
			}
			
			if (openmenu == 0) {
				JPA.DrawFrame(g, null, 0, 0, 7, 1, 0);
				JPA.DrawFrame(g, null, 0, 0, 7, 1, openselect + 1);
			} else {
				JPA.DrawFrame(g, null, 0, 0, 7, 2, 0);
				JPA.DrawFrame(g, null, 0, 0, 7, 2, openselect + 1);
			}
			
			if (allmode) {
				if (openselect == default_i[openmenu]) {
					JPA.DrawFrame(g, null, 0, 0, 7, 0, 2);
				} else {
					JPA.DrawLayer(g, null, 0, 0, 7, 0, 2, 0);
					JPA.DrawLayer(g, null, 0, 0, 7, 0, 3, 3);
					if (openmenu == 0) {
						paintMONEY_1(g, openmoney[1][openselect]);
					} else {
						paintMONEY_1(g, openmoney_1[1][openselect]);
					}					
				}				
			} else {				
				if (openbg[openmenu][openselect][0] == 1) {
					JPA.DrawLayer(g, null, 0, 0, 7, 0, 2, 0);
					if (openselect == default_i[openmenu]) {
						JPA.DrawLayer(g, null, 0, 0, 7, 0, 2, 1);
					}
				
				} else {
					JPA.DrawLayer(g, null, 0, 0, 7, 0, 3, 0);
					if (openmenu == 0) {
						paintMONEY_1(g, openmoney[0][openselect]);
					} else {
						paintMONEY_1(g, openmoney_1[0][openselect]);
					}
				}							
			}
			if (stage_s == 1) { 				
				
				JPA.DrawDesc(g, passdraw);
				if (JavaPhoneAnimation.IsEnd(passdraw)) {
					// count makes delaytime restart only the first time passdraw is seen ended,
					// not on every later frame.
					if (!count) {
						count = true;
						delaytime = System.currentTimeMillis();
					}
				}
			} else if (stage_s == 2) {	
				JPA.DrawFrame(g, null, 0, 0, 4, 10, 0);
			} else if (stage_s == 3) {
				JPA.DrawFrame(g, null, 0, 0, 7, 0, 5);
			}			
			paintMONEY(g);
			break;
		}        
      // The exit dialog is drawn last so that it covers whatever phase is showing.
      if(exitgame){
    	  paintStageexit(g);
      }
	}
	
	public void paintmark(Canvas g) {
	
	}
	
	public void paintStageStop( Canvas g ) {
	}
	
	// ------------------------------------ Game Engine Interface
	public void initAction() {
		try{
			_props = JPA._augur; 
			deterinit();
			openbg[0][0][0] = 1;
			openbg[1][0][0] = 1;
			default_i[0] = 0;
			default_i[1] = 0;
			_sound.setEnable(true);
			_sound.setVolume(8);	
			
			initMainMenu();
		}catch(Throwable t){
			
		}
		
	}
	
	/**
	 * Only stops sound; hangupAction does not restart it.
	 */
	public void callAction() {
		_sound.stop();
	}
	
	public void hangupAction() {
	}
	
	/**
	 * Runs the state work for the tick, then starts any pending sound request. With m_iPlaySound
	 * -1 it stops sound once; otherwise it plays the request once, or looping when m_bSoundLoop is
	 * set. m_bSoundPlayed then stays true, so each request starts only once. A Throwable anywhere
	 * skips the rest of that tick.
	 */
	public void gameAction() {		
	  try{	
		if( m_iGameState == GAMESTATE_MAINMENU ) {
			actionMainMenu();
		}	else if( m_iGameState == GAMESTATE_STAGE ) {
			actionStage();
			flushGraphics();			
		} else if( m_iGameState == GAMESTATE_HELP ){
			actionHelp();
		} else if( m_iGameState == GAMESTATE_ABOUT ){
			actionAbout();
		} else if( m_iGameState == GAMESTATE_RANK ){
			actionRank();
			flushGraphics();
		}else if( m_iGameState == GAMESTATE_STAGESELECT ){
			flushGraphics();
		} else if( m_iGameState == GAMESTATE_story ){ 
 			flushGraphics(); 	 			
 		}
		else if( m_iGameState == GAMESTATE_GameStop ){
        	flushGraphics();
		}else {
			flushGraphics();
			
		}	
		
		if(_sound.isEnabled()){
			if(m_iPlaySound==-1){
				if(!m_bSoundPlayed){
					_sound.stop();
				}
				m_bSoundPlayed	= true;
			}else{
				if(!m_bSoundPlayed){
					_sound.stop();
					if(m_bSoundLoop){
						_sound.play(m_iPlaySound,0,true);
					}else{
						_sound.play(m_iPlaySound);
					}
				}
				m_bSoundPlayed	= true;
			}
		} 
	  
	  }catch(Throwable t){
		  
	  }
	}
	
	int m_iPlaySound	= -1;
	// true from the start: the title tune that initAction starts loops until a sound request.
	boolean m_bSoundPlayed	= true;
	boolean m_bSoundLoop	= false;
	
	/**
	 * A request equal to the current one in index and loop flag is ignored, so calling setSound(1,
	 * false) twice plays the sound once. Callers that need a restart set m_iPlaySound to -1 first.
	 */
	public void setSound( int iSoundIndex, boolean bLoop ) {
		if(iSoundIndex!=m_iPlaySound || m_bSoundLoop!=bLoop){  
			m_iPlaySound	= iSoundIndex;  
			m_bSoundLoop	= bLoop;  
			m_bSoundPlayed	= false;  
		}  
	}
	
	public void destroyAction() {
		
	}
	
	/**
	 * Any Throwable while painting is dropped, so that frame's drawing stops at the point of
	 * failure.
	 */
	public void paintAction( Canvas g ) {    
		try{
		if( m_iGameState == GAMESTATE_INIT ) {  
			paintTitle( g );  
		} else if(m_iGameState==GAMESTATE_MAINMENU){
			paintMainMenu( g );
		} else if( m_iGameState == GAMESTATE_STAGE ) {  
			paintStage( g );  
		} else if( m_iGameState == GAMESTATE_story ){ 
 			paintstory( g ); 			 			 
 		} else if( m_iGameState == GAMESTATE_HELP ){
			paintHelp( g );
		} else if( m_iGameState == GAMESTATE_RANK ){
			paintRank( g );
		} else if( m_iGameState == GAMESTATE_ABOUT ){
			paintAbout( g );
		}  else if( m_iGameState == GAMESTATE_GameStop ){
			paintStageStop( g );
		} else if( m_iGameState == GAMESTATE_Gamemenu ){
			paintMainMenu( g );
		}
		}catch(Throwable t){
			
		}		
		
	}

	
	private void FlushKey(int Npc_index){
	}
							 
	/**
	 * Passes 0 as the game action, so on this path the handlers mostly match on iKeyCode.
	 */
	public void keyPressed( int iKeyCode ) {  
		int iGameAction	= 0; 
		if(m_iGameState==GAMESTATE_MAINMENU){
			keyMainMenu( iKeyCode, iGameAction );   
		} else if(m_iGameState==GAMESTATE_HELP){
	    	keyHelp( iKeyCode, iGameAction );				   	   	
	   }else if(m_iGameState==GAMESTATE_ABOUT){
	    	keyAbout( iKeyCode, iGameAction );
	   }else if(m_iGameState== GAMESTATE_RANK){
		   keyRank( iKeyCode, iGameAction );
	   }else if(m_iGameState==GAMESTATE_STAGE){
	    	keyStage( iKeyCode, iGameAction );				    	
	   } else if(m_iGameState==GAMESTATE_story){
	  	   keystory( iKeyCode, iGameAction );  
	     }else if(m_iGameState==GAMESTATE_GameStop){
		   keyStageStop( iKeyCode, iGameAction );
	    }else if(m_iGameState==GAMESTATE_Gamemenu){
	    	   keyStagemenu(iKeyCode, iGameAction);
		  }
	}
	
	public void keyReleased( int iKeyCode ) {
		int iGameAction	= 0;
		if(m_iGameState==GAMESTATE_STAGE){
	    	keyReStage( iKeyCode, iGameAction );				
	   }
	}
	
	/**
	 * x or y equal to -999 keeps the current position. The layer comes from the given frame, or
	 * otherwise from the frame last drawn through DESC_DRAWN. A box layer gives edges from
	 * position plus offset: x 10, offset 3 and width 20 give L 13 and R 33. Any other layer gives
	 * an empty box with L 32767 and R -32768.
	 */
	public boolean SetCollision( short[] DrawDesc, int iLayer, int x, int y, int frame ) {
		short[] iLayerData;
		
		if ( x != -999 && y != -999 ) {
			DrawDesc[0]	= (short)x;
			DrawDesc[1]	= (short)y;
		}
		
		if ( DrawDesc[JavaPhoneAnimation.DESC_DRAWN] != -1 || frame != -1 ) {
			if ( frame != -1 ) {
				iLayerData	= JPA.GetLayer( DrawDesc[2], DrawDesc[3], frame, iLayer );
			} else {
				iLayerData	= JPA.m_LayerData[JPA.m_SIndex[DrawDesc[JavaPhoneAnimation.DESC_DRAWN]] + iLayer];
			}
			
			if ( JPA.GetLayerData( iLayerData, 0 ) == JavaPhoneAnimation.LAYER_BOX ) {
				DrawDesc[COLLISION_L]	= (short)( DrawDesc[0] + JPA.GetLayerData( iLayerData, 1 ) );
				DrawDesc[COLLISION_R]	= (short)( DrawDesc[COLLISION_L] + JPA.GetLayerData( iLayerData, 3 ) );
				DrawDesc[COLLISION_T]	= (short)( DrawDesc[1] + JPA.GetLayerData( iLayerData, 2 ) );
				DrawDesc[COLLISION_B]	= (short)( DrawDesc[COLLISION_T] + JPA.GetLayerData( iLayerData, 4 ) );
				return true;
			}
		} 
		
		DrawDesc[COLLISION_L]	= 0x7fff;
		DrawDesc[COLLISION_R]	= (short)0x8000;    
		DrawDesc[COLLISION_T]	= 0x7fff;
		DrawDesc[COLLISION_B]	= (short)0x8000;
		return false;
	}
    
	/**
	 * Edges are inclusive, so boxes spanning 0..10 and 10..20 collide. An empty box from
	 * SetCollision fails against any box whose right edge is below 32767.
	 */
	public boolean Collision( short[] col1, short[] col2 ) {
		return ( col1[COLLISION_L] <= col2[COLLISION_R]
				&& col1[COLLISION_R] >= col2[COLLISION_L]
				&& col1[COLLISION_T] <= col2[COLLISION_B]
				&& col1[COLLISION_B] >= col2[COLLISION_T] );
	}
	
	public void PaintScroll( Canvas g, String[] text, int[] scroll, boolean bPaintCur, int x, int y, int h, int color ) {
	}
	
	/**
	 * KEY_NUM0, KEY_NUM1, KEY_NUM4 and KEY_NUM6..KEY_NUM9 become digits. Any other code appends
	 * '\0', which fits no code and clears the buffer.
	 */
	public void GamePassword(int kcode){
		char code         = '\0';
		
	       String Key          = "1468";
	       String Key1         = "1479";
	       String Key2         = "1470";
	    switch ( kcode ) { 
		case KEY_NUM0:
			code   = '0';
			break;
		case KEY_NUM1:
			code   = '1';
			break;
		case KEY_NUM4:
			code   = '4';
			break;
		case KEY_NUM6:
			code   = '6';
			break;
		case KEY_NUM7:
			code   = '7';
			break;
		case KEY_NUM8:
			code   = '8';
			break;
		case KEY_NUM9:
			code   = '9';
			break;  
       }
    // Digits are added while at least one of the three codes is not yet in the buffer. The buffer
    // survives only while it is a substring of one of them, so it never exceeds four characters:
    // "1", "14" and "146" are kept, and a following '9' gives "1469", which clears it.
    if((passwordkey.indexOf(Key)==-1) || (passwordkey.indexOf(Key1)==-1) || (passwordkey.indexOf(Key2)==-1))
	   {
    	passwordkey+=code;
    	if(Key.indexOf(passwordkey)==-1 && Key1.indexOf(passwordkey)==-1 && Key2.indexOf(passwordkey)==-1)
    	{
    		passwordkey="";
    	}
    	
	   }
	}
	
	public void GamesetRank(int iNewScore) {
		
	}
	  
	/**
	 * Caches the screen positions used by the money painters and the reward light: three digit
	 * places from frame 1 of set 7, two price places from frame 3, and the light position from
	 * layer 5 of set 2. It must run before any paint that uses _determined.
	 */
	private void deterinit() {	
		int i;
		for (i = 0; i < 3; i++) {
			short[] layer;
			layer = JPA.GetLayer(7, 0, 1, i + 1);
			_determined.money[i][0] = layer[2];
			_determined.money[i][1] = layer[3];
		}
		short[] layer = JPA.GetLayer(7, 0, 3, 1);
		_determined.money_1[0][0] = layer[2];
		_determined.money_1[0][1] = layer[3];
		layer = JPA.GetLayer(7, 0, 3, 2);
		_determined.money_1[1][0] = layer[2];
		_determined.money_1[1][1] = layer[3];
		
		layer = JPA.GetLayer(2, 0, 0, 5);
		_determined.light[0] = JPA.GetLayerData(layer,1);
		_determined.light[1] = JPA.GetLayerData(layer,2);
	}
	
	/**
	 * A "Gsave" marker of 1 clears onegame so the demo round is skipped. The other records are
	 * read only when the marker exists, and each one is optional. The flag arrays are filled up to
	 * the record length, and a nonzero third entry in "Gsavedefault" turns allmode on.
	 */
	public void loadStage() {
		int i;
		int[] record = _props.readRecord( "Gsave" );
		if (record != null) {
			if (record[0] == 1) {
				onegame = false;
			}
		}		
		if ( record != null ) {      
			   record   = _props.readRecord( "GsaveBG" );  
			   if ( record != null ) {
				 for ( i = 0; i < record.length; i++ ) {
					 openbg[0][i][0] = record[i];
				 } 
				} 
			   record	= _props.readRecord( "GsaveBG1" );      
			   if ( record != null ) {
				 for ( i = 0; i < record.length; i++ ) {
					 openbg[1][i][0] = record[i];
				 } 
				} 
			record = _props.readRecord("Gsavedefault");
			if (record != null) {
				for (i = 0; i < 2; i++) {
					default_i[i] = record[i];
			    }
				if (record[2] == 0) {
					allmode = false;
				} else {
					allmode = true;
				}
			}
			int[] record_1 = _props.readRecord("Gsavemoney");
			if (record_1 != null) {
				money = record_1[0];
			}
		} 	
	} 
	
	/**
	 * The layout must match loadStage: "Gsave" marker, 10 background flags, 9 skin flags,
	 * [background, skin, allmode], money.
	 */
	public void SaveStage() {
		int i;
		
		int[] record = new int[1];
		record[0] = 1;
		_props.writeRecord("Gsave", record );
		
		
		record	= new int[10];
		for ( i = 0; i < 10; i++ ) {
			record[i] = openbg[0][i][0];
		}
		_props.writeRecord( "GsaveBG", record );
		
		record	= new int[9];
		for ( i = 0; i < 9; i++ ) {
			record[i] = openbg[1][i][0];
		}
		_props.writeRecord( "GsaveBG1", record );
		record = new int[3];
		for (i = 0; i < 2; i++) {
			record[i] = default_i[i];
		}
		if (allmode) {
			record[2] = 1;
		} else {
			record[2] = 0;
		}
		
		_props.writeRecord( "Gsavedefault", record );
		
		record = new int[1];
		record[0] = money;
		_props.writeRecord( "Gsavemoney", record );
	}
	
	/**
	 * The value never drops below SCROLL_MINVALUE, and the page start follows it up: with min 1,
	 * value 3 and start 3, a step gives value 2 and start 2.
	 */
	public void MenuUp( int[] menu ) {
		if ( menu[SCROLL_VALUE] > menu[SCROLL_MINVALUE] ) {
			menu[SCROLL_VALUE]--;

			if ( menu[SCROLL_VALUE] <= menu[SCROLL_PAGESTARTLINE] ) {
				if ( menu[SCROLL_PAGESTARTLINE] > menu[SCROLL_MINVALUE] ) {
					menu[SCROLL_PAGESTARTLINE]--;
				}
			}

		}
	}
	
	/**
	 * SCROLL_MAXVALUE limits only the page start; the value is limited by SCROLL_LINECOUNT.
	 * Example with 10 lines, 4 per page and start 0: the value reaching 3 moves the start to 1.
	 */
	public void MenuDown( int[] menu ) {
		if ( menu[SCROLL_VALUE] < menu[SCROLL_LINECOUNT] - 1 ) {
			menu[SCROLL_VALUE]++;

			if ( menu[SCROLL_VALUE] >= menu[SCROLL_PAGESTARTLINE]
			     + menu[SCROLL_PAGELINE] - 1 ) {
				if ( menu[SCROLL_PAGESTARTLINE] < menu[SCROLL_MAXVALUE] ) {
					menu[SCROLL_PAGESTARTLINE]++;
				}
			}
		}
	}
	/**
	 * Appends entry 6 or 7 of text table 0 after a space.
	 */
	public String MakeOnOffString( String text, boolean OnOff ) {
		return text + " " + ( OnOff ? JPA.m_TextString[0][TEXTWORD_ON] : JPA.m_TextString[0][TEXTWORD_OFF] );
	}
	      
	/**
	 * Divides the screen point by the scale to reach layout coordinates, then tests it against the
	 * layer box: entry 1 is left, 2 is top, 3 is width and 4 is height. The bottom edge is
	 * exclusive and the others inclusive. With scale 2, a tap at (100, 60) is tested as (50, 30).
	 */
	public boolean Collision_touch( int page, int ani, int frame, int layer , float x, float y) {   
		boolean flag = false;
		short[] layerData = JPA.GetLayer( page, ani, frame, layer );   
		float mx = x/JPA.scale_x;
		float my = y /JPA.scale_y;
		float l = layerData[1];
		float t = layerData[2];
		float r = l+layerData[3];
		float b = t+layerData[4];
		if( mx >=l && mx <= r && my>= t && my <b){
	        	flag = true;
		}
		return flag;
	}
	
	/**
	 * Turns tilt readings into a shake gesture, and only in the rounds Game_demo and Game_run. Only the
	 * negative side of v_1[1] counts: a positive reading becomes 0. First, a swing of at least 15
	 * from the baseline shake_v[1] in either direction sets shakemov (1 = grew, 2 = shrank) and
	 * becomes the new baseline. Then a swing of at least 15 back the other way fires the round
	 * like a fire key. Example: baseline 2, reading -20 gives 20, so shakemov = 1; a later reading
	 * of -3 gives 3, and 20 - 3 = 17 fires. shakestage 3 stops further detection until initStage
	 * sets it back to 0.
	 */
	public void Checkshake(float[] v_1) {
		float v_old = 0;
	    float v_new = 0;
	    if (GameRunStage == Game_demo || GameRunStage == Game_run) {	    	
	    	if (v_1[1] < 0) {
				v_new = 0 - v_1[1];
			}
	    	if (shake_v[1] < 0) {
				v_old = 0 - shake_v[1];
			}
	    	debuger_s = "a:" + v_new + ",b:" + v_old + ",s:" + shakemov + "s1:" + shakestage;
	    	//shakestage = 0 初始化
	    	if (shakestage == 0) {
				if (v_new > v_old) {
					if (v_new - v_old >= 15) {
						shakemov = 1;
						shakestage = 1;
						shake_v[1] = v_1[1];
					}				
				} else if (v_new < v_old) {
					if (v_old - v_new >= 15) {
						shakemov = 2;
						shakestage = 1;
						shake_v[1] = v_1[1];
					}
				}
			} else if (shakestage == 1) {
				if (shakemov == 1) {
					if (v_old - v_new >= 15) {
						m_bSoundPlayed = false;
						m_iPlaySound = -1;
						_sound.stop();
						setSound(SOUND_TITLE, false);
						keyStage(KEY_NUM5, -1);
						shakestage = 3;
					}
				} else if (shakemov == 2) {
					if (v_new - v_old >= 15) {
						m_bSoundPlayed = false;
						m_iPlaySound = -1;
						_sound.stop();
						setSound(SOUND_TITLE, false);
						keyStage(KEY_NUM5, -1);
						shakestage = 3;
					}
				}
			} 
	    }
	    // vtemp keeps the latest raw reading even outside a round.
	    vtemp = v_1[1];
	}
	
	public void CheckTouches( float x, float y ) {
    	
    	// In the main menu any touch acts as fire and enters the stage.
    	if( m_iGameState == GAMESTATE_MAINMENU ) {
    		
    		keyMainMenu( KEY_NUM5, -1 );
    	} else if(m_iGameState==GAMESTATE_STAGE){
    		// With the dialog open, only its two buttons respond. select starts at 1, so a first
    		// tap on button 0 moves select to 0 and a second tap saves and exits; button 1 sends
    		// KEY_NUM6, which closes the dialog when select is 1.
    		if (exitgame) {
    			if (Collision_touch(8, 0, 2, 0, x, y)) {
    				keyStage(KEY_NUM4, -1);
    			} else if(Collision_touch(8, 0, 2, 1, x, y)){
    				keyStage(KEY_NUM6, -1);
    			}
    			return;
    		}
    		// Region (2,0,0,4) opens the exit dialog, except in the shop and the finale; in a round
    		// (Game_run) its case below waits for the shake animation first.
    		if (Collision_touch(2, 0, 0, 4, x, y) && GameRunStage != Game_run
    				&& GameRunStage != Game_changeskin && GameRunStage != Game_allpass) {
    			keyStage(KEYCODE_SOFTRIGHT, -1);
    			return;
    		}
    		// The on-screen shake button counts only before any swing is detected. Setting
    		// shakestage 3 then blocks Checkshake for the rest of the round.
    		if ((GameRunStage == Game_demo || GameRunStage == Game_run) && shakestage == 0) {
    			if (Collision_touch(2, 0, 1, 5, x, y)) {
        			
        			m_bSoundPlayed = false;
    				m_iPlaySound = -1;
    				_sound.stop();
    				setSound(SOUND_TITLE, false);
	   				keyStage(KEY_NUM5, -1);
	   				shakestage = 3;
	   				return;
	   			} 
			}
    		switch (GameRunStage) {
			case Game_demo:
				// After a shake has fired the round, any tap acts as fire; keyStage asks for the
				// next round only once shakedraw_2 has ended.
				if (shakestage == 3) {
					keyStage(KEY_NUM5, -1);
				}
				break;
			case Game_demo_1:
				keyStage(KEY_NUM5, -1);
				break;
			case Game_run:
				// The shop region is ignored once a round is in progress (shakestage 2 or 3). Exit
				// during a round waits for the last animation to finish.
				if (Collision_touch(2, 0, 0, 3, x, y)) {
					if (shakestage != 2 && shakestage != 3) {
						keyStage(KEYCODE_SOFTLEFT, -1);
					}		
					return;
				}
				if (Collision_touch(2, 0, 0, 4, x, y)) {
					if (shakestage != 2) {
						if (shakestage == 3) {
      						if (JavaPhoneAnimation.IsEnd(shakedraw_2)) {
      							keyStage(KEYCODE_SOFTRIGHT, -1);
      						}
      						return;
      					}
						keyStage(KEYCODE_SOFTRIGHT, -1); 
					}			
				} else {
					// A tap outside both regions after the round has fired acts as fire.
					if (shakestage == 3) {
						keyStage(KEY_NUM5, -1);
					}
				}
				break;
			case Game_run_1:
				keyStage(KEY_NUM5, -1);			
				break;
			// Shop regions map to the navigation keys, and region 9 to KEYCODE_SOFTLEFT (back to
			// play); a touch anywhere else acts as fire.
			case Game_changeskin:
				if (Collision_touch(7, 0, 1, 13, x, y)) {
					
					keyStage(KEY_NUM1, -1);
				} else if (Collision_touch(7, 0, 1, 14, x, y)) {
					keyStage(KEY_NUM3, -1);
				} else if (Collision_touch(7, 0, 1, 11, x, y)) {
					keyStage(KEY_NUM4, -1);
				}
				else if(Collision_touch(7, 0, 1, 12, x, y)){
					keyStage(KEY_NUM6, -1);
				}else if(Collision_touch(7, 0, 1, 9, x, y)){
					keyStage(KEYCODE_SOFTLEFT, -1);
				}
				else {
					keyStage(KEY_NUM5, -1);
				}
				break;
			case Game_allpass:
				keyStage(KEY_NUM5, -1);
				break;				
			}
    		
    	}
	}
	
	
    /**
     * Called by actionStage when moving between a round and the shop.
     */
    private void freemem() {    	
    	JPA.FreeAllImage();
    }
}
