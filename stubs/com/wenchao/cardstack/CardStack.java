// Stand-in for wenchao CardStack's CardStack (the library is not served here): a plain RelativeLayout that holds the cards.
package com.wenchao.cardstack;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class CardStack extends RelativeLayout {
    public CardStack(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
