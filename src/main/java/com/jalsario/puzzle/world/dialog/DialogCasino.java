/*
 * Roulette reward dialog. After the dialog starts, a wheel spins until the player taps the main
 * button or 15 seconds pass; it then slows to a random angle, the sector under the pointer selects
 * one of six gifts, and that gift's gems or hints are added through GameManager. The state field
 * moves from 0 (not started) to 1 (spinning), to 3 when a stop is requested, to 2 once the wheel
 * settles, and back to 3 after the gift is applied. Delayed steps are posted on the root view, and
 * dismissing the dialog clears the activity, so a pending prepareSpin or timeout stop then does
 * nothing.
 */
package com.jalsario.puzzle.world.dialog;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.transition.TransitionManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.github.florent37.viewanimator.AnimationBuilder;
import com.github.florent37.viewanimator.ViewAnimator;

import com.jalsario.puzzle.world.GameManager;
import com.jalsario.puzzle.world.R;
import com.jalsario.puzzle.world.activity.BillingActivity;
import com.jalsario.puzzle.world.database.model.User;
import com.jalsario.puzzle.world.model.CasinoGift;
import com.jalsario.puzzle.world.model.CasinoGift.CasinoGiftType;
import com.jalsario.puzzle.world.util.AnalyticsLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class DialogCasino extends BaseDialog {
    @BindView(R.id.bulb)
    ImageView bulb;
    @BindView(R.id.buyPremiumBtn)
    ViewGroup buyPremiumBtn;
    @BindView(R.id.casinoBtn)
    TextView casinoBtn;
    @BindView(R.id.gemsBackground)
    ImageView gemsBackground;
    @BindView(R.id.gemsCount)
    TextView gemsCount;
    @BindView(R.id.casinoGiftCount)
    TextView giftCount;
    @BindView(R.id.casinoGiftDescription)
    TextView giftDescription;
    @BindView(R.id.casinoGiftImage)
    ImageView giftImage;
    @BindView(R.id.hintsCount)
    TextView hintCount;
    @BindView(R.id.premiumPrice)
    TextView premiumPrice;
    @BindView(R.id.casinoRoot)
    ViewGroup root;
    @BindView(R.id.settingsBtn)
    ImageView settingsBtn;
    @BindView(R.id.hintBtn)
    ImageView shopBtn;
    @BindView(R.id.casinoSpinner)
    ImageView spinner;
    @BindView(R.id.casinoSpinnerBoard)
    ImageView spinnerBoard;
    @BindView(R.id.spinPointer)
    ImageView spinnerPointer;

    /**
     * Set to null in onDismissed; prepareSpin and stopSpinAfterTimeout test it to detect that the
     * dialog has closed.
     */
    private Activity activity;
    /**
     * Order matters: showResult maps wheel sectors to list indexes, so reordering or adding
     * entries changes which gift each sector pays out.
     */
    private List<CasinoGift> gifts;
    // 0 = not started, 1 = spinning, 2 = showing result, 3 = stopped
    private int state = 0;
    /**
     * Holds the endless spin and later the slowing one, so stopSpin and onDismissed can cancel
     * whichever is running.
     */
    private ViewAnimator spinAnimation;

    DialogCasino(Activity activity) {
        super(activity);
        this.activity = activity;

        settingsBtn.setVisibility(View.INVISIBLE);
        shopBtn.setVisibility(View.INVISIBLE);

        // Shows the current gem and hint counts without animation; the null gift is fine because
        // animate is false.
        updateCounters(GameManager.getInstance().getUser(), false, null);

        gifts = new ArrayList<>();
        gifts.add(new CasinoGift(CasinoGiftType.GEMS, 40));
        gifts.add(new CasinoGift(CasinoGiftType.HINTS, 4));
        gifts.add(new CasinoGift(CasinoGiftType.GEMS, 20));
        gifts.add(new CasinoGift(CasinoGiftType.GEMS, 15));
        spinner.setImageResource(R.drawable.spin_set2);
        gifts.add(new CasinoGift(CasinoGiftType.HINTS, 2));
        gifts.add(new CasinoGift(CasinoGiftType.GEMS, 60));

        setOnDismissListener(this::onDismissed);
    }

    private void showResult() {
        casinoBtn.setText(R.string.done);
        // each of the six sectors covers 60 degrees
        int pos = (int) ((spinner.getRotation() + 30) % 360);
        // Sector 0 maps to index 0 and the other sectors run backwards through the list: pos 310
        // gives 310/60 = 5 and index 6 - 5 = 1 (four hints), while pos 130 gives index 4 (two
        // hints).
        CasinoGift gift = gifts.get(pos < 60 ? 0 : gifts.size() - pos / 60);
        switch (gift.getType()) {
            case GEMS:
                // The balance changes here, before any animation; the on-screen counters are only
                // refreshed later in applyGift.
                GameManager.getInstance().addGems(gift.getItemsCount());

                giftImage.setImageResource(R.drawable.diamonds_big_icon);
                giftCount.setText(String.format(Locale.getDefault(), "+%d", gift.getItemsCount()));
                giftDescription.setText(R.string.casino_gift_gems);
                AnalyticsLogger.logEvent("Dialogs", "RouletteRemsWin");
                break;
            case HINTS:
                GameManager.getInstance().addHints(gift.getItemsCount());

                giftImage.setImageResource(R.drawable.tips_big_icon);
                giftCount.setText(String.format(Locale.getDefault(), "+%d", gift.getItemsCount()));
                giftDescription.setText(R.string.casino_gift_hints);
                AnalyticsLogger.logEvent("Dialogs", "RouletteHintsWin");
                break;
            case PRO_DISCOUNT:
                giftImage.setImageResource(R.drawable.crown_big_icon);
                giftCount.setText("-50%");
                giftDescription.setText(R.string.casino_gift_pro_version);
                boolean isBillingActivity = activity instanceof BillingActivity;
                casinoBtn.setText(R.string.no_thanks);
                AnalyticsLogger.logEvent("Dialogs", "RouletteProVersionDiscountWin");
                break;
        }

        // Giving these views the board's pivot Y makes them all scale toward the same horizontal
        // line as the board.
        spinnerPointer.setPivotY(spinnerBoard.getPivotY());
        giftCount.setPivotY(spinnerBoard.getPivotY());
        giftImage.setPivotY(spinnerBoard.getPivotY());
        giftDescription.setPivotY(spinnerBoard.getPivotY());

        // Shrinks the wheel parts to nothing over 300 ms; the gift appears only after this
        // finishes.
        ViewAnimator.animate(spinner, spinnerBoard, spinnerPointer)
                .duration(300)
                .scale(1, 0)
                .onStop(() -> animateGiftIn(gift))
                .start();
    }

    private void animateGiftIn(CasinoGift gift) {
        // Within this class nothing makes the spinner visible again, so the wheel stays hidden
        // from here on.
        spinner.setVisibility(View.GONE);
        spinnerBoard.setImageResource(R.drawable.gift_spin);

        ViewAnimator.animate(spinnerBoard, spinnerPointer, giftImage, giftCount, giftDescription)
                .duration(300)
                .scale(0, 1)
                .onStop(() -> applyGift(gift))
                .start();
    }

    /**
     * Cancelling keeps the endless spin from running on after the dialog closes.
     */
    private void onDismissed(DialogInterface dialog) {
        if (spinAnimation != null) {
            spinAnimation.cancel();
        }
        activity = null;
    }

    private void applyGift(CasinoGift gift) {
        // Only a discount gift reveals the buy button, which scales in over 500 ms.
        if (gift.getType() == CasinoGiftType.PRO_DISCOUNT) {
            buyPremiumBtn.setVisibility(View.VISIBLE);
            TransitionManager.beginDelayedTransition(root);
            ViewAnimator.animate(buyPremiumBtn)
                    .duration(500)
                    .scale(0, 1)
                    .start();
        }

        updateCounters(GameManager.getInstance().getUser(), true, gift);
        // From here the main button can only close the dialog, because showResult has set its text
        // to done or no thanks.
        state = 3;
    }

    /**
     * Runs 1 s after onStart; if the dialog was dismissed before then, it returns and state stays
     * 0.
     */
    private void prepareSpin() {
        if (activity == null) {
            return;
        }
        state = 1;
        startSpin();
    }

    /**
     * Fires 15 s after onStart and stops the wheel only while state is still 1, so an earlier stop
     * by the player takes precedence.
     */
    private void stopSpinAfterTimeout() {
        if (activity != null &&
                !activity.isFinishing() &&
                state == 1) {
            state = 3;
            stopSpin();
        }
    }

    private void showCasinoButton() {
        ViewAnimator.animate(casinoBtn)
                .duration(500)
                .scale(0, 1)
                .start();
    }

    /**
     * The 500 ms pause keeps the settled wheel on screen briefly before it shrinks away.
     */
    private void scheduleResult() {
        state = 2;
        root.postDelayed(this::showResult, 500);
    }

    private void startSpin() {
        // One full turn per 500 ms with a linear interpolator and endless restart gives a steady
        // 720 degrees per second.
        AnimationBuilder animator = ViewAnimator.animate(spinner)
                .duration(500)
                .interpolator(new LinearInterpolator())
                .repeatMode(ValueAnimator.RESTART)
                .repeatCount(ValueAnimator.INFINITE)
                .rotation(0, 360);
        spinAnimation = animator.start();

        // The main button scales in 2 s after spinning starts.
        root.postDelayed(this::showCasinoButton, 2000);
    }

    private void stopSpin() {
        if (spinAnimation != null) {
            spinAnimation.cancel();

            // Continues from the current angle for another 360 to 719 degrees over 2 s while
            // slowing down, and the random part decides the sector. Example: current 200 plus 100
            // plus 360 ends at 660, and showResult turns (660 + 30) % 360 into pos 330 and index
            // 1.
            spinAnimation = ViewAnimator.animate(spinner)
                    .duration(2000)
                    .interpolator(new DecelerateInterpolator())
                    .rotation(spinner.getRotation(), spinner.getRotation() + new Random().nextInt(360) + 360)
                    .onStop(this::scheduleResult)
                    .start();
        }
    }

    /**
     * When animate is true, gift must not be null; only the counter matching the gift's type is
     * refreshed and the other keeps its text.
     */
    private void updateCounters(User user, boolean animate, CasinoGift gift) {
        if (animate) {
            if (gift.getType() == CasinoGiftType.HINTS) {
                ViewAnimator.animate(bulb, hintCount)
                        .duration(100)
                        .scale(1, 1.5f, 1)
                        .start();
                hintCount.setText(String.valueOf(user.getHints()));
            } else if (gift.getType() == CasinoGiftType.GEMS) {
                ViewAnimator.animate(gemsBackground, gemsCount)
                        .duration(100)
                        .scale(1, 1.5f, 1)
                        .start();
                gemsCount.setText(String.valueOf(user.getGems()));
            }
        } else {
            gemsCount.setText(String.valueOf(user.getGems()));
            hintCount.setText(String.valueOf(user.getHints()));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_casino;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // This guard stops a dialog that is shown again from scheduling a second spin once state
        // has left 0.
        if (state == 0) {
            root.postDelayed(this::prepareSpin, 1000);
            root.postDelayed(this::stopSpinAfterTimeout, 15000);
        }
    }

    @OnClick(R.id.buyPremiumBtn)
    void onBuyProClick() {
        AnalyticsLogger.logEvent("Dialogs", "RouletteBuyProVersionWithDiscountClick");
        boolean isBillingActivity = activity instanceof BillingActivity;
    }

    @OnClick(R.id.casinoBtn)
    void onCasinoBtnClick() {
        // A tap while spinning requests a stop; in states 2 and 3 a tap falls through to the label
        // check below.
        if (state == 1) {
            state = 3;
            stopSpin();
        } else {
            // The label is compared against localized strings, so the button closes the dialog
            // only after showResult has changed its text.
            if (casinoBtn.getText().toString().equals(getContext().getString(R.string.done)) ||
                    casinoBtn.getText().toString().equals(getContext().getString(R.string.no_thanks))) {
                dismiss();
            }
        }
    }

    @OnClick(R.id.close)
    void onCloseClick() {
        dismiss();
    }
}
