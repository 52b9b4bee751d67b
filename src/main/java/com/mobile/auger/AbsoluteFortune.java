/*
 * Hosts the game in an Android activity. Each frame is drawn into a fixed 320x480 off-screen
 * bitmap, scaled uniformly to fit the screen and drawn below a computed top margin. A background
 * LooperThread posts message 2 to ActionHandler only after the previous frame has finished
 * drawing, since onDraw clears the stop flag; the main thread then runs _game.gameAction and
 * invalidates the view. Touch, key and orientation-sensor input is forwarded to _game. Int arrays
 * can also be saved to and read from SharedPreferences.
 */
package com.mobile.auger;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.util.List;

public class AbsoluteFortune extends Activity implements SensorEventListener  {
	Game _game = new Game();
    Actionpaint myview;
    Sound _sound= new Sound();
    int m_iGameState; //记录游戏当前状态

    int FRAME_WIDTH;
    int FRAME_HEIGHT;
    /**
     * Set in onCreate to the real screen size and used in onDraw to clear the off-screen canvas;
     * drawing outside the 320x480 bitmap is clipped by the canvas.
     */
    int FRAME_WIDTH_1;
    int FRAME_HEIGHT_1;
    JavaPhoneAnimation JPA;
    
    /**
     * Top margin in screen pixels above the scaled frame, used both as the draw offset and to
     * shift touch Y. For example, on a 480x854 screen the scale is min(1.5, 1.779) = 1.5, the
     * frame is 720 high, and the margin is (854-720)/2 = 67.
     */
    int m_MiddleY;//中间位置

    public static final String jAniName = "j1.jAni";
    private PowerManager mPowerManager;
    private PowerManager.WakeLock mWakeLock;
    
    private MySurfaceView view;
    //手机传感器
    private SensorManager sensorManager;
    
    private boolean ifLocked = false;
    /**
     * Handshake between the loop thread and the UI thread: set true once a step is posted and
     * reset in onDraw, so at most one step is pending at a time.
     */
    volatile boolean stop;
	int DebugNumber;
	
	Thread MclockThread;
	Handler ActionHandler;
	boolean Sret;
	
	//Off-screen bitmap, scaled onto the view
    Bitmap mSCBitmap = null;
    //Canvas used to draw on mSCBitmap
    Canvas mCanvas = null;
    
	/**
	 * Resource ids indexed by image slot, matching the indexes of JPA.m_Image; a slot holding -1
	 * is skipped by loadimage.
	 */
	int[] m_ImageFileName=new int[]{-1,-1,-1,
			-1,-1,-1,
			R.drawable.yinyangnotice,    R.drawable.exitnotice,
			R.drawable.number,  R.drawable.paper, 
			R.drawable.shine, R.drawable.skinbg, R.drawable.skinsystem,R.drawable.skintest01,
			R.drawable.skintest02,R.drawable.system,R.drawable.text01,R.drawable.text02,R.drawable.text03,R.drawable.yinyangnotice02,        
			R.drawable.shakeact01,R.drawable.shakeact02, R.drawable.shakeact03, R.drawable.shakeact04middle01,R.drawable.shakeact04middle02,R.drawable.shakeact04middle03,
			R.drawable.shakeact04left01,R.drawable.shakeact04left02, R.drawable.shakeact04left03, R.drawable.shakeact04right01,R.drawable.shakeact04right02,R.drawable.shakeact04right03,
			R.drawable.handmale, R.drawable.handfemale, R.drawable.quantong01,-1,-1, -1,
			-1,-1,-1, R.drawable.takeleftmale02,R.drawable.takeleftmale01, R.drawable.shakeact04left04b, R.drawable.shakeact04left04a,    R.drawable.takequan01,
			R.drawable.takequan02, R.drawable.takequan03,R.drawable.takequan04, R.drawable.shakeact04middle04a, R.drawable.shakeact04right04b, R.drawable.shakeact04right04a, R.drawable.shakeact04middle04b,
			R.drawable.takeleftfemale02,R.drawable.takeleftfemale01, R.drawable.quantong09, R.drawable.quantong02,R.drawable.quantong03,R.drawable.quantong04,R.drawable.quantong05,R.drawable.quantong06,
			R.drawable.quantong07,  R.drawable.quantong08,R.drawable.quantong01s,R.drawable.quantong02s,R.drawable.quantong09s,R.drawable.quantong08s,R.drawable.quantong07s,R.drawable.quantong06s,
			R.drawable.quantong05s,    R.drawable.quantong04s, R.drawable.quantong03s, R.drawable.bg10s,
			R.drawable.bg01, R.drawable.bg01s, R.drawable.bg02, R.drawable.bg02s,R.drawable.bg03,R.drawable.bg03s,R.drawable.bg04,R.drawable.bg04s,R.drawable.bg05,R.drawable.bg05s,
			R.drawable.bg06,R.drawable.bg06s,R.drawable.bg07,R.drawable.bg07s,R.drawable.bg08,    R.drawable.bg08s, R.drawable.bg09, R.drawable.bg09s,
			R.drawable.bg10,    R.drawable.poem40, R.drawable.poem39, R.drawable.poem38,
			R.drawable.poem37, R.drawable.poem36, R.drawable.poem35, R.drawable.poem34,R.drawable.poem33,R.drawable.poem32,R.drawable.poem31, R.drawable.poem30, R.drawable.poem29,
			R.drawable.poem28, R.drawable.poem27,R.drawable.poem26, R.drawable.poem25, R.drawable.poem24, R.drawable.poem23,R.drawable.poem22,R.drawable.poem21,R.drawable.poem20,
			R.drawable.poem19, R.drawable.poem18, R.drawable.poem17, R.drawable.poem16, R.drawable.poem15, R.drawable.poem14, R.drawable.poem13, R.drawable.poem12, R.drawable.poem11,
			R.drawable.poem10, R.drawable.poem09,R.drawable.poem08, R.drawable.poem07, R.drawable.poem06, R.drawable.poem05,R.drawable.poem04,R.drawable.poem03,R.drawable.poem02,
			R.drawable.poem01, 	R.drawable.congradulation01, R.drawable.congradulation02,R.drawable.yinyangnotice03, R.drawable.coverbg, R.drawable.startbtn,R.drawable.logo
	};
	   
	@Override
	public boolean onTouchEvent(MotionEvent event){
	    float TouchX = event.getX();
	    float TouchY = event.getY();
	    // Only Y is shifted, by the top margin, so that it is measured from the frame's top edge;
	    // X is passed on unchanged.
	    TouchY -= m_MiddleY;
	    try{
	    	switch (event.getAction()) {
	    		case MotionEvent.ACTION_DOWN:
	     			_game.CheckTouches(TouchX,TouchY);
	    		break;
	    		
	    		case MotionEvent.ACTION_UP:
	    			// Touch release reaches the game as a key release with code -1. Moves and
	    			// other actions are ignored.
	    			_game.keyReleased(-1);
	    			//屏幕修改变量清空
	    		break;
	    		}
	    }catch (Exception e) {
	    	//必须捕获.否则有可能中断.
		}
	   // The event is reported as consumed even when the game throws.
	   return true;
	}
	
	//按钮松开
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent msg) {
	    try{
	    	_game.keyReleased(keyCode);
		}catch (Exception e) {
		}

	       // super is never called, so the Activity's default key handling is skipped for every
	       // key.
	       return true;
	}
	
	//按钮按下
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
	    try{
	    	_game.keyPressed(keyCode);
		}catch (Exception e) {
		}

	       return true;
	}
    /**
     * Its constructor creates the outer mSCBitmap and mCanvas at the 320x480 base size, so it must
     * be built before the first onDraw.
     */
    private class Actionpaint extends View {
		public Actionpaint(Context context) {
		    super(context);
		    //Create bitmap at the base resolution
		    mSCBitmap = Bitmap.createBitmap(320,480,Bitmap.Config.RGB_565);
		    //Create canvas
		    mCanvas = new Canvas();
		    //Set the bitmap
		    mCanvas.setBitmap(mSCBitmap);
		}
		
		@Override
		protected void onDraw(Canvas canvas) {
		    try { 
		        super.onDraw(canvas);
       
		        canvas.drawColor(Color.BLACK);
		        Paint paint = new Paint();
		        //设置字体
		        paint.setTextSize(16);
		        paint.setColor(Color.BLACK);
		        paint.setStyle( Paint.Style.FILL);
		        // Clears the off-screen frame to black before the game paints over it.
		        mCanvas.drawRect(0,0,FRAME_WIDTH_1,FRAME_HEIGHT_1,paint);

		        // The game draws in 320x480 base coordinates.
		        _game.paintAction(mCanvas);
       
		        Matrix matrix = new Matrix();   
		        matrix.postScale(JPA.scale_x, JPA.scale_y);
		        // Builds a new filtered copy scaled by the uniform factor on every frame; at a
		        // scale of 1.5 it is 480x720.
		        Bitmap resizebitmap = Bitmap.createBitmap(mSCBitmap,0,0,320,480, matrix,true);
       
		        // Drawn at x 0, so any spare width is left on the right, while vertical space is
		        // split by m_MiddleY.
		        canvas.drawBitmap(resizebitmap, 0,m_MiddleY, null);
		        stop=false;
		          
		    } catch( Throwable e ) {
		        // Also cleared on failure, so the loop thread keeps posting steps.
		        stop=false;
		    }
		}
    }
    /**
     * Decodes one drawable into JPA.m_Image[index]; slots marked -1 keep whatever they already
     * held, and index must lie inside both arrays.
     */
    public void loadimage(int index){
    	if(m_ImageFileName[index] != -1){
    		JPA.m_Image[index] = BitmapFactory.decodeResource(getResources(),m_ImageFileName[index]);
    	}
    }
    
    class LooperThread extends Thread
    {
        public void run() {
           super.run();
           try{
        	   do{
		            if (stop==false){
		           		Message m = new Message();
		           		m.what = 2;
		           		ActionHandler.sendMessage(m);
		            	stop=true;
		
			            // The 50 ms pause between steps only happens after a step has been posted.
			            Thread.sleep(50);
		           	}
        	   }while(!interrupted());
           }
           catch(Exception e){
           	
           }
        }
    
    	}

    	static final String PREFS_NAME = "MyPrefsFileD";
    	SharedPreferences settings;
    	SharedPreferences.Editor editor;
    	String debugs;
    	String count; 
    	
    	/**
    	 * Stores the length under name+"0" and each element under a 1-based key. For name "rank"
    	 * and {5,7} this writes rank0=2, rankLoad:1=5 and rankLoad:2=7, then commits. Keys left
    	 * over from a longer earlier array stay behind, but the length key limits what readRecord
    	 * reads. Any exception, such as null data, is recorded in debugs.
    	 */
    	public void writeRecord(String name,int data[]){
    		try {
    			editor.putInt(name+0, data.length);
    			for(int i = 0;i < data.length;i ++){
    				count = name+"Load:"+(i+1);
    				editor.putInt(name+"Load:"+(i+1),data[i]);
    			}
    			writeok();
    		}catch(Exception e) {
    			debugs = e.toString();
    		} 
    	}
    	/**
    	 * Returns null when no positive length is stored or when reading fails; element keys that
    	 * are missing read as 0.
    	 */
    	public int[] readRecord(String name){
    		int return_data[] = null;
    		try {
    			int _len = settings.getInt(name+0,0);
    			if(_len > 0){
    				return_data = new int[_len];
    				for(int i = 0;i < return_data.length;i ++){
    					return_data[i] = settings.getInt(name+"Load:"+(i+1), 0);
    				}
    			}
    		} catch (Exception e) {
    			debugs = e.toString();
    		}
    		return return_data;
    	}
    	public void writeok(){
    		// Writes the pending edits to disk synchronously.
    		editor.commit(); 
    	}

    	@Override
    	public void onCreate(Bundle savedInstanceState) {
    		super.onCreate(savedInstanceState);
    		try{
			// If this fails, sensorManager stays null and the Throwable catches in onResume and
			// onPause absorb the resulting errors.
			sensorManager = (SensorManager)getSystemService(Context.SENSOR_SERVICE);
	    }catch(Throwable t)
	    {
	    }
    		view = new MySurfaceView(this);
    		
    		// Window features must be requested before setContentView.
    		requestWindowFeature(Window.FEATURE_NO_TITLE);
    		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
    		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    		//获取屏幕尺寸
    		DisplayMetrics dm = new DisplayMetrics();
    		getWindowManager().getDefaultDisplay().getMetrics(dm);
    		myview = new Actionpaint(this);
    		//显示游戏
       
    		setContentView(myview);
    		super.onCreate(savedInstanceState);
    		// settings and editor must exist before writeRecord or readRecord is called.
    		settings = getSharedPreferences(PREFS_NAME,0);
    		editor = settings.edit();
    		FRAME_WIDTH = dm.widthPixels;
    		FRAME_HEIGHT = dm.heightPixels;
    		_game.FRAME_WIDTH = FRAME_WIDTH;
    		_game.FRAME_HEIGHT = FRAME_HEIGHT;
    		FRAME_HEIGHT_1 = _game.FRAME_HEIGHT;
    		FRAME_WIDTH_1 = FRAME_WIDTH;
    		_sound._game=_game;
    		// Links sound and game both ways.
    		Game._sound = _sound;
    		//读取动画文件
    		
    		JPA = new JavaPhoneAnimation(this);
    		JPA.LoadAni(jAniName);
    		
    		// The excess over the base size is stored only when the screen is larger; otherwise
    		// JPA keeps its own values.
    		if (FRAME_HEIGHT > 480) {
    			JPA.FRAME_HEIGHT = FRAME_HEIGHT - 480;
    		}
    		if (FRAME_WIDTH > 320) {
    			JPA.FRAME_WIDTH = FRAME_WIDTH - 320;
    		}
    		JPA.scale_y =(float)FRAME_HEIGHT / 480;
    		JPA.scale_x =(float)FRAME_WIDTH / 320;
    		// Uses the smaller of the two ratios for both axes, so the whole frame fits without
    		// distortion.
    		if (JPA.scale_x > JPA.scale_y) {
    			JPA.scale_x = JPA.scale_y;
    		}else {
    			JPA.scale_y = JPA.scale_x;
    		}
    		_game.JPA = JPA;
//计算上下留空间
			m_MiddleY=(FRAME_HEIGHT-((int)(480*JPA.scale_y)))/2;
			// From here on the activity's FRAME_WIDTH and FRAME_HEIGHT hold the base size, while
			// _game keeps the real screen size set above.
			FRAME_HEIGHT=480;
			FRAME_WIDTH=320;
			
    		// Runs after _game.JPA is assigned.
    		_game.initAction();
//游戏参数设置，初始化 
    		ActionHandler = new Handler() {                	
    		        // Created on the main thread in onCreate, so game steps and invalidation run
    		        // there, in step with onDraw.
    		        public void handleMessage(Message msg) 
    		        {
    		        	switch (msg.what) 
    		        	{
    		        		case 2: 
    		        		    _game.gameAction();
   		                        myview.invalidate();
           		                break;
    		        		}
    		                super.handleMessage(msg);
    		        	}
    		};
    	
    		try{
    			//启动游戏循环线程
    			MclockThread= new LooperThread();
    			// Started last because run() uses ActionHandler; starting it earlier would hit a
    			// null handler, and the catch would end the thread.
    			MclockThread.start();
    		} catch(Throwable t) {}
    		
    	}
    	
    	//sensor和surface 手机传感器
    	  private Object[] orientation = {"Rotate Z-axis Orientation","Rotate X-axis Orientation","Rotate Y-axis Orientation"};
    	 
    	  @Override
    	  public void onAccuracyChanged(Sensor sensor, int accuracy) {
    	    
    	  }
    	   /**
    	    * Most recent sensor vector, replaced on every event.
    	    */
    	   float[] value;
    	  @Override
    	  public void onSensorChanged(SensorEvent event) {
    	     view.onValueChanged(event.values);
    	  }
    	   
    	  /**
    	   * Only myview is set as the content view; this view mainly passes sensor values on to
    	   * the game.
    	   */
    	  class MySurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    	    
     	   private Bitmap bitmap;
     	   private float x,y,z;
     	   private int curWidth,curHeight;
     	   private Bitmap curBitmap;
     	   private float delta=-8;//指定重力感应时影响变动精确度
     	  public MySurfaceView(Context context) {
     	    super(context);
     	        //注册SurfaceHolder.Callback接口
     	        this.getHolder().addCallback(this);
     	  }

     	  @Override
     	  public void surfaceChanged(SurfaceHolder holder, int format, int width,
     	      int height) {
     	    x = this.getWidth()/2;
     	       y = this.getHeight()/2;
     	       // Recentres x and y and sends an all-zero vector to the game.
     	       onValueChanged(new float[3]);
     	  }

     	  @Override
     	  public void surfaceCreated(SurfaceHolder holder) {
     	    
     	  }

     	  @Override
     	  public void surfaceDestroyed(SurfaceHolder holder) {
     	    
     	  }

     	        void onValueChanged(float[] values) {
     	                //保存传感器数值并交给游戏处理
							value = values;
     	                _game.Checkshake(value);
     	        }

     }
    	 
    	  private void wakeLock() {
    	        // ifLocked keeps acquire and release paired, so the lock is held at most once.
    	        if(!ifLocked) {
    	            ifLocked = true;
    	            mWakeLock.acquire();
    	        }
    	   }
    	   private void wakeUnlock() {
    	        if(ifLocked) {
    	            mWakeLock.release();
    	            ifLocked = false;
    	        }
    	   }
    	   @Override
    	   protected void onResume() {
    	     try{

    	     // 获取方向传感器
    	     List<Sensor> sensors = sensorManager.getSensorList(Sensor.TYPE_ORIENTATION);
    	     // Registers the first orientation sensor found at the normal rate; with none present,
    	     // or no manager, no readings arrive.
    	     if (sensors.size() > 0) {
    	       Sensor sensor = sensors.get(0);
    	       // 注册listener，第三个参数是采样频率
    	       sensorManager.registerListener(this, sensor,
    	           SensorManager.SENSOR_DELAY_NORMAL);
    	         }
    	     } catch (Throwable e) {
    	         }
    	       super.onResume();
    	   }

    	   @Override
    	   protected void onPause() {
    	    try{
    	        // Stops sensor events while paused, matching the registration in onResume.
    	        sensorManager.unregisterListener(this);
    	     } catch (Throwable e) {
    	         }
    	       super.onPause();
    	   }

    	   @Override
    	   protected void onDestroy() {
    	       // Ends the game loop, which would otherwise keep posting steps after the activity is gone.
    	       MclockThread.interrupt();
    	       super.onDestroy();
    	   }
}
