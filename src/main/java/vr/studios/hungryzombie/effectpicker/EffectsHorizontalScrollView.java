/*
 * A horizontally scrolling strip of EffectView tiles, one for each Effect in the array it is
 * given. addEffects finds the inner LinearLayout, inflates a tile for each effect and gives every
 * tile one shared click listener. A click first goes to the optional OnEffectClickListener, which
 * can refuse the selection. Selecting sets the flag on the matching tile and scrolls that tile to
 * the middle. Queries about the selection scan the tiles' flags in child order.
 */
package vr.studios.hungryzombie.effectpicker;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import vr.studios.hungryzombie.R;
import vr.studios.hungryzombie.aasplash.Model.Effect;

public class EffectsHorizontalScrollView extends HorizontalScrollView {

    private static final String TAG = EffectsHorizontalScrollView.class.getSimpleName();
    /**
     * Found on the first addEffects call and reused afterwards.
     */
    private LinearLayout mContainer;
    private Effect[] mEffects;
    /**
     * Optional. When it is null, every click selects the clicked tile.
     */
    private OnEffectClickListener mOnEffectClickListener;

    public EffectsHorizontalScrollView(Context context) {
        super(context);
    }

    public EffectsHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EffectsHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnEffectClickListener(OnEffectClickListener onEffectClickListener) {
        this.mOnEffectClickListener = onEffectClickListener;
    }

    public Effect[] getEffects() {
        return mEffects;
    }

    public LinearLayout getContainer() {
        return mContainer;
    }


    /**
     * One instance serves all tiles. The view it receives is always the EffectView, because
     * EffectView passes itself on instead of its overlay.
     */
    private final View.OnClickListener mOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            EffectView effectView = (EffectView) v;
            if (mOnEffectClickListener == null) {
                setSelectedEffect(effectView.getEffect(), v);
            } else if (mOnEffectClickListener.onEffectClick(effectView.getEffect(), effectView)) {
                setSelectedEffect(effectView.getEffect(), v);
            }
        }
    };

    public void addEffects(Effect[] effects) {
        // The array is kept by reference, not copied. Later calls clear the old tiles from the
        // container instead of looking it up again.
        mEffects = effects;
        if (mContainer != null) {
            mContainer.removeAllViews();
        }else {
            // Child 0 must be either the LinearLayout itself or a FrameLayout holding one. With a
            // FrameLayout, its first LinearLayout child is used. Any other child type makes the
            // cast throw.
            if (getChildAt(0) instanceof LinearLayout) {
                mContainer = (LinearLayout) getChildAt(0);
            } else {
                FrameLayout frameLayout = (FrameLayout) getChildAt(0);
                for (int i = 0; i < frameLayout.getChildCount(); i++) {
                    View view = frameLayout.getChildAt(i);
                    if (view instanceof LinearLayout) {
                        mContainer = (LinearLayout) view;
                        break;
                    }
                }
            }
        }
        for (Effect effect : effects) {
            // Inflating against mContainer with attachToRoot false gives the tile the container's
            // layout params, and addView then attaches it. The root of row_effect must be an
            // EffectView.
            EffectView effectView = (EffectView) LayoutInflater.from(getContext()).inflate(R.layout.row_effect, mContainer, false);
            effectView.setEffect(effect);
            effectView.setOnClickListener(mOnClickListener);
            mContainer.addView(effectView);
        }
    }

    public Effect getSelectedEffect() {
        // Returns the first tile whose flag is set, or null when no tile is flagged or the strip
        // is empty.
        Effect effect = null;
        if (mContainer != null && mContainer.getChildCount() > 0) {
            EffectView effectView;
            for (int i = 0; i < mContainer.getChildCount(); i++) {
                effectView = (EffectView) mContainer.getChildAt(i);
                if (effectView != null && effectView.isEffectSelected()) {
                    effect = effectView.getEffect();
                    break;
                }
            }
        }
        return effect;
    }

    public int getSelectedEffectIndex() {
        if (mContainer != null && mContainer.getChildCount() > 0) {
            EffectView effectView;
            for (int i = 0; i < mContainer.getChildCount(); i++) {
                effectView = (EffectView) mContainer.getChildAt(i);
                if (effectView != null && effectView.isEffectSelected()) {
                    return i;
                }
            }
        }

        // -1 means nothing is selected. Otherwise the value is the tile's position among the
        // container's children.
        return -1;
    }



    public void setSelectedEffect(Effect effect) {
        if (mContainer != null && effect != null && mContainer.getChildCount() > 0) {
            EffectView effectView;
            View v = null;
            for (int i = 0; i < mContainer.getChildCount(); i++) {
                effectView = (EffectView) mContainer.getChildAt(i);
                if (effectView != null) {
                    // Equality here is by reference, so a different Effect instance with the same
                    // content clears the flag on every tile.
                    effectView.setEffectSelected(effect == effectView.getEffect());
                    // The scroll target is chosen by matching effect mode instead. If several
                    // tiles share the mode, the last one wins.
                    if (effect.getEffectMode(true) == effectView.getEffect().getEffectMode(true)) {
                        v = effectView;
                    }
                }
            }
            if (v != null) {
                final View v2 = v;
                // Posting moves the scroll to a later message on this thread's looper, after the
                // current call has returned.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        // Centres the tile. For example, a tile at 300–420 in a 360-wide strip
                        // gives 360 − 180 = 180.
                        int left = (v2.getLeft() + v2.getRight()) / 2 - EffectsHorizontalScrollView.this.getWidth() / 2;
                        EffectsHorizontalScrollView.this.smoothScrollTo(left, 0);

                    }
                });
            }
        }
    }

    public void setSelectedEffect(Effect effect, View v) {
        // Selection depends only on the effect; the clicked view does not change the outcome.
        setSelectedEffect(effect);
    }

    public void update() {
        // addEffects must have run first so that mContainer is set. Each tile re-reads its image,
        // title and badge.
        for (int i = 0; i < mContainer.getChildCount(); i++) {
            EffectView effectView = (EffectView) mContainer.getChildAt(i);
            if (effectView != null) {
                effectView.update();
            }
        }
    }

    public interface OnEffectClickListener {

        /**
         * Return true to let the click select the tile. Return false to keep the current
         * selection.
         */
        public boolean onEffectClick(Effect effect, EffectView effectView);

    }
}
