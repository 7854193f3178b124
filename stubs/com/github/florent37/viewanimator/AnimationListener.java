// Stand-in for florent37 ViewAnimator's AnimationListener (the library is not served here).
package com.github.florent37.viewanimator;

public interface AnimationListener {
    interface Start {
        void onStart();
    }

    interface Stop {
        void onStop();
    }
}
