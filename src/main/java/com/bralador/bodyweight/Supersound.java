/*
 * Wraps one looping MediaPlayer created from a raw resource on the music stream: playNote restarts
 * it from the beginning, stopPlaying pauses it, and rel releases it. The static ctx is shared by
 * all instances and replaced by each constructor.
 */
package com.bralador.bodyweight;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

public class Supersound {


    int sound_id;
    MediaPlayer sound;

    public static Context ctx;


    public Supersound(int resID, Context ctx) {
        sound_id = resID;
        Supersound.ctx = ctx;


        sound = MediaPlayer.create(Supersound.ctx, sound_id);
        sound.setAudioStreamType(AudioManager.STREAM_MUSIC);
        sound.setLooping(true);
    }

    public void rel() {


        try {
            sound.release();
        } catch (Exception e) {

        }
    }

    public void playNote() {

        try {
            sound.seekTo(0);    // restart from the beginning
        } catch (Exception e) {

        }

        // Unlike the seek above, start is unguarded, so calling playNote after rel throws.
        sound.start();

    }

    public void stopPlaying() {

        try {
            if(sound.isPlaying()) {
                sound.pause();
            }
        } catch (Exception e) {

        }

    }





}
