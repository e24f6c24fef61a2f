package ly.appt;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;

import java.io.IOException;

import vr.studios.hungryzombie.R;

/**
 * 
 * Controls launch and background sounds
 * 
 */
public class SoundEffects {

	/**
	 * Slots are indexed by playerType, so a value outside 0 to 1999 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	static MediaPlayer mediaPlayer[] = new MediaPlayer[2000];
	public static final int NUM_PLAYER = 200;

	public SoundEffects() {

	}

/**
 * plays the sound from given resourse ID and playertype to be used	
 * @param ctx context
 * @param resId	resource ID of sound file
 * @param playerType to be used
 * @param loop	boolean value to loop the sound
 */
	public static void playSound(Context ctx, int resId, int playerType, boolean loop) {

		String uriPath = "android.resource://" + ctx.getPackageName() + "/"
				+ resId;
		Uri uri = Uri.parse(uriPath);
		Log.e("URIPATH >>>>>>>>>", "" + uri);

		// Release the old player in this slot first, so each slot holds at most one player and a
		// repeat call restarts the sound instead of layering it. A player that fails to load or
		// start is released at once and leaves the slot empty.
		if (mediaPlayer[playerType] != null) {
			mediaPlayer[playerType].release();
			mediaPlayer[playerType] = null;
		}

		mediaPlayer[playerType] = new MediaPlayer();

		if (mediaPlayer[playerType] != null) {
			mediaPlayer[playerType].setLooping(loop);
			try {
				mediaPlayer[playerType].setDataSource(ctx, uri);
				// prepare() is synchronous, so this call blocks until the sound is ready to play.
				mediaPlayer[playerType].prepare();
				mediaPlayer[playerType].start();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				mediaPlayer[playerType].release();
				mediaPlayer[playerType] = null;
			} catch (SecurityException e) {
				e.printStackTrace();
				mediaPlayer[playerType].release();
				mediaPlayer[playerType] = null;
			} catch (IllegalStateException e) {
				e.printStackTrace();
				mediaPlayer[playerType].release();
				mediaPlayer[playerType] = null;
			} catch (IOException e) {
				e.printStackTrace();
				mediaPlayer[playerType].release();
				mediaPlayer[playerType] = null;
			}
		}

	}

/**
 * stops all sounds played by players	
 */
	public static void stopSound() {

		// Only slots 0 to NUM_PLAYER - 1 are visited.
		for (int i = 0; i < NUM_PLAYER; i++) {

			stopSound(i);

		}

	}

	
/**
 * stops a sound played by a specific player
 * @param playerType
 */
	public static void stopSound(int playerType) {

		if (mediaPlayer[playerType] != null) {
			try {

				// Players are stopped but not released and stay in their slot until the next
				// playSound on it; stop failures are ignored.
				mediaPlayer[playerType].stop();
			} catch (Exception ignored) {
			}
		}
	}

	
	public void playLaunchSound() {
	}

	public void stopLaunchSound() {
	}

	/**
	 * Load sound effects implementation from strings.xml
	 * 
	 * @param context
	 * @return {@link Class} implementation class
	 * @throws Exception
	 *             if cannot load implementation class
	 */
	private static Class<?> getModelImplementation(Context context)
			throws Exception {
		return Class.forName(context.getResources().getString(
				R.string.soundeffect_implementation));
	}

	/**
	 * Create sound effects object
	 * 
	 * @param context
	 * @return {@link SoundEffects} instance
	 * @throws Exception
	 *             if could not instantiate or load a SoundEffects class
	 * 
	 */
	
	public static SoundEffects create(Context context) throws Exception {
		// The named class must extend SoundEffects and have a public constructor taking a Context,
		// or reflection or the cast throws.
		Class<?> cls = getModelImplementation(context);
		return (SoundEffects) cls.getConstructor(Context.class).newInstance(context);
	}

}
