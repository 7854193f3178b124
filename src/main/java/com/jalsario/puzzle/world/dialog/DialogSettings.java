/*
 * Lets the user toggle music, sound effects and notifications. The constructor first sets each
 * switch from its stored value and only then attaches listeners, so loading the initial state
 * writes nothing back. After that, every toggle is saved at once: music and sound through
 * SoundManager, notifications as the "show_notifications" preference.
 */
package com.jalsario.puzzle.world.dialog;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.CompoundButton;
import android.widget.Switch;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalsario.puzzle.world.App;
import com.jalsario.puzzle.world.R;
import com.jalsario.puzzle.world.util.SoundManager;

public class DialogSettings extends BaseDialog {

    @BindView(R.id.settings_music_switch)
    Switch musicSwitch;
    @BindView(R.id.settings_sound_switch)
    Switch soundSwitch;
    @BindView(R.id.settings_notifications_switch)
    Switch notificationsSwitch;

    public DialogSettings(Context context) {
        super(context);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(App.getInstance());

        musicSwitch.setChecked(SoundManager.isMusicEnabled(App.getInstance()));
        soundSwitch.setChecked(SoundManager.isSoundEnabled(App.getInstance()));
        // A missing preference counts as enabled.
        notificationsSwitch.setChecked(prefs.getBoolean("show_notifications", true));

        // The listener is attached after the setChecked calls above. A listener present during
        // those calls would fire and rewrite the values just read.
        musicSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SoundManager.setMusicEnabled(getContext(), isChecked);
            }
        });

        soundSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SoundManager.setSoundEnabled(getContext(), isChecked);
            }
        });

        notificationsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(App.getInstance());
                // apply() updates the value in memory right away and writes it to disk in the
                // background, so toggling never waits on storage.
                prefs.edit().putBoolean("show_notifications", isChecked).apply();
            }
        });

    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_settings;
    }

    @OnClick(R.id.close)
    void onCloseClick() {
        // Closing only dismisses, because each switch has already saved its state.
        dismiss();
    }
}
