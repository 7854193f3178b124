/*
 * Plays short sound effects through a shared SoundPool and loops a background track through a
 * MediaPlayer, all held in static fields. The sound and music flags are read once from the default
 * shared preferences and cached. The setters write the preference and the cache together, and
 * setMusicEnabled also stops or starts the music. loadSounds builds the pool once and maps each
 * SoundType to its loaded id, and playSound loads the pool on demand before playing.
 */
package com.jalsario.puzzle.world.util;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.preference.PreferenceManager;

import com.jalsario.puzzle.world.App;
import com.jalsario.puzzle.world.R;

import java.util.HashMap;
import java.util.Map;

public class SoundManager {

    public enum SoundType {
        BLOCK_POP,
        WIN,
        POP,
        DONE_ICE,
        DONE_STROKE,
        BONUS_ELEMENT,
        DONE_TASK,
        PACK_SLIDE,
        GAMES_SLIDE,
        LEVELS_SLIDE,
        FAIL,
        PIPE_SLIDE,
        WATER,
        TAP,
        LEVEL_UP,
        ROLL_THE_BALL,
        BLOCK_SLIDE}

    private static SoundPool soundPool;

    private static MediaPlayer musicPlayer;
    private static int musicTrack = 0;

    /**
     * loadSounds puts an entry here for every SoundType constant.
     */
    private static Map<SoundType, Integer> soundIds;

    /**
     * Null means the preference has not been read yet. After the first read, only the setters
     * change these values.
     */
    private static Boolean soundEnabled;
    private static Boolean musicEnabled;

    public static boolean isSoundEnabled(Context context) {
        if (soundEnabled == null) {
            soundEnabled = PreferenceManager.getDefaultSharedPreferences(context)
                    .getBoolean("soundEnabled", true);
        }
        return soundEnabled;
    }

    public static void setSoundEnabled(Context context, boolean enabled) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit().putBoolean("soundEnabled", enabled).apply();
        soundEnabled = enabled;
    }

    public static boolean isMusicEnabled(Context context) {
        if (musicEnabled == null) {
            musicEnabled = PreferenceManager.getDefaultSharedPreferences(context)
                    .getBoolean("musicEnabled", true);
        }
        return musicEnabled;
    }

    public static void setMusicEnabled(Context context, boolean enabled) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit().putBoolean("musicEnabled", enabled).apply();
        musicEnabled = enabled;

        if (!enabled) {
            stopMusic();
        } else {
            playMusic();
        }
    }

    /**
     * Starts the background track unless music is disabled or already playing, reusing the
     * existing player or creating one.
     */
    public static void playMusic() {
        Context context = App.getInstance();

        if (!isMusicEnabled(context)) {
            return;
        }

        if (musicPlayer != null && musicPlayer.isPlaying()) {
            return;
        }

        try {

            if (musicPlayer == null) {
                musicPlayer = new MediaPlayer();    
            }

            AssetFileDescriptor afd;
            afd = context.getAssets().openFd("music/background_music.mp3");
            musicPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());

            // On completion the player is reset and playMusic sets the same asset as its data
            // source again, so the track repeats. The reset is needed because MediaPlayer accepts
            // setDataSource only in the idle state.
            musicPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    if (musicTrack == 0) {
                        musicTrack = 1;
                    } else {
                        musicTrack = 0;
                    }

                    mediaPlayer.reset();
                    playMusic();
                }
            });

            afd.close();

            musicPlayer.prepare();
            // Both channels play at 0.7 * 0.8 = 0.56 of full volume.
            musicPlayer.setVolume(0.7f * 0.8f, 0.7f * 0.8f);
            musicPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A playing player is stopped, released and replaced by a new one, and a player that is not
     * playing is reset. Either way, the next playMusic can set the data source again.
     */
    public static void stopMusic() {
        if (musicPlayer == null) {
            return;
        }

        if (musicPlayer.isPlaying()) {
            musicPlayer.stop();
            musicPlayer.release();

            musicPlayer = new MediaPlayer();
        } else {
            musicPlayer.reset();
        }
    }

    /**
     * Synchronized so that concurrent callers build only one pool. It returns at once when both
     * the pool and the id map already exist.
     */
    public static synchronized void loadSounds() {
        if (soundPool != null && soundIds != null) {
            return;
        }

        Context context = App.getInstance();
        // At most 5 streams play at the same time.
        soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 100);

        soundIds = new HashMap<>();
        soundIds.put(SoundType.POP, soundPool.load(context, R.raw.pop, 1));

        soundIds.put(SoundType.DONE_ICE, soundPool.load(context, R.raw.ice_smash, 1));
        soundIds.put(SoundType.DONE_STROKE, soundPool.load(context, R.raw.donestroke, 1));
        soundIds.put(SoundType.BONUS_ELEMENT, soundPool.load(context, R.raw.bonuselement, 1));
        soundIds.put(SoundType.DONE_TASK, soundPool.load(context, R.raw.donetask, 1));
        soundIds.put(SoundType.BLOCK_POP, soundPool.load(context, R.raw.accept_figure, 1));

        soundIds.put(SoundType.GAMES_SLIDE, soundPool.load(context, R.raw.slide_games, 1));
        // GAMES_SLIDE and PACK_SLIDE load the same resource twice and so get separate ids.
        soundIds.put(SoundType.PACK_SLIDE, soundPool.load(context, R.raw.slide_games, 1));
        soundIds.put(SoundType.LEVELS_SLIDE, soundPool.load(context, R.raw.slide_levels, 1));

        soundIds.put(SoundType.FAIL, soundPool.load(context, R.raw.faildialog, 1));
        soundIds.put(SoundType.WIN, soundPool.load(context, R.raw.windialog, 1));

        soundIds.put(SoundType.PIPE_SLIDE, soundPool.load(context, R.raw.pipeslide, 1));
        soundIds.put(SoundType.WATER, soundPool.load(context, R.raw.flowing_water, 1));
        soundIds.put(SoundType.TAP, soundPool.load(context, R.raw.tap, 1));
        soundIds.put(SoundType.LEVEL_UP, soundPool.load(context, R.raw.level_up, 1));

        soundIds.put(SoundType.ROLL_THE_BALL, soundPool.load(context, R.raw.rollingball, 1));

        soundIds.put(SoundType.BLOCK_SLIDE, soundPool.load(context, R.raw.blockslide, 1));

    }

    /**
     * Loads the pool on first use even when sound is off, then returns without playing if sound is
     * disabled.
     */
    public static void playSound(SoundType sound) {
        if (soundPool == null || soundIds == null) {
            loadSounds();
        }
        
        Context context = App.getInstance();
        if (!isSoundEnabled(context)) {
            return;
        }

        // Plays once (loop 0) at normal rate 1, with 0.8 volume on both channels and priority 1.
        soundPool.play(soundIds.get(sound), 0.8f, 0.8f, 1, 0, 1f);
    }

}
