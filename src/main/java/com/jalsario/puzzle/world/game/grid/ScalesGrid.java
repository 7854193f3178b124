/*
 * Runs a balance-scale puzzle in which the player taps weight views until their amounts add up to
 * a target number. setLevel stores the target from LevelData, fills the weight views and snaps the
 * lever to -9 degrees without animation. Each tap goes through onWeightClick to advanceProgress,
 * which adds the weight's amount and then does one of three things: tilts the lever one step,
 * shows the correct icon and reports result 0, or shows the wrong icon and reports the round
 * finished. Alongside that, the single mFlyWeight view is placed over the tapped weight and flown
 * into the next free small-weight slot. animateLever keeps the current angle in leverAngle and
 * each guideline's last applied percent in GuidelineInfo.
 */
package com.jalsario.puzzle.world.game.grid;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.BounceInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.constraintlayout.widget.Guideline;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.florent37.viewanimator.ViewAnimator;

import com.jalsario.puzzle.world.R;
import com.jalsario.puzzle.world.game.ScalesWeight;
import com.jalsario.puzzle.world.util.SeededRandom;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class ScalesGrid extends FrameLayout implements PathGrid {

  @BindView(R.id.scales_constraint_layout)
  ConstraintLayout mConstraintLayout;

  @BindView(R.id.scales_weight_amount)
  ViewGroup mAmountGroup;

  @BindView(R.id.scales_weight_fly_1)
  ScalesWeight mFlyWeight;

  @BindView(R.id.scales_scales_base)
  ImageView mScalesDial;

  @BindView(R.id.scales_scales_lever)
  ImageView mScalesLever;

  @BindView(R.id.scales_scales_plate_left)
  ImageView mScalesPlateLeft;

  @BindView(R.id.scales_scales_plate_right)
  ImageView mScalesPlateRight;

  @BindView(R.id.scales_amount_weight_text)
  TextView mAmountWeightText;

  @BindView(R.id.scales_scales_item)
  ImageView mItemOnScales;

  @BindView(R.id.scales_amount_hint_image)
  ImageView mCorrectImage;

  @BindView(R.id.scales_amount_hint_circle)
  ImageView mCorrectCircle;

  /**
   * List order matters: fillWeights gives level weight i to entry i, so weights go to 1_1, 1_2,
   * 2_1, 2_2 and then 1_3, 2_3, 1_4, 2_4.
   */
  @BindViews({
          R.id.scales_weight_1_1,
          R.id.scales_weight_1_2,
          R.id.scales_weight_2_1,
          R.id.scales_weight_2_2,
          R.id.scales_weight_1_3,
          R.id.scales_weight_2_3,
          R.id.scales_weight_1_4,
          R.id.scales_weight_2_4
  })
  List<ScalesWeight> mWeightList;

  /**
   * Slots are filled in list order using smallWeightIndex, so at most five weights fly per level.
   */
  @BindViews({
          R.id.scales_weight_small_1,
          R.id.scales_weight_small_2,
          R.id.scales_weight_small_3,
          R.id.scales_weight_small_4,
          R.id.scales_weight_small_5
  })
  List<ScalesWeight> mSmallWeightList;

  /**
   * Built after binding; animateLever reads each entry's base and offset on every call and writes
   * the offset back.
   */
  private List<GuidelineInfo> guidelines;
  /**
   * The level's answer, shown as text and used as the divisor in tiltLeverStep.
   */
  private int targetCount;
  /**
   * Running sum of tapped weight amounts, reset to 0 by setLevel.
   */
  private int progress;
  /**
   * Next small slot to fill. It advances when a flight starts, not when it lands, so an in-flight
   * weight owns slot smallWeightIndex - 1.
   */
  private int smallWeightIndex;
  private GridEventsListener gridEventsListener;

  private int[] itemDrawables = new int[]{
          R.drawable.scales_item_1,
          R.drawable.scales_item_2,
          R.drawable.scales_item_3,
          R.drawable.scales_item_4,
          R.drawable.scales_item_5,
          R.drawable.scales_item_6,
  };
  /**
   * Target angle in degrees: setLevel starts at -9, a correct result goes to 0, and a wrong result
   * goes to 9.
   */
  private float leverAngle = 0;
  /**
   * Latest flight, kept so the next tap can cancel it and fill its slot at once.
   */
  private AnimationSet flyAnimation;

  public ScalesGrid(Context context) {
    super(context);
    initViews();
  }

  /**
   * Each step turns the lever by 9 * amount / targetCount degrees, so weights summing to the
   * target would cover the full 9 degrees from -9 to 0. With target 12, a weight of 4 moves -9 to
   * -6.
   */
  private void tiltLeverStep(int amount) {
    float next = leverAngle + (9f * amount / targetCount);
    animateLever(next, true, true);
  }

  private void notifyFinished() {
    if (gridEventsListener != null) {
      gridEventsListener.onRoundFinished();
    }
  }

  private void notifyResult(int result) {
    if (gridEventsListener != null) {
      gridEventsListener.onCellClicked(result);
    }
  }

  /**
   * Clears the translation left by an earlier flight, copies the tapped weight's amount and size,
   * and pins the view to the parent's top-left with margins equal to the tapped weight's left and
   * top, so it covers that weight.
   */
  private void placeFlyWeight(ScalesWeight fly, ScalesWeight secondary) {
    fly.setTranslationX(0);
    fly.setTranslationY(0);

    int width = secondary.getWidth();
    int height = secondary.getHeight();
    int left = secondary.getLeft();
    int top = secondary.getTop();

    fly.setWeightAmount(secondary.getWeightAmount());
    fly.applyWeightSize(ScalesWeight.WeightSize.BIG);
    fly.setVisibility(VISIBLE);

    ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(width, height);
    params.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
    params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
    params.setMargins(left, top, 0, 0);
    fly.setLayoutParams(params);
  }

  /**
   * leverAngle changes before any animation runs, so a second call made mid-animation starts its
   * rotation from this new target rather than from the angle on screen. The dial image follows the
   * sign of the angle, and positive angles animate over 600 ms instead of 300.
   */
  private void animateLever(float newAngle, boolean animate, boolean overshoot) {
    final float oldAngle = leverAngle;
    leverAngle = newAngle;
    int duration = 300;

    if (newAngle < 0) {
      mScalesDial.setImageResource(R.drawable.scales_part_1);
    } else if (newAngle == 0) {
      mScalesDial.setImageResource(R.drawable.scales_part_1_2);
    } else {
      mScalesDial.setImageResource(R.drawable.scales_part_1_1);
      duration = 600;
    }

    // Guideline shift scales with the angle: -9 gives 0.025, 0 gives 0, and 9 gives -0.025. Start
    // guidelines move to base - diff and the others to base + diff, so the two plates move in
    // opposite directions.
    final float diff = -0.025f * newAngle / 9f;
    // Read before animating; a zero size means the lever has not been laid out yet, which the
    // non-animated branch handles.
    final float leverWidth = mScalesLever.getWidth();
    final float leverHeight = mScalesLever.getHeight();

    if (animate) {
      ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
      animator.setDuration(duration);
      if (overshoot) {
        // Damped oscillation around the target value
        animator.setInterpolator(new Interpolator() {
          // The output is 0 at input 0 and 1 at input 1. decay falls steadily from 1 to 0 (0.45 at
          // input 0.5) and never goes negative, so values stay between 0 and 1 and dip back toward
          // the start by less each time.
          private int frequency = 1;
          private double damping = 0.6;

          private double decay(double input) {
            return -((1.0D - input) * 2.0D * input * this.damping + input * input) + 1.0D;
          }

          @Override
          public float getInterpolation(float input) {
            return (float) (1.0D - Math.abs(Math.cos((double) (10.0F * input * (float) this.frequency / 3.141592653589793D))) * this.decay((double) input));
          }
        });
      } else {
        animator.setInterpolator(new BounceInterpolator());
      }
      animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
          // value runs from 0 to 1. Rotation and every guideline percent are interpolated from
          // their stored starting points toward the new targets.
          float value = (Float) valueAnimator.getAnimatedValue();

          mScalesLever.setPivotX(leverWidth / 2f);
          mScalesLever.setPivotY(leverHeight / 2f);
          mScalesLever.setRotation(oldAngle + (newAngle - oldAngle) * value);

          ConstraintLayout layout = mConstraintLayout;
          // A new ConstraintSet is cloned from the live layout on every frame, so constraints
          // outside the guidelines stay as they are.
          ConstraintSet constraintSet = new ConstraintSet();
          constraintSet.clone(layout);
          for (GuidelineInfo guideline : guidelines) {
            Guideline guidelineView = findViewById(guideline.getGuidelineId());
            if (guideline.isStart()) {
              constraintSet.setGuidelinePercent(guideline.getGuidelineId(), guideline.getOffset() + (guideline.getBase() - diff - guideline.getOffset()) * value);
            } else {
              constraintSet.setGuidelinePercent(guideline.getGuidelineId(), guideline.getOffset() + (guideline.getBase() + diff - guideline.getOffset()) * value);
            }
          }
          constraintSet.applyTo(layout);
        }
      });
      animator.addListener(new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
          super.onAnimationEnd(animation);
          // Saves each end percent as the guideline's offset so the next animated call starts
          // where this one finished.
          for (GuidelineInfo guideline : guidelines) {
            if (guideline.isStart()) {
              guideline.setOffset(guideline.getBase() - diff);
            } else {
              guideline.setOffset(guideline.getBase() + diff);
            }
          }
        }
      });
      animator.start();
    } else {
      // Pivot and rotation need the measured size, so an unlaid lever waits for one global layout
      // pass and then removes its own listener.
      if (leverWidth == 0 || leverHeight == 0) {
        mScalesLever.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
          @Override
          public void onGlobalLayout() {
            mScalesLever.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            mScalesLever.setPivotX(mScalesLever.getWidth() / 2);
            mScalesLever.setPivotY(mScalesLever.getHeight() / 2);
            mScalesLever.setRotation(newAngle);
          }
        });
      } else {
        mScalesLever.setPivotX(leverWidth / 2f);
        mScalesLever.setPivotY(leverHeight / 2f);
        mScalesLever.setRotation(newAngle);
      }

      ConstraintLayout layout = mConstraintLayout;
      ConstraintSet constraintSet = new ConstraintSet();
      constraintSet.clone(layout);

      // Besides placing the guidelines, this branch sets each offset, which is what later animated
      // calls start from. GuidelineInfo offsets are 0 until this first runs from setLevel.
      for (GuidelineInfo guideline : guidelines) {
        if (guideline.isStart()) {
          constraintSet.setGuidelinePercent(guideline.getGuidelineId(), guideline.base - diff);
          guideline.setOffset(guideline.getBase() - diff);
        } else {
          constraintSet.setGuidelinePercent(guideline.getGuidelineId(), guideline.base + diff);
          guideline.setOffset(guideline.getBase() + diff);
        }
      }

      constraintSet.applyTo(layout);
    }
  }

  private void setRandomItemImage() {
    mItemOnScales.setImageResource(itemDrawables[SeededRandom.nextInt(itemDrawables.length)]);
  }

  /**
   * With target 12, taps of 5 and then 7 reach exactly 12 and report result 0. Taps of 5 and then
   * 9 reach 14 and end the round. Below the target, the tilt waits 140 ms, the same length as a
   * flight, so it starts once the flown weight lands.
   */
  private void advanceProgress(int amount) {
    progress += amount;
    if (progress > targetCount) {
      disableWeightClicks();
      playWrongAnimation();
      notifyFinished();
    } else if (progress == targetCount) {
      disableWeightClicks();
      playCorrectAnimation();
      notifyResult(0);
    } else {
      new Handler().postDelayed(() -> tiltLeverStep(amount), 140);
    }
  }

  private void showSmallWeight(int amount, int smallWeightIndex) {
    // Only existing slots are filled. An index at or past size is ignored.
    if (smallWeightIndex >= mSmallWeightList.size()) {
      return;
    }
    ScalesWeight item = mSmallWeightList.get(smallWeightIndex);
    item.setVisibility(VISIBLE);
    item.setWeightAmount(amount);
  }

  /**
   * Start size and position come from layout params, not from the measured view, because
   * placeFlyWeight has only just set new params and the view has not been laid out with them yet.
   */
  private void flyWeightTo(ScalesWeight weight, ScalesWeight small) {
    ConstraintLayout.LayoutParams fromParams = (ConstraintLayout.LayoutParams) weight.getLayoutParams();
    int fromWidth = fromParams.width;
    int fromHeight = fromParams.height;
    int toWidth = small.getWidth();
    int toHeight = small.getHeight();
    int fromX = fromParams.leftMargin;
    int fromY = fromParams.topMargin;
    int toX = small.getLeft();
    int toY = small.getTop();
    final int weightAmount = mFlyWeight.getWeightAmount();
    // Taken with post-increment so a tap made during this flight aims at the following slot.
    final int index = smallWeightIndex++;

    // The translation is divided by the scale because both animations are applied together
    TranslateAnimation translation = new TranslateAnimation(
            0, (toX - fromX) / ((float) toWidth / fromWidth),
            0, (toY - fromY) / ((float) toHeight / fromHeight)
    );
    // Example: going from 100x100 at (20, 30) to a 50x50 slot at (220, 330) gives scale 0.5 and
    // translation 200 / 0.5 = 400 on each axis.
    ScaleAnimation scale = new ScaleAnimation(1, (float) toWidth / fromWidth, 1, (float) toHeight / fromHeight);

    flyAnimation = new AnimationSet(true);
    flyAnimation.setDuration(140);
    flyAnimation.setInterpolator(new AccelerateInterpolator());
    flyAnimation.addAnimation(translation);
    flyAnimation.addAnimation(scale);
    flyAnimation.setAnimationListener(new Animation.AnimationListener() {
      @Override
      public void onAnimationStart(Animation animation) {
      }

      @Override
      public void onAnimationEnd(Animation animation) {
        // On landing, the slot shows the carried amount and the flying view is hidden until the
        // next tap places it again.
        showSmallWeight(weightAmount, index);
        weight.setVisibility(GONE);
      }

      @Override
      public void onAnimationRepeat(Animation animation) {
      }
    });
    weight.startAnimation(flyAnimation);
  }

  /**
   * Order matters: the cancel step reads the flying view's amount before placeFlyWeight overwrites
   * it with the new weight's amount.
   */
  private void startFlyAnimation(ScalesWeight clicked, ScalesWeight primary) {
    ScalesWeight flyWeight = mFlyWeight;
    cancelFlyAnimation(flyWeight);
    placeFlyWeight(flyWeight, clicked);
    flyWeightTo(flyWeight, primary);
  }

  /**
   * Only acts while a previous flight is still running. Removing its listener stops its end
   * callback, so its target slot is filled here, directly, at smallWeightIndex - 1.
   */
  private void cancelFlyAnimation(ScalesWeight primary) {
    if (flyAnimation != null && !flyAnimation.hasEnded()) {
      flyAnimation.setAnimationListener(null);
      flyAnimation.cancel();
      flyAnimation = null;
      mFlyWeight.getAnimation().cancel();
      mFlyWeight.clearAnimation();
      showSmallWeight(primary.getWeightAmount(), smallWeightIndex - 1);
    }
  }

  private void disableWeightClicks() {
    for (ScalesWeight weight : mWeightList) {
      weight.setClickable(false);
    }
  }

  /**
   * GuidelineInfo reads guidePercent from the inflated guidelines, so initGuidelines has to run
   * after inflation and binding.
   */
  private void initViews() {
    ButterKnife.bind(this, LayoutInflater.from(getContext()).inflate(R.layout.view_game_scalse, this, true));
    initGuidelines();
  }

  /**
   * The first four entries, on the right, are flagged start and move by base - diff. The two on
   * the left move by base + diff.
   */
  private void initGuidelines() {
    guidelines = new ArrayList<>();
    guidelines.add(new GuidelineInfo(this, R.id.scales_scales_right_top, true));
    guidelines.add(new GuidelineInfo(this, R.id.scales_scales_right_center_horizontal, true));
    guidelines.add(new GuidelineInfo(this, R.id.scales_scales_plate_right_top, true));
    guidelines.add(new GuidelineInfo(this, R.id.scales_scales_plate_stand_right_bottom, true));
    guidelines.add(new GuidelineInfo(this, R.id.scales_scales_plate_left_top, false));
    guidelines.add(new GuidelineInfo(this, R.id.scales_scales_plate_stand_left_bottom, false));
  }

  /**
   * Stops at count or at eight views, whichever is smaller. Needs generate() to have run so that
   * getWeights() holds at least that many values.
   */
  private void fillWeights(LevelData level) {
    for (int i = 0; i < level.getCount() && i < mWeightList.size(); i++) {
      ScalesWeight it = mWeightList.get(i);
      it.setWeightAmount(level.getWeights().get(i));
      it.setVisibility(VISIBLE);
    }
  }

  /**
   * Resets progress and the slot counter, then snaps the lever to -9 without animation, which also
   * seeds every guideline offset for later animated calls.
   */
  public void setLevel(LevelData level) {
    targetCount = level.getAnswer();
    progress = 0;
    smallWeightIndex = 0;

    mAmountWeightText.setText(String.valueOf(targetCount));

    setRandomItemImage();
    fillWeights(level);

    animateLever(-9f, false, false);
  }

  @OnClick({R.id.scales_weight_1_1, R.id.scales_weight_1_2, R.id.scales_weight_1_3, R.id.scales_weight_1_4, R.id.scales_weight_2_1, R.id.scales_weight_2_2, R.id.scales_weight_2_3, R.id.scales_weight_2_4})
  public void onWeightClick(ScalesWeight item) {
    // Progress is updated before the flight starts, so on a finishing tap the weights are disabled
    // and the result reported while the last weight is still flying.
    advanceProgress(item.getWeightAmount());
    item.applyWeightSize(ScalesWeight.WeightSize.BIG_GRAY);

    // Once all five small slots are used, taps still count toward the sum but no longer fly.
    if (smallWeightIndex < mSmallWeightList.size()) {
      startFlyAnimation(item, mSmallWeightList.get(smallWeightIndex));
    }
  }

  /**
   * The amount panel fades out as the ok icons fade in over 150 ms. 165 ms later the lever levels
   * to 0 with a bounce.
   */
  public void playCorrectAnimation() {
    mCorrectCircle.setAlpha(0f);
    mCorrectImage.setAlpha(0f);

    mCorrectCircle.setImageResource(R.drawable.icon_ok_2);
    mCorrectImage.setImageResource(R.drawable.icon_ok_1);

    ViewAnimator.animate(mAmountGroup)
            .fadeOut().duration(150L)
            .andAnimate(mCorrectImage).fadeIn().duration(150L)
            .andAnimate(mCorrectCircle).fadeIn().duration(150L).start();

    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        animateLever(0f, true, false);
      }
    }, 165);
  }

  /**
   * Same sequence as the correct case with 225 ms fades, and the lever swings past level to 9.
   */
  public void playWrongAnimation() {
    mCorrectCircle.setAlpha(0f);
    mCorrectImage.setAlpha(0f);
    mCorrectCircle.setImageResource(R.drawable.icon_x_2);
    mCorrectImage.setImageResource(R.drawable.icon_x_1);

    ViewAnimator.animate(mAmountGroup)
            .fadeOut().duration(225)
            .andAnimate(mCorrectImage).fadeIn().duration(225)
            .andAnimate(mCorrectCircle).fadeIn().duration(225).start();

    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        animateLever(9f, true, false);
      }
    }, 165);
  }

  @Override
  public void setDrawablesToUse(List<Drawable> drawables) {

  }

  @Override
  public void setCellTypes(int cellTypes) {

  }

  @Override
  public void enableAllCells() {

  }

  @Override
  public void disableAllCells() {

  }

  @Override
  public void hideAllCells() {

  }

  @Override
  public void uncheckAllCells() {
    System.err.println("hideChallengeCells");
  }

  public void setDrawableIdsToUse(List<Integer> list) {

  }

  @Override
  public void setSuccessBackground(int resourceId) {

  }

  @Override
  public int addSuccessCell() {
    return 0;
  }

  @Override
  public int getSuccessCells() {
    return 0;
  }

  @Override
  public int getCurrentSuccessCellsClicked() {
    return 0;
  }

  @Override
  public void animateIn() {

  }

  @Override
  public void animateOut() {

  }

  @Override
  public void buildGrid() {
    System.err.println("buildGrid");
  }

  @Override
  public void restoreSuccessCells() {

  }

  @Override
  public void enableSuccessCells() {

  }

  @Override
  public void rotateCell(int row, int column, View view, RotationCallback callback) {

  }

  /**
   * Null is accepted; notifyFinished and notifyResult skip reporting when no listener is set.
   */
  @Override
  public void setGridEventsListener(GridEventsListener gridEventsListener) {
    this.gridEventsListener = gridEventsListener;
  }

  @Override
  public void setUserEachDrawableOnlyOnce(boolean value) {

  }

  @Override
  public void showHint() {

  }

  /**
   * Holds one guideline's percent from the layout (base) and the last percent applied to it
   * (offset). start selects which sign of diff it receives.
   */
  private static class GuidelineInfo {

    private int guidelineId;
    private float base;
    private float offset;
    private boolean start;

    public GuidelineInfo(View parent, int id, boolean start) {
      this.guidelineId = id;
      this.base = readPercent(parent, id);
      this.start = start;
    }

    /**
     * Read once, at construction, so base is always the resting percent from the inflated layout.
     */
    private float readPercent(View parent, int id) {
      Guideline guideline = parent.findViewById(id);
      ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) guideline.getLayoutParams();
      return params.guidePercent;
    }

    public float getOffset() {
      return offset;
    }

    public void setOffset(float offset) {
      this.offset = offset;
    }

    public float getBase() {
      return base;
    }

    public int getGuidelineId() {
      return guidelineId;
    }

    public boolean isStart() {
      return start;
    }
  }

  /**
   * Filled by setRanges and setCount, then generate() must run before getWeights() or getAnswer()
   * return level data.
   */
  public static class LevelData {
    private List<WeightRange> ranges;
    private int count;
    private List<Integer> weights;
    private int answer;

    public int getAnswer() {
      return answer;
    }

    public List<Integer> getWeights() {
      return weights;
    }

    public int getCount() {
      return count;
    }

    // Fills the weights from the ranges and sums two distinct random ones as the answer
    public void generate() {
      // One value per unit of each range's count. With min 2 and max 5, the bound passed to
      // nextInt is 4 and 2 is added.
      weights = new ArrayList<>();
      for (WeightRange range : ranges) {
        for (int i = 0; i < range.getCount(); i++) {
          int value = SeededRandom.nextInt(range.getMax() + 1 - range.getMin()) + range.getMin();
          weights.add(value);
        }
      }

      HashSet<Integer> set = new HashSet<>();
      // Draws two distinct indices below count. The retry loop only ends on an unused index, so
      // count must be at least 2, and it must not exceed the number of generated weights.
      for (int i = 0; i < 2; i++) {
        int next = SeededRandom.nextInt(count);
        while (set.contains(next)) {
          next = SeededRandom.nextInt(count);
        }
        set.add(next);
      }

      // Example: weights [3, 7, 4] with indices 0 and 2 give answer 7, so two taps can always
      // reach the target.
      answer = 0;
      for (int index : set) {
        answer += weights.get(index);
      }
    }

    public void setRanges(List<WeightRange> ranges) {
      this.ranges = ranges;
    }

    public void setCount(int count) {
      this.count = count;
    }
  }

  /**
   * Describes count weights to draw, each between min and max inclusive by generate's arithmetic.
   * The no-argument constructor leaves all three at 0.
   */
  public static class WeightRange {
    private int count;
    private int min;
    private int max;

    public WeightRange() {
    }

    public int getCount() {
      return count;
    }

    public int getMax() {
      return max;
    }

    public int getMin() {
      return min;
    }

    public WeightRange(int count, int min, int max) {
      this.count = count;
      this.min = min;
      this.max = max;
    }
  }
}
