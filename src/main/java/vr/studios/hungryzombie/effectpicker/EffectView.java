/*
 * A square effect tile that shows an Effect's image, title and lock badges, and keeps it as the
 * view tag so that getEffect can return it. Child views are looked up lazily by init, which
 * setEffect and setOnClickListener run, so one of those must come before update, the setters or
 * the badge methods that use the children. Clicks land on the overlay child and are passed on with
 * the tile itself as the source. The selected state is only a flag that the containing strip
 * reads; it changes nothing on screen.
 */
package vr.studios.hungryzombie.effectpicker;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.view.ViewHelper;

import vr.studios.hungryzombie.R;
import vr.studios.hungryzombie.aasplash.Model.Effect;
import vr.studios.hungryzombie.other.ALAppController;
import vr.studios.hungryzombie.ws.controllers.NetworkController;

public class EffectView extends RelativeLayout {

    private static final String TAG = EffectView.class.getSimpleName();

    private static final float SCALE = 0;
    private static final float DEFAULT_SCALE = 1.0f;
    private static final int SELECTED_COLOR = Color.parseColor("#c00a09");

    /**
     * These stay null until init runs on the first setEffect or non-null setOnClickListener.
     */
    ImageView mEffectImage;
    ImageView mEffectImageBadge;
    ImageView mEffectImageBadgeTopLeft;
    TextView mEffectText;
    TextView mEffectTextCenter;
    View mOverlay;


    /**
     * Read back by the strip's getSelectedEffect and getSelectedEffectIndex; setting it does not
     * redraw the tile.
     */
    private boolean mSelected = false;

    private Effect mEffect;



    public EffectView(Context context) {
        super(context);
    }

    public EffectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EffectView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Resets the tile to full size once its children are inflated.
        ViewHelper.setScaleX(this, DEFAULT_SCALE);
        ViewHelper.setScaleY(this, DEFAULT_SCALE);
    }

    private void init() {
        // Only these three are tested, but a lookup pass refills all six fields, including both
        // badges and the centre label.
        if (mEffectImage == null || mEffectText == null || mOverlay == null) {
            mEffectImage = (ImageView) findViewById(R.id.effect_image);
            mEffectImageBadge = (ImageView) findViewById(R.id.effect_image_badge);
            mEffectImageBadgeTopLeft = (ImageView) findViewById(R.id.effect_image_badge_topleft);
            mEffectText = (TextView) findViewById(R.id.effect_text);
            mEffectTextCenter = (TextView) findViewById(R.id.effect_text_center);
            mOverlay = findViewById(R.id.overlay);
        }
    }

    public Effect getEffect() {
        // Returns the object that setEffect stored as the tag, or null if no non-null effect has
        // been set.
        return (Effect) getTag();
    }

    @Override
    public void setOnClickListener(final OnClickListener onClickListener) {
        if (onClickListener != null) {
            init();
            mOverlay.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickListener.onClick(EffectView.this);
                }
            });
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // measure as a square based on the height
        // The parent's width spec is never used; only the height spec is passed on for both
        // dimensions.
        super.onMeasure(heightMeasureSpec, heightMeasureSpec);
    }

    public void setEffect(Effect effect) {
        // A null effect leaves the tile as it was. Each bind sets the title text back to white,
        // replacing any colour from setEffectTextColorAndTypeface.
        if (effect != null) {
            init();
            mEffect = effect;
            mEffectImage.setImageResource(mEffect.getImageResource());
            mEffectText.setText(mEffect.getTitle());
            mEffectText.setTextColor(Color.WHITE);

            updateEffectImageBadge();
            setTag(effect);
        }
    }

    /**
     * Re-reads the image and title from the Effect bound earlier. Text colour and typeface are
     * left unchanged.
     */
    public void update() {
        mEffectImage.setImageResource(mEffect.getImageResource());
        mEffectText.setText(mEffect.getTitle());

        updateEffectImageBadge();
    }

    public void updateEffectImageBadge() {
        if (isCrossEffect()) {
            updateCrossEffectImageBadge();
        } else if (mEffect.isFree() || ALAppController.didPurchaseAll()) {
            mEffectImageBadge.setVisibility(GONE);
            mEffectImageBadgeTopLeft.setVisibility(GONE);
        } else {
            // A locked effect shows the main badge. In gen mode 10 it moves to the top-left badge.
            // In any other mode the top-left badge keeps whatever visibility it had.
            mEffectImageBadge.setVisibility(VISIBLE);

            if (ALAppController.getGenMode() == 10) {
                mEffectImageBadge.setVisibility(GONE);
                mEffectImageBadgeTopLeft.setVisibility(VISIBLE);
            }
        }
    }


    public void updateCrossEffectImageBadge() {
        if(NetworkController.isAmazonApp())
        {
            int mode = Context.MODE_PRIVATE;
            SharedPreferences mPrefs = NetworkController.context().getSharedPreferences(ALAppController.getAmazonSharedPreferenceName(),mode);


        }
    }

    private boolean isCrossEffect() {
        return false;
    }



    public void setEffectSelected(boolean selected) {
        if (mSelected != selected) {
            mSelected = selected;
        }
    }

    public boolean isEffectSelected() {
        return mSelected;
    }
    public void setEffectButtonImage(int resID){
        mEffectImage.setImageResource(resID);
    }

    public void setEffectTextColorAndTypeface(int color, int styleTypeface){
        mEffectText.setTextColor(color);
        // A null family with a style value applies that style to the default font.
        mEffectText.setTypeface(null, styleTypeface);
    }

    public void setCenterText(String s){
        // INVISIBLE rather than GONE keeps the title's space in the layout. Nothing in this class
        // shows the title again.
        mEffectText.setVisibility(INVISIBLE);
        mEffectTextCenter.setVisibility(VISIBLE);
        mEffectTextCenter.setText(s);
    }
    
    public void setBadgeImage(int resID){
        // This ignores the free and purchase rules, so a later update or updateEffectImageBadge
        // may hide the badge again.
        mEffectImageBadge.setVisibility(VISIBLE);
        mEffectImageBadge.setImageResource(resID);
    }
}
