/*
 * Binds DialogSettings's three Switch fields and routes debounced taps on the close view to
 * onCloseClick. The switches get no listener here; the dialog attaches its own change listeners
 * after reading the stored values. A missing id, or a view that is not a Switch, stops binding
 * with an error naming the member.
 */
package com.jalsario.puzzle.world.dialog;

import android.view.View;
import android.widget.Switch;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalsario.puzzle.world.R;

public class DialogSettings_ViewBinding implements Unbinder {
  private View closeView;

  public DialogSettings_ViewBinding(final DialogSettings target, View view) {
    target.musicSwitch = Utils.findRequiredViewAsType(view, R.id.settings_music_switch, "field 'musicSwitch'", Switch.class);
    target.soundSwitch = Utils.findRequiredViewAsType(view, R.id.settings_sound_switch, "field 'soundSwitch'", Switch.class);
    target.notificationsSwitch = Utils.findRequiredViewAsType(view, R.id.settings_notifications_switch, "field 'notificationsSwitch'", Switch.class);
    closeView = Utils.findRequiredView(view, R.id.close, "method 'onCloseClick'");
    closeView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCloseClick();
      }
    });
  }

  @Override
  public void unbind() {
  }
}
