/*
 * A weight tile view that inflates its own layout, binds an image and a text field, and styles
 * them by a WeightSize read from XML attributes. The amount is kept in weightAmount and shown as
 * text, while size, color and enabled state come from applyWeightSize.
 */
package com.jalsario.puzzle.world.game;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalsario.puzzle.world.R;
import com.jalsario.puzzle.world.ResourceIds;

public class ScalesWeight extends FrameLayout {

    @BindView(R.id.weight_image)
    ImageView mImage;

    @BindView(R.id.weight_text)
    TextView mText;

    private int weightAmount;
    private WeightSize weightSize;

    public ScalesWeight(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    private int getLayout() {
        return R.layout.item_scales_weight;
    }

    private void initAttributes(AttributeSet attrs) {
        // Inflation must come first: ButterKnife.bind sets mImage and mText, which applyWeightSize
        // uses at the end.
        final View customView = LayoutInflater.from(getContext()).inflate(getLayout(), this, true);
        ButterKnife.bind(this, customView);

        if (attrs != null) {
            // Reads the integer at index 0 of ResourceIds.ids, defaulting to 0, which fromCode
            // maps to BIG.
            TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, ResourceIds.ids, 0, 0);
            try {
                final int weight = a.getInteger(0, 0);
                weightSize = WeightSize.fromCode(weight);
            } finally {
                // recycle runs in finally, so the TypedArray is released even if reading or
                // mapping throws.
                a.recycle();
            }
        } else {
            // no type specified: default to the BIG weight
            weightSize = WeightSize.BIG;
        }
        applyWeightSize(weightSize);
    }

    /**
     * BIG only sets text size and color and leaves enabled state alone, so a view set to BIG_GRAY
     * stays disabled; SMALL re-enables the image but not the view itself.
     */
    public void applyWeightSize(WeightSize weightSize) {
        switch (weightSize) {
            case BIG:
                mText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
                mText.setTextColor(ContextCompat.getColor(getContext(), R.color.weight_text));
                break;
            case SMALL:
                mText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                mText.setTextColor(ContextCompat.getColor(getContext(), R.color.weight_text));
                mImage.setEnabled(true);
                break;
            case BIG_GRAY:
                mText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
                mText.setTextColor(ContextCompat.getColor(getContext(), R.color.weight_gray_text));
                mImage.setEnabled(false);
                this.setEnabled(false);
                break;
        }
    }

    /**
     * Returns the TextView's size in pixels, while setTextSize takes dip, so passing one to the
     * other changes the size on screens whose density isn't 1.
     */
    public float getTextSize() {
        return mText.getTextSize();
    }

    public int getWeightAmount() {
        return weightAmount;
    }

    public void setTextSize(float textSize) {
        mText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
    }

    public void setWeightAmount(int weightAmount) {
        this.weightAmount = weightAmount;
        mText.setText(String.valueOf(weightAmount));
    }

    public enum WeightSize {
        BIG,
        BIG_GRAY,
        SMALL;

        /**
         * Code 0 and any unknown code give BIG, 1 gives SMALL; BIG_GRAY never comes from here and
         * can only be applied directly.
         */
        public static WeightSize fromCode(int code) {
            switch (code) {
                case 0:
                    return BIG;
                case 1:
                    return SMALL;
            }
            return BIG;
        }
    }
}
