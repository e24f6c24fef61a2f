/*
 * Sizes a view as a square and records its side in the static blazarViewHeight. The side is the
 * larger of the screen width and the screen height minus 80 dp of UI. For example, a 1080×1920
 * screen at density 2.0 gives 1920 − 160 = 1760 against 1080, so the side is 1760. Both methods
 * compute the same thing.
 */
package vr.studios.hungryzombie.other;

import android.app.Fragment;
import android.graphics.Point;
import android.os.Build;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;

public class LargeViewFragment extends Fragment {

  /**
   * Static and shared by every subclass; it stays 400 until a scale method runs.
   */
  public static int  blazarViewHeight = 400;
  /**
   * In dp, converted to pixels by multiplying by the display density.
   */
  int UIHeightInPoint = 80;


  public void scaleLargeView(View view) {
    ViewGroup.LayoutParams params = view.getLayoutParams();

    Display display = getActivity().getWindowManager().getDefaultDisplay();

    double UIHeight = UIHeightInPoint * getResources().getDisplayMetrics().density;

    // calculate the size
    int height;
    int width;
    // Display.getSize exists from API 13; older devices use the deprecated getHeight and getWidth.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
      Point screenDimensions = new Point();
      display.getSize(screenDimensions);
      height = screenDimensions.y - (int) UIHeight;
      width = screenDimensions.x;
    } else {
      height = display.getHeight() - (int) UIHeight;
      width = display.getWidth();
    }

    // Keeps the larger of the two sizes: width is replaced only when the reduced height is at
    // least as big.
    if (height >= width)
      width = height;

    params.width = width;
    params.height = params.width;


    getActivity().getResources().getDisplayMetrics();


    int screenWidth;
    int screenHeight;

    Point screenDimensions = new Point();
    // Get the screen size
    display.getSize(screenDimensions);
    // Extract the width and height
    screenWidth = screenDimensions.x;
    screenHeight = screenDimensions.y;

    if (screenWidth > screenHeight) {
      // Landscape
      height = screenWidth;
    } else {
      // Portrait
      height = screenHeight;
    }

    TypedValue typedValue = new TypedValue();

    // Records the square's side, which equals both params.width and params.height.
    blazarViewHeight = params.height;

    view.setLayoutParams(params);

  }


  /**
   * Same sizing as scaleLargeView; EffectsFragment applies it to its GL view.
   */
  void scaleBlazarView(View view) {
    ViewGroup.LayoutParams params = view.getLayoutParams();

    Display display = getActivity().getWindowManager().getDefaultDisplay();

    double UIHeight = UIHeightInPoint * getResources().getDisplayMetrics().density;

    // calculate the size
    int height;
    int width;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
      Point screenDimensions = new Point();
      display.getSize(screenDimensions);
      height = screenDimensions.y - (int) UIHeight;
      width = screenDimensions.x;
    } else {
      height = display.getHeight() - (int) UIHeight;
      width = display.getWidth();
    }

    if (height >= width)
      width = height;

    params.width = width;
    params.height = params.width;


    getActivity().getResources().getDisplayMetrics();


    int screenWidth;
    int screenHeight;

    Point screenDimensions = new Point();
    // Get the screen size
    display.getSize(screenDimensions);
    // Extract the width and height
    screenWidth = screenDimensions.x;
    screenHeight = screenDimensions.y;

    if (screenWidth > screenHeight) {
      // Landscape
      height = screenWidth;
    } else {
      // Portrait
      height = screenHeight;
    }

    TypedValue typedValue = new TypedValue();

    blazarViewHeight = params.height;

    view.setLayoutParams(params);

  }


}
