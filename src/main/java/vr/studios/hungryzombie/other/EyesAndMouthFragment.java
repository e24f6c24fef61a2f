/*
 * Lets the user place eye and mouth markers over the current photo, then starts the effect screen
 * with them. onViewCreated needs MainActivity to hold a live bitmap and leaves the screen
 * otherwise. The next button blocks touches, builds FaceVectors from the marker points scaled by
 * view and bitmap heights, and stores them and the isMale flag on MainActivity. It then swaps in
 * an EffectsFragment on the back stack, whose onCreateView reads those values.
 */
package vr.studios.hungryzombie.other;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import vr.studios.hungryzombie.R;
import vr.studios.hungryzombie.View.EyesAndMouthView;
import vr.studios.hungryzombie.aasplash.Model.FaceVectors;

public class EyesAndMouthFragment extends LargeViewFragment {


  private static final String TAG = EyesAndMouthFragment.class.getSimpleName();

  EyesAndMouthView mEyesAndMouthTouchView;
  ImageView previewImageView;
  private TextView place_features_text;
  private TextView next_button_text;
  private FrameLayout btn_next;
  /**
   * Set in onViewCreated and used as the scaling target in nextStep; it stays 0 when no usable
   * bitmap was found.
   */
  private int bitmapHeight;


  @Override
  public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
    View view  = inflater.inflate( R.layout.activity_eyes_and_mouth_acitivty, container, false );
    mEyesAndMouthTouchView = (EyesAndMouthView) view.findViewById( R.id.eyes_and_mouth_touch_view );
    previewImageView = (ImageView)view.findViewById( R.id.preview_image );
    place_features_text = (TextView) view.findViewById(R.id.place_features_text);
    next_button_text = (TextView) view.findViewById(R.id.next_button_text);
    btn_next = (FrameLayout)view.findViewById(R.id.btn_next);
    btn_next.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        nextStep(false);
      }
    });
    return view;
  }

  public void onViewCreated(View view, Bundle state) {
    Bitmap bitmap = ((MainActivity) getActivity()).getCurrentBitmap();
    if (bitmap != null && !bitmap.isRecycled()) {
      bitmapHeight = bitmap.getHeight();

      // Ears are switched off here, yet their points are still read into FaceVectors in nextStep.
      mEyesAndMouthTouchView.setEarsEnabled(false);

      mEyesAndMouthTouchView.setPreviewImageBitmap(bitmap);
      // Both views get the same square side from scaleLargeView, so the touch view lines up over
      // the preview.
      scaleLargeView(mEyesAndMouthTouchView);
      scaleLargeView(previewImageView);


    } else {
      Toast.makeText(getActivity(), "Please retake photo", Toast.LENGTH_SHORT).show();
      // Without a back stack entry the previous screen is the one that started this activity.
      if (getActivity().getFragmentManager().getBackStackEntryCount() > 0) {
        getActivity().getFragmentManager().popBackStack();
      } else {
        getActivity().finish();
      }
    }

    // Posted so the not-touchable flag is cleared after the current message. This lets touches
    // work again when the screen returns from the back stack after nextStep blocked them.
    new Handler().post(new Runnable() {
      @Override
      public void run() {
        if (getActivity() != null) {
          getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }

      }
    });


  }


  /**
   * The only caller, the next button, passes false, so isMale is always stored as false from here.
   */
  private void nextStep(boolean isMale) {
    getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    ((MainActivity)getActivity()).setIsMale(isMale);
    FaceVectors faceVectors = new FaceVectors(mEyesAndMouthTouchView.getLeftEyePoint(),
                                              mEyesAndMouthTouchView.getLeftEarPoint(),
                                              mEyesAndMouthTouchView.getRightEyePoint(),
                                              mEyesAndMouthTouchView.getRightEarPoint(),
                                              mEyesAndMouthTouchView.getMouthPoint());
    // Receives the touch view's height and the bitmap height recorded in onViewCreated.
    faceVectors.scale(mEyesAndMouthTouchView.getHeight(), bitmapHeight);
    ((MainActivity)getActivity()).setCurrentFaceVectors(faceVectors);

    // Registered with MainActivity before the transaction commits; EffectsFragment registers
    // itself again in its own onViewCreated.
    EffectsFragment effectsFragment = new EffectsFragment();
    ((MainActivity)getActivity()).setEffectsFragment(effectsFragment);
    // Added to the back stack so back returns to this marker screen.
    getFragmentManager().beginTransaction()
                        .replace(android.R.id.content, effectsFragment)
                        .addToBackStack(null)
                        .commit();
  }
}
