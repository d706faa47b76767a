/*
 * Plays short sound effects from app assets through a SoundPool. Each asset path is loaded once
 * and cached as a sound ID, and each sound ID maps to the stream of its latest play, so stop,
 * pause and resume act on that stream. Loading is asynchronous: the load-complete listener marks
 * IDs as loaded and starts any plays that were requested in the meantime, and playEffect and the
 * listener both lock this object around that shared state. end releases the pool and rebuilds all
 * state, so the object stays usable afterwards.
 */
package com.sysaria.android;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;

import java.util.HashMap;
import java.util.HashSet;

public class Triniti2DSound {
	private static final String TAG = "Triniti2D";
	/**
	 * At most four streams play at once; SoundPool manages anything beyond that limit.
	 */
	private static final int MAX_SIMULTANEOUS_STREAMS_DEFAULT = 4;
	private static final int SOUND_QUALITY = 0;
	private static final int SOUND_PRIORITY = 1;
	/**
	 * A loop value of 0 makes SoundPool play each sound once.
	 */
	private static final int SOUND_LOOP_TIME = 0;
	/**
	 * Static, so a rate set through setSpeed applies to every instance, and only to plays started
	 * after the change.
	 */
	private static float SOUND_RATE   = 1.0f;
	
	private final int INVALID_SOUND_ID = -1;
	private final int INVALID_STREAM_ID = -1;
	
	private SoundPool mSoundPool;
	private HashMap<String, Integer> mPathSoundIDMap;
	private HashMap<Integer, Integer> mSoundIdStreamIdMap;
	// SoundPool loads in the background: the sound IDs whose load has completed, and those to play once it does.
	private HashSet<Integer> mLoadedSoundIdSet;
	private HashSet<Integer> mPlayOnLoadSoundIdSet;
	private float mLeftVolume;
	private float mRightVolume;
	private Context mContext;
	
	public Triniti2DSound(Context context) {
		mContext = context;
		initData();
	}
		
	/**
	 * A cached path returns its existing ID. A new path starts out with an invalid stream ID, so
	 * stop, pause and resume do nothing until it plays. A failed load returns -1 and is not
	 * cached, so the next call tries again.
	 */
	public int preloadEffect(String path) {
		int ret = INVALID_SOUND_ID;
		if(mPathSoundIDMap.get(path)!=null){
			ret = mPathSoundIDMap.get(path);
		}else {
			ret = createSoundIdFromAsset(path);
			if(ret != INVALID_SOUND_ID){
				mSoundIdStreamIdMap.put(ret, INVALID_STREAM_ID);
				mPathSoundIDMap.put(path, ret);
			}
		}
		
		return ret;				
	}

	public void unloadEffect(String path){
		Integer soundId = mPathSoundIDMap.remove(path);
		if(soundId!=null){
			mSoundPool.unload(soundId);
			mSoundIdStreamIdMap.remove(soundId);
		}
	}
	
	/**
	 * Returns the sound ID, not the stream ID. The latest stream is recorded so stop, pause and
	 * resume act on it. A path that is not loaded yet is preloaded, and a sound still loading plays
	 * once its load completes.
	 */
	public synchronized int playEffect(String path) {
		Integer soundID = mPathSoundIDMap.get(path);
		
		if(soundID != null) {
			if(mLoadedSoundIdSet.contains(soundID)) {
				mSoundIdStreamIdMap.put(soundID, mSoundPool.play(soundID, mLeftVolume, mRightVolume, SOUND_PRIORITY, SOUND_LOOP_TIME, SOUND_RATE));
			} else {
				mPlayOnLoadSoundIdSet.add(soundID);
			}
		} else {
			soundID = preloadEffect(path);
			if(soundID == INVALID_SOUND_ID){
				return INVALID_SOUND_ID;
			}
			// The path is now cached, so this recursive call either plays the sound or, while it
			// is still loading, queues it to play on load.
			playEffect(path);
		}
		
		return soundID;
	}

	public void stopEffect(int soundID) {
		Integer streamId = mSoundIdStreamIdMap.get(soundID);
		if(streamId!=null && streamId != INVALID_STREAM_ID){
			mSoundPool.stop(streamId);
		}
	}
	
	public void pauseEffect(int soundID) {
		Integer streamId = mSoundIdStreamIdMap.get(soundID);
		if(streamId!=null && streamId != INVALID_STREAM_ID){
			mSoundPool.pause(streamId);
		}
	}
	
	public void resumeEffect(int soundID) {
		Integer streamId = mSoundIdStreamIdMap.get(soundID);
		if(streamId!=null && streamId != INVALID_STREAM_ID){
			mSoundPool.resume(streamId);
		}
	}
	
	public float getEffectsVolume() {
		// setEffectsVolume keeps both sides equal, so this returns the value last set; for
		// example, setting 0.8 gives (0.8 + 0.8) / 2 = 0.8.
		return (mLeftVolume + mRightVolume) / 2.0f;
	}
	
	public void setEffectsVolume(float volume) {
		mLeftVolume = volume;
		mRightVolume = volume;
	}
	
	/***
	 * set sound play speed
	 */
	public void setSpeed(float speed) {
		SOUND_RATE = speed;
	}

	public void end() {
		mSoundPool.release();
		mPathSoundIDMap.clear();
		mSoundIdStreamIdMap.clear();
		// initData builds a fresh pool and empty sets and resets the volume to 0.5, so every
		// earlier sound ID becomes stale.
		initData();
	}
	
	public int createSoundIdFromAsset(String path) {
		int ret = INVALID_SOUND_ID;
		try {
			AssetFileDescriptor fd = mContext.getAssets().openFd(path);
			ret = mSoundPool.load(fd, SOUND_QUALITY);
			fd.close();
		} catch(Exception e) {
			// Any failure, such as an asset that cannot be opened, is logged and returns -1.
			Log.e(TAG, "error: " + e.getMessage(), e);
		}
		return ret;
	}
	
	private void initData(){
		mSoundIdStreamIdMap = new HashMap<Integer, Integer>();
		
		mSoundPool = new SoundPool(MAX_SIMULTANEOUS_STREAMS_DEFAULT, AudioManager.STREAM_MUSIC, SOUND_QUALITY);
		mPathSoundIDMap = new HashMap<String, Integer>();
		mLoadedSoundIdSet = new HashSet<Integer>();
		mPlayOnLoadSoundIdSet = new HashSet<Integer>();
		// The listener is set before any load starts, so no completion is missed; a status of 0
		// means the load succeeded, and failed loads are never marked as loaded.
		mSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
			public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
				synchronized(Triniti2DSound.this) {
					if(status == 0) {
						mLoadedSoundIdSet.add(sampleId);
						if(mPlayOnLoadSoundIdSet.remove(sampleId)) {
							mSoundIdStreamIdMap.put(sampleId, soundPool.play(sampleId, mLeftVolume, mRightVolume, SOUND_PRIORITY, SOUND_LOOP_TIME, SOUND_RATE));
						}
					}
				}
			}
		});
		
		mLeftVolume = 0.5f;
		mRightVolume = 0.5f;		
	}
}
