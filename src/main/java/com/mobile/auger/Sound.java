package com.mobile.auger;

import android.media.MediaPlayer;

public class Sound {
	public Game _game;
	public MediaPlayer mPlayer;
	boolean SoundON = true;
	public void	stop()
	{
	// Needs mPlayer set by an earlier play or setEnable(true).
	mPlayer.stop();	
	}
	public void setEnable(boolean sound) {
		SoundON = sound;
		if(sound==true){
			// Turning sound on starts sound file 0 looping on a new player.
			mPlayer = MediaPlayer.create(_game._props, Game.SOUND_FILES[Game.SOUND_TITLE]);
			mPlayer.start();
			mPlayer.setLooping(true);
		}
		else{
			this.stop();
			
		}
	}
	public void setVolume(int index)
	{
		mPlayer.setVolume(index, index);
	}
	public void createSound(String[] SOUND_FILES) {
	}

	public boolean isEnabled() {
		return SoundON;
	}
	public void play(int m_iPlaySound,int count,boolean loop) {
		if(SoundON){
			// Each call replaces mPlayer, so stop and setVolume reach only the latest player; the
			// one it replaces is released.
			MediaPlayer last = mPlayer;
			mPlayer = MediaPlayer.create(_game._props, Game.SOUND_FILES[m_iPlaySound]);
			if (last != null) {
				last.release();
			}
			mPlayer.start();
			mPlayer.setLooping(loop);
			
		}
		
	}
	public void play(int m_iPlaySound) {
		if (SoundON) {
			// use media player method, and release the one it replaces
			MediaPlayer last = mPlayer;
			mPlayer = MediaPlayer.create(_game._props, Game.SOUND_FILES[m_iPlaySound]);
			if (last != null) {
				last.release();
			}
			mPlayer.start();
			mPlayer.setLooping(false);
		}
	}
	
}
