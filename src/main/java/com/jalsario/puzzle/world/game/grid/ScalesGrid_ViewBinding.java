/*
 * Wires the views of ScalesGrid's inflated layout into its package-visible fields and sends clicks
 * on the eight large weight views to onWeightClick. The constructor fills every field of the
 * target by id and type, attaches one click listener per weight view, and builds the two weight
 * lists in a fixed order that ScalesGrid relies on. ScalesGrid's initViews calls ButterKnife.bind
 * with the root returned by inflate with attachToRoot set, which is the ScalesGrid itself, so
 * every lookup searches that grid's own views.
 */
package com.jalsario.puzzle.world.game.grid;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalsario.puzzle.world.R;
import com.jalsario.puzzle.world.game.ScalesWeight;

/**
 * Implements ButterKnife's Unbinder so that ButterKnife.bind can return it.
 */
public class ScalesGrid_ViewBinding implements Unbinder {

  /**
   * References to the eight clickable weight views, one per id bound to onWeightClick.
   */
  private View weight11Button;
  private View weight12Button;
  private View weight13Button;
  private View weight14Button;
  private View weight21Button;
  private View weight22Button;
  private View weight23Button;
  private View weight24Button;

  /**
   * Each required lookup fails with the quoted field or method description when an id is absent
   * from the layout or the view is not of the requested type. That makes a layout and field
   * mismatch show up at bind time, inside ScalesGrid's constructor, rather than at first use.
   */
  public ScalesGrid_ViewBinding(ScalesGrid target, View view) {
    target.mConstraintLayout = Utils.findRequiredViewAsType(view, R.id.scales_constraint_layout, "field 'mConstraintLayout'", ConstraintLayout.class);
    target.mFlyWeight = Utils.findRequiredViewAsType(view, R.id.scales_weight_fly_1, "field 'mFlyWeight'", ScalesWeight.class);
    target.mScalesDial = Utils.findRequiredViewAsType(view, R.id.scales_scales_base, "field 'mScalesDial'", ImageView.class);
    target.mScalesLever = Utils.findRequiredViewAsType(view, R.id.scales_scales_lever, "field 'mScalesLever'", ImageView.class);
    target.mScalesPlateLeft = Utils.findRequiredViewAsType(view, R.id.scales_scales_plate_left, "field 'mScalesPlateLeft'", ImageView.class);
    target.mScalesPlateRight = Utils.findRequiredViewAsType(view, R.id.scales_scales_plate_right, "field 'mScalesPlateRight'", ImageView.class);
    target.mAmountWeightText = Utils.findRequiredViewAsType(view, R.id.scales_amount_weight_text, "field 'mAmountWeightText'", TextView.class);
    target.mItemOnScales = Utils.findRequiredViewAsType(view, R.id.scales_scales_item, "field 'mItemOnScales'", ImageView.class);
    target.mAmountGroup = Utils.findRequiredViewAsType(view, R.id.scales_weight_amount, "field 'mAmountGroup'", ViewGroup.class);
    target.mCorrectImage = Utils.findRequiredViewAsType(view, R.id.scales_amount_hint_image, "field 'mCorrectImage'", ImageView.class);
    target.mCorrectCircle = Utils.findRequiredViewAsType(view, R.id.scales_amount_hint_circle, "field 'mCorrectCircle'", ImageView.class);
    // The same weight views are looked up again below for mWeightList, so the clicked view and the
    // list entry are one object.
    weight11Button = Utils.findRequiredView(view, R.id.scales_weight_1_1, "method 'onWeightClick'");
    // DebouncingOnClickListener is ButterKnife's listener that ignores rapid repeat clicks before
    // handing them to doClick.
    weight11Button.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // Casts the tapped view to ScalesWeight and passes it as onWeightClick's argument, which
        // then reads its amount and grays it. The cast fails with a message naming doClick and
        // onWeightClick if the view has another type.
        target.onWeightClick(Utils.castParam(clickedView, "doClick", 0, "onWeightClick", 0, ScalesWeight.class));
      }
    });
    weight12Button = Utils.findRequiredView(view, R.id.scales_weight_1_2, "method 'onWeightClick'");
    weight12Button.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onWeightClick(Utils.castParam(clickedView, "doClick", 0, "onWeightClick", 0, ScalesWeight.class));
      }
    });
    weight13Button = Utils.findRequiredView(view, R.id.scales_weight_1_3, "method 'onWeightClick'");
    weight13Button.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onWeightClick(Utils.castParam(clickedView, "doClick", 0, "onWeightClick", 0, ScalesWeight.class));
      }
    });
    weight14Button = Utils.findRequiredView(view, R.id.scales_weight_1_4, "method 'onWeightClick'");
    weight14Button.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onWeightClick(Utils.castParam(clickedView, "doClick", 0, "onWeightClick", 0, ScalesWeight.class));
      }
    });
    weight21Button = Utils.findRequiredView(view, R.id.scales_weight_2_1, "method 'onWeightClick'");
    weight21Button.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onWeightClick(Utils.castParam(clickedView, "doClick", 0, "onWeightClick", 0, ScalesWeight.class));
      }
    });
    weight22Button = Utils.findRequiredView(view, R.id.scales_weight_2_2, "method 'onWeightClick'");
    weight22Button.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onWeightClick(Utils.castParam(clickedView, "doClick", 0, "onWeightClick", 0, ScalesWeight.class));
      }
    });
    weight23Button = Utils.findRequiredView(view, R.id.scales_weight_2_3, "method 'onWeightClick'");
    weight23Button.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onWeightClick(Utils.castParam(clickedView, "doClick", 0, "onWeightClick", 0, ScalesWeight.class));
      }
    });
    weight24Button = Utils.findRequiredView(view, R.id.scales_weight_2_4, "method 'onWeightClick'");
    weight24Button.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onWeightClick(Utils.castParam(clickedView, "doClick", 0, "onWeightClick", 0, ScalesWeight.class));
      }
    });
    // Array order becomes list order: rows are interleaved (1_1, 1_2, 2_1, 2_2, then 1_3, 2_3,
    // 1_4, 2_4), which decides which view fillWeights gives each level weight.
    target.mWeightList = Utils.listFilteringNull(new ScalesWeight[]{
        Utils.findRequiredViewAsType(view, R.id.scales_weight_1_1, "field 'mWeightList'", ScalesWeight.class),
        Utils.findRequiredViewAsType(view, R.id.scales_weight_1_2, "field 'mWeightList'", ScalesWeight.class),
        Utils.findRequiredViewAsType(view, R.id.scales_weight_2_1, "field 'mWeightList'", ScalesWeight.class),
        Utils.findRequiredViewAsType(view, R.id.scales_weight_2_2, "field 'mWeightList'", ScalesWeight.class),
        Utils.findRequiredViewAsType(view, R.id.scales_weight_1_3, "field 'mWeightList'", ScalesWeight.class),
        Utils.findRequiredViewAsType(view, R.id.scales_weight_2_3, "field 'mWeightList'", ScalesWeight.class),
        Utils.findRequiredViewAsType(view, R.id.scales_weight_1_4, "field 'mWeightList'", ScalesWeight.class),
        Utils.findRequiredViewAsType(view, R.id.scales_weight_2_4, "field 'mWeightList'", ScalesWeight.class)
    });
    // Slots are ordered 1 to 5, the order in which smallWeightIndex fills them.
    target.mSmallWeightList = Utils.listFilteringNull(new ScalesWeight[]{
        Utils.findRequiredViewAsType(view, R.id.scales_weight_small_1, "field 'mSmallWeightList'", ScalesWeight.class),
        Utils.findRequiredViewAsType(view, R.id.scales_weight_small_2, "field 'mSmallWeightList'", ScalesWeight.class),
        Utils.findRequiredViewAsType(view, R.id.scales_weight_small_3, "field 'mSmallWeightList'", ScalesWeight.class),
        Utils.findRequiredViewAsType(view, R.id.scales_weight_small_4, "field 'mSmallWeightList'", ScalesWeight.class),
        Utils.findRequiredViewAsType(view, R.id.scales_weight_small_5, "field 'mSmallWeightList'", ScalesWeight.class)
    });
  }

  @Override
  public void unbind() {

  }
}
