/*
 * Plays the game's four sounds from one static SoundPool. initSounds must run before loadSounds,
 * and loadSounds before playSound, since each reads the pool, context or audio service set by the
 * step before. playSound scales the sound to the current music volume. cleanup releases the pool
 * and clears the id map, so a new initSounds and loadSounds are needed before playing again.
 */
package com.talrevo.quiz;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.SparseIntArray;

/**
 * Plays the game's sounds through one SoundPool: 1 a right answer, 2 a wrong one, 3 a lost game,
 * 4 a won game.
 */
public class SoundManager {
	private static SoundManager instance;
	private static Context mContext;
	/**
	 * Package-private so tests in this package can inspect the pool's shadow.
	 */
	static SoundPool mSoundPool;
	private static AudioManager mAudioManager;
	private static final SparseIntArray mSoundIds = new SparseIntArray();

	private SoundManager() {
	}

	public static synchronized SoundManager getInstance() {
		if (instance == null) {
			instance = new SoundManager();
		}
		return instance;
	}

	public static void initSounds(Context context) {
		mContext = context;
		// At most four sounds play at once, on the music stream.
		mSoundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	}

	/**
	 * Maps each game key 1 to 4 to the id that SoundPool.load returns.
	 */
	public static void loadSounds() {
		mSoundIds.put(1, mSoundPool.load(mContext, R.raw.correct, 1));
		mSoundIds.put(2, mSoundPool.load(mContext, R.raw.wrong, 1));
		mSoundIds.put(3, mSoundPool.load(mContext, R.raw.lost, 1));
		mSoundIds.put(4, mSoundPool.load(mContext, R.raw.won, 1));
	}

	public static void playSound(int index, float speed) {
		// Fraction of the music stream's maximum, for example 7 of 15 gives about 0.47; the same
		// value goes to both channels.
		float volume = (float) mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
				/ mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		mSoundPool.play(mSoundIds.get(index), volume, volume, 1, 0, speed);
	}

	public static void cleanup() {
		mSoundPool.release();
		mSoundIds.clear();
		instance = null;
	}
}
