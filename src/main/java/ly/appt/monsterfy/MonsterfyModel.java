/*
 * Turns a chosen Effect into a monster look by driving the native GL2JNILib engine. It also keeps
 * the effect-picker strip in step, saves the chosen effect beside the image, and supplies the
 * video action codes, lengths and sound paths the base Model asks for. setEffect is the main path:
 * it reads the effect's mode, records mode / 10 in the shared static
 * ALAppController.currentMonsterType, starts the native effect, and posts the per-monster start-up
 * and strip highlight to the static handler. Later steps read what it leaves behind:
 * playRevealAnimation and getVideoSoundPath branch on currentMonsterType, while
 * getRandomVideoAction, postLoadingFace and postEdit branch on monster_effect. Three touch
 * detectors forward gestures and clear the native prop number when a gesture ends or is cancelled.
 */
package ly.appt.monsterfy;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.apptly.glJni.GL2JNILib;

import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

import ly.appt.SoundEffects;

import vr.studios.hungryzombie.R;
import vr.studios.hungryzombie.aasplash.Model.Effect;
import vr.studios.hungryzombie.aasplash.Model.FaceVectors;
import vr.studios.hungryzombie.blazar.Model;
import vr.studios.hungryzombie.datamanager.DataManager;
import vr.studios.hungryzombie.effectpicker.EffectView;
import vr.studios.hungryzombie.effectpicker.EffectsHorizontalScrollView;
import vr.studios.hungryzombie.helper.GLSnapshotHelper;
import vr.studios.hungryzombie.other.ALAppController;
import vr.studios.hungryzombie.other.MainActivity;
import vr.studios.hungryzombie.other.RotateGestureDetector;
import vr.studios.hungryzombie.ws.controllers.NetworkController;

public class MonsterfyModel extends Model {
    public static final int NONE_ACTION_INDEX = 0;
    /**
     * Shared by every instance; new Handler() binds it to the Looper of the thread that
     * initialises the class, so runnables posted from setEffect, postLoadingFace and the reveal
     * code all run on that thread.
     */
    private static final Handler handler = new Handler();

    /**
     * Effect modes as returned by getEffectMode(true). Integer division by 10 gives the monster
     * type used elsewhere: WOLF, WOLF2 and WOLF4 (100, 102, 104) all give 10, and GHOST1 401 gives
     * 40. The zombies give 0, 1 and 2, so each zombie variant is its own type.
     */
    public static final int WOLF = 100;
    public static final int WOLF2 = 102;
    public static final int WOLF4 = 104;
    public static final int VAMPIRE = 200;
    public static final int GHOUL = 300;
    public static final int GHOST = 400;
    public static final int GHOST1 = 401;
    public static final int GHOST2 = 402;
    public static final int DEVIL = 501;
    public static final int PUPPET = 600;
    public static final int INSECT = 700;
    public static final int CYCLOPS = 800;
    public static final int CYCLOPS1 = 801;
    public static final int BRIDE = 900;
    public static final int CLOWN = 1000;
    public static final int DEMON = 1100;
    public static final int MEDUSA = 1200;
    public static final int LIGHTNINGDEMON = 1300;
    public static final int ALIEN = 1400;
    public static final int ROBOT = 1500;
    public static final int ZOMBIE0 = 0;
    public static final int ZOMBIE1 = 10;
    public static final int ZOMBIE2 = 20;
    /**
     * EDIT and BUYALL are modes of picker entries, not monsters: setEffect routes EDIT to
     * prepareEditMode, and the BUYALL entry is hidden by updateEffectsHorizontalScrollView once
     * everything is purchased.
     */
    public static final int EDIT = 9999;
    public static final int BUYALL = 10000;

    /**
     * Static, so shared by all instances; setEffect writes the latest requested mode here before
     * its same-mode and EDIT checks, so repeats and EDIT are recorded too.
     */
    public static int intTempModelNum = 0;

    /**
     * monster_effect_org is the mode read from the effect file and monster_effect is the mode now
     * shown; didChangeEffect compares the two.
     */
    protected int monster_effect_org;
    protected int monster_effect;
    public FaceVectors face;
    public Bitmap bitmap;

    /**
     * Event codes passed to startMonsterfyEvent on the native library; in this class only
     * ELECTROCUTE is started, and only for GHOUL.
     */
    public final int MONSTERFY_EVENT_TOUCHOFSUN = 0;
    public final int MONSTERFY_EVENT_SILVERCROSS = 1;
    public final int MONSTERFY_EVENT_HOLYWATER = 2;
    public final int MONSTERFY_EVENT_REDEYE = 3;
    public final int MONSTERFY_EVENT_FULLMOON = 4;
    public final int MONSTERFY_EVENT_GUNSHOTPISTOL = 5;
    public final int MONSTERFY_EVENT_GUNSHOTSHOTGUN = 6;
    public final int MONSTERFY_EVENT_GUNSHOTMACHINEGUN = 7;
    public final int MONSTERFY_EVENT_FIRE = 8;
    public final int MONSTERFY_EVENT_PIRANHA = 9;
    public final int MONSTERFY_EVENT_ELECTROCUTE = 10;

    /**
     * Pools of native action codes; getRandomVideoAction picks one uniformly from the pool that
     * matches the monster type. Code 64 sits in both the zombie and robot pools and gets the
     * longer 10000 length in setCurrentVideoParameters, while most other pooled codes fall to the
     * 6000 default.
     */
    int[] zombie_video_actions = {56, 57, 58, 60, 64};
    int[] vampire_video_actions = {17, 18, 19, 21, 22};
    int[] wolf_video_actions = {20, 21, 22, 34, 35};
    int[] clown_video_actions = {82, 83};
    int[] robot_video_actions = {60, 61, 62, 63, 64};

    /**
     * Both constructors create the pan detector and listener; the rotation and scale detectors are
     * created only by the constructor that takes a bitmap.
     */
    PanGestureListener listener;
    PanGestureDetector detector;
    CustomRotationGetstureDetector rotateGestureDetector;
    CustomScaleGetstureDetector scaleGestureDetector;

    /**
     * Turns a scroll step into screen-relative units. Both deltas are divided by the GL view
     * height, so the two axes share one scale, and dx is negated while dy is not: for dx = 50, dy
     * = 20 and a height of 1000 this gives -0.05 and 0.02. Returning true marks the scroll as
     * consumed.
     */
    class PanGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {

            float width = ((MainActivity)mContext).mEffectsFragment.getGLViewWidth();
            float height = ((MainActivity)mContext).mEffectsFragment.getGLViewHeight();

            float translateScreenSizeX = -dx/height;
            float translateScreenSizeY = dy/height;

            engine.getGl2jniLib();

            return true;
        }
    }

    /**
     * Feeds each event to the base GestureDetector first so its listener callbacks fire, then
     * clears the native prop number with -1 when the gesture ends or is cancelled.
     */
    class PanGestureDetector extends GestureDetector {

        public PanGestureDetector(android.content.Context context,
                                  android.view.GestureDetector.OnGestureListener listener) {
            super(context, listener);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            // The base result is ignored; this override returns false for every event.
            super.onTouchEvent(ev);

            GL2JNILib gl2jniLib = engine.getGl2jniLib();

            // getAction() is not masked, so ACTION_POINTER_UP from a second finger does not match;
            // only the final lift or a cancel resets the prop.
            switch (ev.getAction()) {
                case MotionEvent.ACTION_UP:
                    gl2jniLib.setPropNumber(-1);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    gl2jniLib.setPropNumber(-1);
                    break;
            }

            return false;
        }
    }

    /**
     * Same pattern as PanGestureDetector, for pinch scaling: the base detector runs first, the
     * prop number is cleared on up or cancel, and false is returned.
     */
    class CustomScaleGetstureDetector extends ScaleGestureDetector {
        public CustomScaleGetstureDetector(android.content.Context context,
                                           android.view.ScaleGestureDetector.OnScaleGestureListener listener) {
            super(context, listener);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            super.onTouchEvent(ev);

            GL2JNILib gl2jniLib = engine.getGl2jniLib();

            switch (ev.getAction()) {
                case MotionEvent.ACTION_UP:
                    gl2jniLib.setPropNumber(-1);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    gl2jniLib.setPropNumber(-1);
                    break;
            }

            return false;
        }
    }

    /**
     * Same up/cancel reset wrapped around RotateGestureDetector, whose constructor takes only the
     * listener and no context.
     */
    class CustomRotationGetstureDetector extends RotateGestureDetector {
        public CustomRotationGetstureDetector(OnRotateListener onRotateListener) {
            super(onRotateListener);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            super.onTouchEvent(ev);

            GL2JNILib gl2jniLib = engine.getGl2jniLib();

            switch (ev.getAction()) {
                case MotionEvent.ACTION_UP:
                    gl2jniLib.setPropNumber(-1);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    gl2jniLib.setPropNumber(-1);
                    break;
            }
            return false;
        }
    }

    /**
     * Restores a model from its saved effect file, building only the pan detector. readEffectFile
     * sets monster_effect from the file and starts that mode natively, so the type stored at the
     * end is mode / 10; a saved VAMPIRE 200 gives 20. engine and imageDirPath must be usable once
     * super returns, because readEffectFile uses both.
     */
    public MonsterfyModel(Context context, String dataDirPath) {
        super(context, dataDirPath);

        // gesture detector
        listener = new PanGestureListener();
        detector = new PanGestureDetector(NetworkController.context(), listener);

        // Unlike the creating constructor, this marks the model as not set up and not needing an
        // event reset.
        shouldResetEvent = false;
        isSetUp = false;

        readEffectFile();
        setLoaded();
        currentVideoAction = MonsterfyModel.NONE_ACTION_INDEX;
        // Stays true until postLoadingFace clears it, about 500 ms after that method is called.
        isProcessing = true;
        ALAppController.currentMonsterType = monster_effect / 10;
    }

    /**
     * Creates a model for a new photo. It builds all three gesture detectors, sets up from the
     * bitmap, saves the given effect, and keeps the bitmap and face for writeFiles.
     */
    public MonsterfyModel(Context context
            , String dataDirPath
            , Bitmap bitmap
            , FaceVectors face
            , Effect effect
            , boolean is_male) {

        super(context, dataDirPath);

        // gesture detector
        listener = new PanGestureListener();
        detector = new PanGestureDetector(NetworkController.context(), listener);

        // The rotation callback reads the GL view size and the native library, then returns true
        // for each rotation step.
        rotateGestureDetector = new CustomRotationGetstureDetector(new RotateGestureDetector.SimpleOnRotateGestureDetector() {
            @Override
            public boolean onRotate(float rotateTheta, float focusX, float focusY) {

                float width = ((MainActivity)mContext).mEffectsFragment.getGLViewWidth();
                float height = ((MainActivity)mContext).mEffectsFragment.getGLViewHeight();

                GL2JNILib gl2jniLib = engine.getGl2jniLib();
                return true;
            }
        });

        scaleGestureDetector = new CustomScaleGetstureDetector(NetworkController.context(),
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {

                    // Returning true lets the scale gesture go on to onScale; returning false here
                    // would make ScaleGestureDetector drop the gesture.
                    @Override
                    public boolean onScaleBegin(ScaleGestureDetector detector) {
                        return true;
                    }

                    // Returning true tells ScaleGestureDetector the step is consumed, so the next
                    // getScaleFactor is measured from this event rather than accumulated from the
                    // gesture start.
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        float width = ((MainActivity) mContext).mEffectsFragment.getGLViewWidth();
                        float height = ((MainActivity) mContext).mEffectsFragment.getGLViewHeight();

                        GL2JNILib gl2jniLib = engine.getGl2jniLib();
                        float sf = detector.getScaleFactor();
                        float focusPixelX = detector.getFocusX();
                        float focusPixelY = detector.getFocusY();

                        return true;
                    }

                    @Override
                    public void onScaleEnd(ScaleGestureDetector detector) {

                    }
                });

        // initializeCreate runs before saveEffect, so the bitmap setup happens before the effect
        // file is written. saveEffect writes the effect together with whatever mode monster_effect
        // holds at this point.
        initializeCreate(bitmap);

        saveEffect(effect);

        // Marks the new model as set up and due an event reset; the restoring constructor sets
        // both to false.
        shouldResetEvent = true;
        isSetUp = true;
        this.face = face;
        this.bitmap = bitmap;
        currentVideoAction = MonsterfyModel.NONE_ACTION_INDEX;
        isProcessing = true;
    }


    /**
     * Switches to a new effect. A null effect only hides the progress bar, and the same mode as
     * now returns early, before any sound is stopped. EDIT stops sound and native events and
     * enters edit mode without touching monster_effect or the monster type. Any other mode is
     * applied natively, highlighted in the strip, and has its content type and name recorded.
     */
    @Override
    public void setEffect(Effect effect) {
        if (effect == null) {
            hideProgressBar();
            return;
        }

        int effectMode = effect.getEffectMode(true);
        intTempModelNum = effectMode;

        mContext.getResources();

        // The comparison is on the exact mode, so going from WOLF 100 to WOLF2 102 counts as a
        // change even though both are type 10.
        if (effectMode == monster_effect) {
            return;
        }

        // Sound and running native events are stopped for EDIT as well as for a real switch,
        // because both steps come before the EDIT branch.
        SoundEffects.stopSound();

        final GL2JNILib gl2jniLib = engine.getGl2jniLib();
        engine.getGl2jniLib().stopAllEvents();

        if (effectMode == EDIT) {
            this.prepareEditMode();
            return;
        } else {
            // Integer division gives the type: WOLF4 104 stores 10 and LIGHTNINGDEMON 1300 stores
            // 130.
            ALAppController.currentMonsterType = effectMode / 10;
        }

        // Arms handleRevealActions, so the next reveal plays one animation for this effect.
        shouldDoAction = true;
        monster_effect = effectMode;

        showProgressBar();
        // The native engine gets the full mode while the sound loop gets only the type; for WOLF2
        // these are 102 and 10.
        gl2jniLib.applyMonsterfyEffect(effectMode);
        gl2jniLib.zombieSoundLoop(effectMode/10);
        gl2jniLib.makeFatReq();
        isProcessing = true;
        // Cleared here and set again only inside the posted block, and only for BRIDE.
        shouldShowTapTutorial = false;

        final int finalEffectMode = effectMode;
        // Posted so that strip highlighting, the per-monster start-up and the window change to
        // FLAG_NOT_TOUCHABLE run later, on the handler's thread. finalEffectMode is the value the
        // block captures.
        handler.post(new Runnable() {
            @Override
            public void run() {

                selectButtonAtIndex(finalEffectMode);

                if (MonsterfyModel.GHOUL == finalEffectMode) {
                    // Same per-monster start-up as in postLoadingFace; keep the two in step.
                    gl2jniLib.startMonsterfyEvent(MONSTERFY_EVENT_ELECTROCUTE);
                } else if (MonsterfyModel.BRIDE == finalEffectMode) {
                    shouldShowTapTutorial = true;
                } else if (MonsterfyModel.MEDUSA == finalEffectMode) {
                    gl2jniLib.startMedusaStone();
                }

                ((MainActivity) mContext).getWindow()
                        .setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
        });
        // Called directly rather than from the posted block, so the bar is hidden without waiting
        // for the posted work.
        hideProgressBar();

        // Any Throwable from the base setEffect is only logged, so the content type and name below
        // are still updated.
        try {
            super.setEffect(effect);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        ALAppController.currentContentType = getContentType(effectMode);
        ALAppController.currentContentName = getContentName(effectMode);
    }

    /**
     * Maps a mode to its monster family name by switching on mode / 10, so variants share a label.
     * 102 and 104 both give "Werewolf", 401 and 402 both give "Ghost", and DEMON 1100 and
     * LIGHTNINGDEMON 1300 (types 110 and 130) both give "Demon". Java division truncates toward
     * zero, so any mode from -9 to 9 reaches the ZOMBIE0 case. A type with no case, such as EDIT
     * 9999 giving 999, leaves the tag empty.
     */
    String getContentType(int type) {
        String tag = "";
        switch (type / 10) {
            case (ZOMBIE0 / 10) :
            case (ZOMBIE1 / 10) :
            case (ZOMBIE2 / 10) :
                tag = "Zombie";
                break;
            case (WOLF / 10) :
                tag = "Werewolf";
                break;
            case (VAMPIRE / 10) :
                tag = "Vampire";
                break;
            case (GHOUL / 10) :
                tag = "Ghoul";
                break;
            case (GHOST / 10) :
                tag = "Ghost";
                break;
            case (DEVIL / 10) :
                tag = "Devil";
                break;
            case (PUPPET / 10) :
                tag = "Puppet";
                break;
            case (INSECT / 10) :
                tag = "Insect";
                break;
            case (CYCLOPS / 10) :
                tag = "Cyclops";
                break;
            case (BRIDE / 10) :
                tag = "Bride";
                break;
            case (CLOWN / 10) :
                tag = "Clown";
                break;
            case (DEMON / 10) :
            case (LIGHTNINGDEMON / 10) :
                tag = "Demon";
                break;
            case (MEDUSA / 10) :
                tag = "Medusa";
                break;
            case (ALIEN / 10) :
                tag = "Alien";
                break;
            case (ROBOT / 10) :
                tag = "Robot";
                break;
        }

        return tag;
    }

    /**
     * Unlike getContentType, this matches the exact mode, so only the listed constants get a name;
     * any other mode, including EDIT and BUYALL, gives an empty string.
     */
    String getContentName(int type) {
        String tag = "";
        switch (type) {
            case ZOMBIE0 :
                tag = "zombie_arrow";
                break;
            case ZOMBIE1 :
                tag = "zombie_crowbar";
                break;
            case ZOMBIE2 :
                tag = "zombie_joker_mouth";
                break;
            case WOLF :
                tag = "werewolf_scratched_nose";
                break;
            case WOLF2 :
                tag = "werewolf_ghost_eye";
                break;
            case WOLF4 :
                tag = "werewolf_hairy";
                break;
            case VAMPIRE :
                tag = "vampire_pale_original";
                break;
            case GHOUL :
                tag = "ghoul_head_bolt";
                break;
            case GHOST :
                tag = "ghost_green_no_eyes";
                break;
            case GHOST1 :
                tag = "ghost_yellow_eye_glow";
                break;
            case GHOST2 :
                tag = "ghost_orange_skull";
                break;
            case DEVIL :
                tag = "devil_short_tan_horns";
                break;
            case PUPPET :
                tag = "puppet_marionette";
                break;
            case INSECT :
                tag = "insect_orange_eye";
                break;
            case CYCLOPS :
                tag = "cyclops_huge_iris";
                break;
            case CYCLOPS1 :
                tag = "cyclops_green_skin";
                break;
            case BRIDE :
                tag = "bride_corpse";
                break;
            case CLOWN :
                tag = "clown_neon";
                break;
            case DEMON :
                tag = "demon_fire_eyes";
                break;
            case MEDUSA :
                tag = "medusa_copper_snakes";
                break;
            case LIGHTNINGDEMON :
                tag = "demon_lightning";
                break;
            case ALIEN :
                tag = "alien_tv_static";
                break;
            case ROBOT :
                tag = "robot_battle";
                break;
        }

        return tag;
    }

    /**
     * Finishes loading: isProcessing is cleared 500 ms later, and the same per-monster start-up as
     * in setEffect runs on the static handler. The posted block reads monster_effect when it runs,
     * not when it was posted.
     */
    @Override
    public void postLoadingFace() {

        // A new Handler here binds to the calling thread's Looper, so this method must be called
        // from a thread that has one; the delayed clear runs on that thread.
        Handler effectHandler = new Handler();
        effectHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                isProcessing = false;
            }
        }, 500);

        handler.post(new Runnable() {
            @Override
            public void run() {
                GL2JNILib gl2jniLib = engine.getGl2jniLib();
                if (monster_effect == MonsterfyModel.GHOUL) {
                    gl2jniLib.startMonsterfyEvent(MONSTERFY_EVENT_ELECTROCUTE);
                } else if (MonsterfyModel.BRIDE == monster_effect) {
                    shouldShowTapTutorial = true;
                } else if (MonsterfyModel.MEDUSA == monster_effect) {
                    gl2jniLib.startMedusaStone();
                }
            }
        });
    }

    /**
     * Highlights the strip entry for the stored effect's mode and passes the same effect to the
     * scroll view.
     */
    @Override
    public void setSelectedEffect() {

        int index = effect.getEffectMode(true);
        selectButtonAtIndex(index);

        EffectsHorizontalScrollView horizontalScrollView =
                (EffectsHorizontalScrollView)(((MainActivity)mContext).findViewById(
                        R.id.effects_scroll_view));

        horizontalScrollView.setSelectedEffect(effect);
    }

    /**
     * Takes an effect mode, not a child position. Every child's selection view is hidden, then the
     * last child whose effect has that mode is shown. If none matches, indexToSelect stays 0 and
     * the first child is highlighted: with children for modes 0, 100 and 200, asking for 300
     * highlights the mode 0 entry.
     */
    void selectButtonAtIndex(int type) {

        EffectsHorizontalScrollView horizontalScrollView =
                (EffectsHorizontalScrollView)(((MainActivity)mContext).findViewById(
                        R.id.effects_scroll_view));

        LinearLayout container = horizontalScrollView.getContainer();

        // Returns quietly when the strip has no container yet; an empty container skips the whole
        // block.
        if (container == null) return;

        if (container.getChildCount() > 0) {

            int indexToSelect = 0;
            for (int i = 0; i < container.getChildCount(); i++) {
                // Every child is cast to EffectView, so the container must hold only EffectView
                // children.
                EffectView effectView = (EffectView) container.getChildAt(i);

                if (effectView == null) continue;

                effectView.findViewById(R.id.selectionView).setVisibility(View.GONE);

                if (effectView.getEffect().getEffectMode(true) == type) {
                    indexToSelect = i;
                }
            }

            EffectView effectView = (EffectView) container.getChildAt(indexToSelect);

            if (effectView == null) return;

            effectView.findViewById(R.id.selectionView).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Selects the effect of the strip's last child; a missing or empty container does nothing.
     */
    @Override
    public void scrollToStore() {
        EffectsHorizontalScrollView horizontalScrollView =
                (EffectsHorizontalScrollView)(((MainActivity)mContext).findViewById(
                        R.id.effects_scroll_view));

        LinearLayout container = horizontalScrollView.getContainer();

        if (container == null) return;

        if (container.getChildCount() > 0) {
            EffectView effectView = (EffectView) container.getChildAt(container.getChildCount() - 1);
            horizontalScrollView.setSelectedEffect(effectView.getEffect());
        }
    }

    /**
     * Refreshes the strip, then resets each entry's centre text to its effect's title. Once
     * everything is purchased, it also hides the BUYALL entry.
     */
    @Override
    public void updateEffectsHorizontalScrollView() {
        EffectsHorizontalScrollView horizontalScrollView =
                (EffectsHorizontalScrollView)(((MainActivity)mContext).findViewById(
                        R.id.effects_scroll_view));

        LinearLayout container = horizontalScrollView.getContainer();

        if (container == null) return;

        if (container.getChildCount() > 0) {

            // update() runs before the loop, so the titles written below are applied after the
            // refresh.
            horizontalScrollView.update();

            for (int i = 0; i < container.getChildCount(); i++) {
                EffectView effectView = (EffectView) container.getChildAt(i);

                if (effectView == null) continue;

                Effect innerEffect = effectView.getEffect();
                String title = innerEffect.getTitle();
                if (!title.startsWith("Invite")) { // Don't overwrite if it says "Invite"
                    effectView.setCenterText(title);
                }
            }

            // The break stops at the first BUYALL child, so at most one such entry is hidden.
            if (ALAppController.didPurchaseAll()) {
                for (int i = 0; i < container.getChildCount(); i++) {
                    EffectView effectView = (EffectView) container.getChildAt(i);
                    if (effectView == null) continue;
                    if (effectView.getEffect().getEffectMode(true) == BUYALL) {
                        effectView.setVisibility(View.GONE);
                        break;
                    }
                }
            }

        }
    }

    /**
     * clearAnimation is called first so that no running animation keeps acting on the tutorial
     * image once it is set INVISIBLE.
     */
    @Override
    public void handleActionDown() {

        ImageView tutorialImageView = (ImageView)(
                ((MainActivity)mContext).findViewById(R.id.tapTutorialImage));
        tutorialImageView.clearAnimation();
        tutorialImageView.setVisibility(View.INVISIBLE);
    }

    /**
     * One-shot: setEffect sets shouldDoAction and this method clears it, so each effect change
     * gives at most one reveal. A background thread waits 1000 ms and then posts
     * playRevealAnimation to the static handler, which keeps the wait off the caller's thread.
     */
    @Override
    public void handleRevealActions() {
        if ( shouldDoAction ) {
            shouldDoAction = false;

            try {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(1000);
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    playRevealAnimation();
                                }
                            });

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Plays the reveal for the shared ALAppController.currentMonsterType rather than
     * monster_effect, so it follows whatever setEffect or the restoring constructor stored last.
     * Types with no case, such as GHOST or ROBOT, play nothing.
     */
    void playRevealAnimation() {

        final GL2JNILib gl2jniLib = engine.getGl2jniLib();

        switch (ALAppController.currentMonsterType) {
            // All three zombie types wait a further 1000 ms on a background thread before action
            // 60. Counting the wait in handleRevealActions, it starts about 2000 ms after the
            // reveal was triggered.
            case (ZOMBIE0 / 10):
            case (ZOMBIE1 / 10):
            case (ZOMBIE2 / 10): {
                try {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(1000);
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        gl2jniLib.makeAction(60);
                                    }
                                });

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            break;
            // Wolves start action 34 at once and action 20 about 4000 ms later. If the sleep is
            // interrupted, the exception is logged and action 20 is still posted, only sooner.
            case (WOLF / 10): {
                gl2jniLib.makeAction(34);
                try {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(4000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    gl2jniLib.makeAction(20);
                                }
                            });
                        }
                    }).start();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            // Vampires chain two actions 1000 ms apart, using postDelayed instead of a sleeping
            // thread.
            case (VAMPIRE / 10): {
                gl2jniLib.makeAction(19);
                int delay = 1000; //milliseconds
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        gl2jniLib.makeAction(20);
                    }
                }, delay);

            }
            break;
            // Both runnables are queued now, with delays counted from this moment, so the tongue
            // starts at 1000 ms, stops at 3000 ms and runs for about 2000 ms.
            case (DEVIL / 10): {
                int delay = 1000; //milliseconds
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        gl2jniLib.startDevilTongue();
                    }
                }, delay);

                delay = 3000; //milliseconds
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        gl2jniLib.stopDevilTongue();
                    }
                }, delay);

            }
            break;
            case (PUPPET / 10): {
                gl2jniLib.makeAction(56);

            }
            break;
        }
    }

    public void closeDetailView() {

    }

    /**
     * Loads the effect and the original mode from imageDirPath + "/effect", makes the original
     * mode current, starts it natively, and records its content type and name.
     */
    @Override
    protected void readEffectFile() {
        MonsterfyEffectFile effectFile = null;
        try {
            effectFile = MonsterfyEffectFile.read(imageDirPath + "/effect");
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // A failed read keeps the current effect and mode.
        if (effectFile != null) {
            effect = effectFile.effect;
            monster_effect_org = effectFile.monster_effect;
        }
        // Runs whether or not the read worked, so after loading monster_effect equals
        // monster_effect_org. didChangeEffect then reports no change until the mode moves or
        // didEdit is set.
        monster_effect = monster_effect_org;
        engine.getGl2jniLib().applyMonsterfyEffect(monster_effect_org);
        ALAppController.currentContentType = getContentType(monster_effect);
        ALAppController.currentContentName = getContentName(monster_effect);
    }

    /**
     * Keeps the effect in memory first, then writes it with the current monster_effect; a write
     * failure is only logged and leaves the in-memory effect set. monster_effect_org is not
     * updated, so didChangeEffect still compares against the mode last read.
     */
    @Override
    protected void saveEffect(Effect effect) {
        this.effect = effect;
        try {
            MonsterfyEffectFile effectFile = new MonsterfyEffectFile(effect, monster_effect);
            effectFile.writeFile(imageDirPath + "/effect");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes the bitmap and face stored by the creating constructor to the two-argument overload.
     * The restoring constructor does not set these fields, so for such a model they stay null. Any
     * Throwable is only logged.
     */
    @Override
    public void writeFiles() {
        try {
            writeFiles(this.bitmap, this.face);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true when the mode differs from the loaded one. When they match, a pending didEdit
     * counts as one change: it is cleared and true is returned once. With org and current both 200
     * and didEdit set, the first call gives true and the next gives false.
     */
    @Override
    public boolean didChangeEffect() {
        if (monster_effect == monster_effect_org) {
            if (didEdit) {
                didEdit = false;
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Always returns true: asks the native side to refresh the thumbnail and rewrites the effect
     * file with the current mode.
     */
    @Override
    public boolean updateThumbnailIfNeeded() {
        engine.getGl2jniLib().updateThumbnail();
        this.saveEffect(effect);
        return true;
    }

    @Override
    public int getRandomVideoAction() {
        // Select one of the available videos to play

        int rv = NONE_ACTION_INDEX;
        // Uses monster_effect, not the shared currentMonsterType. A fresh Random is made on each
        // call, and nextInt(length) gives an index from 0 to length - 1, for example 0 to 4 for
        // the five wolf codes. A type with no case returns NONE_ACTION_INDEX, which is 0.
        int video_type = this.monster_effect / 10;
        Random rand = new Random();
        // The type codes are mode / 10: GHOUL 300 gives 30 and ROBOT 1500 gives 150.
        switch (video_type) {
            case ALAppController.ZOMBIE0_TYPE :
            case ALAppController.ZOMBIE1_TYPE :
            case ALAppController.ZOMBIE2_TYPE :
            case ALAppController.GHOUL_TYPE :
            case ALAppController.INSECT_TYPE :
            case ALAppController.CYCLOPS_TYPE :
            case ALAppController.BRIDE_TYPE :
            case ALAppController.DEMON_TYPE :
                rv = zombie_video_actions[rand.nextInt(zombie_video_actions.length)];
                break;
            case ALAppController.MEDUSA_TYPE :
            case ALAppController.VAMPIRE_TYPE :
                rv = vampire_video_actions[rand.nextInt(vampire_video_actions.length)];
                break;
            case ALAppController.WOLF_TYPE :
                rv = wolf_video_actions[rand.nextInt(wolf_video_actions.length)];
                break;
            case ALAppController.CLOWN_TYPE :
                rv = clown_video_actions[rand.nextInt(clown_video_actions.length)];
                break;
            case ALAppController.ROBOT_TYPE :
                rv = robot_video_actions[rand.nextInt(robot_video_actions.length)];
                break;
            case ALAppController.GHOST_TYPE :
                rv = 90; // bile action
                break;
            case ALAppController.DEVIL_TYPE :
                rv = 91; // tongue action
                break;
            case ALAppController.PUPPET_TYPE :
                rv = 92; // puppet bite parts
                break;
            case ALAppController.LIGHTNINGDEMON_TYPE :
                rv = 93;
                break;
            case ALAppController.ALIEN_TYPE :
                rv = 94;
                break;
        }
        return rv;
    }

    /**
     * Sets the length and delay for an action code. Every code starts at length 6000 and delay 0,
     * and only the listed codes change the length. No branch sets a non-zero delay, so the delay
     * is always 0 after this call. All vampire and wolf pool codes keep 6000, while 82 gives 5800.
     */
    @Override
    protected void setCurrentVideoParameters(int type) {
        currentVideoLength = 6000; // Default
        currentVideoDelay = 0;
        switch (type) {
            case 64 :
                currentVideoLength = 10000;
                break;
            case 70 :
                currentVideoLength =  12500;
                currentVideoDelay = 0;
                break;
            case 71 :
                currentVideoLength =  12500;
                currentVideoDelay = 0;
                break;
            case 72 :
                currentVideoLength =  12500;
                currentVideoDelay = 0;
                break;
            case 73 :
                currentVideoLength =  20000;
                currentVideoDelay = 0;
                break;
            case 74 :
                currentVideoLength =  19500;
                currentVideoDelay = 0;
                break;
            case 75 :
                currentVideoLength =  21700;
                currentVideoDelay = 0;
                break;
            case 82 :
                currentVideoLength =  5800;
                currentVideoDelay = 0;
                break; // Jokers
            case 83 :
                currentVideoLength =  6500;
                currentVideoDelay = 0;
                break;
            case 90 :
                currentVideoLength =  5000;
                currentVideoDelay = 0;
                break; // Bile
            case 91 :
                currentVideoLength =  3500;
                currentVideoDelay = 0;
                break; // Tongue
            case 92 :
                currentVideoLength =  12000;
                currentVideoDelay = 0;
                break; // Puppet bite parts
            case 93 :
                currentVideoLength =  9000;
                currentVideoDelay = 0;
                break;
            case 94 :
                currentVideoLength = 8500;
                currentVideoDelay = 0;
                break;
        }
    }

    /**
     * Builds DataManager.getBlazarPath() + "videosound/" + name + ".mp4". The name comes from up
     * to four tables gated by the shared currentMonsterType, and later matches overwrite earlier
     * ones. For a vampire with action 17, the first table is skipped and the third gives
     * reveala22050m; for a zombie with action 60, only the first table matches and gives
     * zombify_reveala.
     */
    @Override
    protected String getVideoSoundPath(int type) {
        String soundFileName = "";

        // Later tables override earlier ones for the monster types they apply to
        if ( (ALAppController.currentMonsterType != WOLF/10) &&
                (ALAppController.currentMonsterType != VAMPIRE/10) &&
                (ALAppController.currentMonsterType != MEDUSA/10) &&
                (ALAppController.currentMonsterType != ROBOT/10)) {
            // The codes 17, 18, 19, 21 and 22 have no case here, so for the types entering this
            // table those codes are named only by the third table.
            switch (type) {
                case 0 : // Idle
                    soundFileName = "zombify_idle_video"; break;
                case 56 :
                    soundFileName = "zombify_meat"; break;
                case 57 :
                    soundFileName = "zombify_teeth"; break;
                case 58 :
                    soundFileName = "zombify_tongue"; break;
                case 60 : // Reveal A
                    soundFileName = "zombify_reveala"; break;
                case 64 :
                    soundFileName = "zombify_frenzya"; break;
                case 82 :
                    soundFileName = "monsterify_joker_laugh01"; break;
                case 83 :
                    soundFileName = "monsterify_joker_laugh02"; break;
                case 90 :
                    soundFileName = "monsterify_ghost_puke_video"; break;
                case 91 :
                    soundFileName = "monsterify_devil_tongue_video"; break;
                case 92 :
                    soundFileName = "monsterify_puppet_bite_video"; break;
                case 93 :
                    soundFileName = "monsterify_lighting_demon_video"; break;
                case 94 :
                    soundFileName = "monsterify_alien_video"; break;
                case 70 :
                    soundFileName = "zombify_gunshot_gun_video"; break;
                case 71 :
                    soundFileName = "zombify_gunshot_shotgun_video"; break;
                case 72 :
                    soundFileName = "zombify_gunshot_machinegun_video"; break;
                case 73 :
                    soundFileName = "zombify_electrocution_video"; break;
                case 74 :
                    soundFileName = "zombify_fire_video"; break;
                case 75 :
                    soundFileName = "zombify_piranha_video"; break;
            }
        }

        // Robots skip the first table and land here, so type 61 for a robot gives
        // "robotify_revealb". Only robots get this table.
        if (ALAppController.currentMonsterType == ROBOT/10) {
            switch (type) {
                case 60:
                    soundFileName = "robotify_reveala";
                    break;
                case 61:
                    soundFileName = "robotify_revealb";
                    break;
                case 62:
                    soundFileName = "robotify_revealc";
                    break;
                case 63:
                    soundFileName = "robotify_reveald";
                    break;
                case 64:
                    soundFileName = "robotify_frenzya";
                    break;
            }
        }

        // Every type but wolf enters here, robots included; the robot codes 60 to 64 do not
        // overlap this table, so nothing set by the robot table is overwritten. Vampire and Medusa
        // reach only this table, so a code outside it gets no name for them.
        if ( ALAppController.currentMonsterType != WOLF/10) {
            switch (type) {
                case 17:
                    soundFileName = "reveala22050m";
                    break;
                case 18:
                    soundFileName = "tongue22050m";
                    break;
                case 19:
                    soundFileName = "flick_open22050m";
                    break;
                case 21:
                    soundFileName = "growla22050m";
                    break;
                case 22:
                    soundFileName = "growlb22050m";
                    break;
            }
        }

        // This last table is for wolves only, who only ever get their sound from here.
        if (ALAppController.currentMonsterType == WOLF/10) {
            // For a wolf, action 21 gives wolf_revealc22050m, and code 20, which the third table
            // has no case for, is named only here.
            switch (type) {
                case 20:
                    soundFileName = "wolf_revealb22050m";
                    break;
                case 21:
                    soundFileName = "wolf_revealc22050m";
                    break;
                case 22:
                    soundFileName = "wolf_reveald22050m";
                    break;
                case 34:
                    soundFileName = "wolf_growla22050m";
                    break;
                case 35:
                    soundFileName = "wolf_growlb22050m";
                    break;
            }
        }

        String dir = "videosound";

        return DataManager.getBlazarPath() + dir + "/" + soundFileName + ".mp4";
    }

    /**
     * Reads the GL region into a bitmap, then decodes the launcher icon. When decoding gives a
     * bitmap, both are passed to the watermarking overload of savePixels; if decodeResource
     * returns null, the plain snapshot is returned.
     */
    @Override
    public Bitmap getPixels(int x, int y, int width, int height, GL10 gl) {
        Bitmap bitmap = GLSnapshotHelper.savePixels(x,y,width,height,gl);

        Bitmap watermark = BitmapFactory.decodeResource(NetworkController.context().getResources(),
                R.mipmap.ic_launcher);

        if (watermark != null) {
            bitmap = GLSnapshotHelper.savePixels(x, y, width, height, gl, bitmap, watermark);
        }
        return bitmap;
    }

    /**
     * Stops sound and native events before the base class handles the tap.
     */
    @Override
    public void effectRadioButtonTapped() {
        SoundEffects.stopSound();
        engine.getGl2jniLib().stopAllEvents();
        super.effectRadioButtonTapped();
    }

    /**
     * Shows the progress bar when the view is created; setEffect hides it, including when it is
     * given a null effect.
     */
    @Override
    public void onViewCreated() {
        showProgressBar();
    }

    /**
     * Stops the native bite animation before the base handling; prepareEditMode does the same.
     */
    @Override
    public void prepareToGoBackToScrollView() {
        engine.getGl2jniLib().stopBiteAnimation();
        super.prepareToGoBackToScrollView();
    }

    @Override
    public void prepareEditMode() {
        engine.getGl2jniLib().stopBiteAnimation();
        super.prepareEditMode();
    }

    @Override
    public void handlePanGesture(MotionEvent event) {
        detector.onTouchEvent(event);
    }

    /**
     * The rotation and scale handlers use detectors that only the creating constructor builds,
     * while the pan detector exists for models made by either constructor.
     */
    @Override
    public void handleRotationGesture(MotionEvent event) {
        rotateGestureDetector.onTouchEvent(event);
    }

    @Override
    public void handleScaleGesture(MotionEvent event) {
        scaleGestureDetector.onTouchEvent(event);
    }

    /**
     * Only DEMON (1100) restarts its fire after an edit; LIGHTNINGDEMON and every other mode do
     * nothing here.
     */
    @Override
    public void postEdit() {
        if (monster_effect == MonsterfyModel.DEMON) { // fire demon
            engine.getGl2jniLib().demonFireStart();
        }
    }
}
