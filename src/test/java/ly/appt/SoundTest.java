/*
 * Robolectric tests of MonsterfySoundEffects. A media-info provider records every data source a
 * player loads, so each test checks which raw resource the current monster type maps an effect
 * number to. The tests also check that players start and stop and that a failed load leaves no
 * player. ALAppController.currentMonsterType selects the sound table, and it is reset after each
 * test together with the sounds.
 */
package ly.appt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import ly.appt.monsterfy.MonsterfySoundEffects;
import vr.studios.hungryzombie.R;
import vr.studios.hungryzombie.other.ALAppController;

/** The monster type's sounds. */
@RunWith(RobolectricTestRunner.class)
public class SoundTest {
    private final List<DataSource> played = new ArrayList<>();
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Each load is recorded in order and given a duration of 1000 ms with no preparation
        // delay, so the shadow player can be prepared and started.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(1000, 0);
        });
    }

    @After
    public void tearDown() {
        SoundEffects.stopSound();
        ALAppController.currentMonsterType = -1;
    }

    private DataSource raw(int id) {
        // Builds the same DataSource a player gets from an android.resource URI with the resource
        // id, so the recorded sources compare equal.
        return DataSource.toDataSource(context, Uri.parse("android.resource://vr.studios.hungryzombie/" + id));
    }

    private void play(int type, int effect) {
        ALAppController.currentMonsterType = type;
        MonsterfySoundEffects.makeSound(effect, false);
    }

    @Test
    public void makeSoundPlaysTheTypesSoundUntilStopSound() {
        play(ALAppController.ROBOT_TYPE, 46);
        assertEquals(Arrays.asList(raw(R.raw.robotify_battle_bg)), played);
        // mediaPlayer is indexed by effect number, so slot 46 holds the player made by this call.
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(SoundEffects.mediaPlayer[46]).getState());

        SoundEffects.stopSound();
        assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(SoundEffects.mediaPlayer[46]).getState());
    }

    @Test
    public void aSoundThatFailsToLoadIsReleased() {
        // With ASSERT behaviour a call in a wrong state throws, so the test also fails if the
        // failed player is used again.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT));
        // Setting this source raises the IOException, as an unreadable resource would.
        ShadowMediaPlayer.addException(raw(R.raw.robotify_battle_bg), new IOException("unreadable"));
        play(ALAppController.ROBOT_TYPE, 46);
        assertNull(SoundEffects.mediaPlayer[46]);
    }

    @Test
    public void typeTableOverridesSharedOneAndUnmappedPlaysNothing() {
        play(ALAppController.GHOST_TYPE, 40);
        play(ALAppController.PUPPET_TYPE, 75);
        // Ghost's effect 40 and Puppet's effect 75 each load their own type's file, not a shared
        // one.
        assertEquals(Arrays.asList(raw(R.raw.monsterify_ghost_puke00), raw(R.raw.puppet_eating_finger)), played);

        play(ALAppController.ROBOT_TYPE, 12);
        // The robot type has no sound for 12, so nothing new is recorded and the count stays at 2.
        assertEquals(2, played.size());
    }

    @Test
    public void createBuildsTheNamedImplementation() throws Exception {
        // create, given the application context, must return a MonsterfySoundEffects.
        assertTrue(SoundEffects.create(context) instanceof MonsterfySoundEffects);
    }
}
