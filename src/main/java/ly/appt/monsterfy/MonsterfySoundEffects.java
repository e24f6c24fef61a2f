/*
 * Maps an effect number to a raw audio resource for the current monster type, and plays raw
 * resources through one shared MediaPlayer. makeSound reads ALAppController.currentMonsterType and
 * resolves a resource id in two successive switches. It passes any non-zero id to the inherited
 * four-argument playSound, together with the network controller's context. The two-argument
 * playSound and stopLaunchSound both work on the static mediaPlayer field, so every instance
 * shares one player: starting a sound releases whatever the field held, and stopping acts on the
 * latest player. An effect number has no fixed meaning on its own; the same code picks different
 * sounds for different monster types.
 */
package ly.appt.monsterfy;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.IOException;

import ly.appt.SoundEffects;

import vr.studios.hungryzombie.R;
import vr.studios.hungryzombie.other.ALAppController;
import vr.studios.hungryzombie.ws.controllers.NetworkController;

/**
 * Holds no per-instance state; the player lives in a static field, so several instances still
 * share a single player.
 */
public class MonsterfySoundEffects extends SoundEffects {
	
	/**
	 * Ghost puke sequence codes, from start through six middle parts to end, numbered 40 to 47 in
	 * order. Other types read these same numbers differently: 40 is a fire break for zombies and a
	 * tongue clip for the devil.
	 */
	static final int MONSTERIFY_PUKE_START_SE = 40;
	static final int MONSTERIFY_PUKE_MIDDLE1_SE = 41;
	static final int MONSTERIFY_PUKE_MIDDLE2_SE = 42;
	static final int MONSTERIFY_PUKE_MIDDLE3_SE = 43;
	static final int MONSTERIFY_PUKE_MIDDLE4_SE = 44;
	static final int MONSTERIFY_PUKE_MIDDLE5_SE = 45;
	static final int MONSTERIFY_PUKE_MIDDLE6_SE = 46;
	static final int MONSTERIFY_PUKE_END_SE = 47;
	/**
	 * The laugh codes 48 and 49 are matched only in the clown branch; for zombies the same numbers
	 * are piranha sounds.
	 */
	static final int MONSTERIFY_JOKER_LAUGH1_SE = 48;
	static final int MONSTERIFY_JOKER_LAUGH2_SE = 49;
	/**
	 * Code 75 is also the shared tongue number; only the puppet branch uses this constant.
	 */
	static final int DEADYOURSELF_EATING_FINGER_SE = 75;
	/**
	 * Shared by all instances; null before the first playSound and after a failed setup.
	 */
	static MediaPlayer mediaPlayer = null;
	
	/**
	 * The context argument is ignored; playSound gets its context from NetworkController instead.
	 */
	public MonsterfySoundEffects(Context context) {
		
	}
	
	/**
	 * An unmatched pair of type and code, or a type with no branch, leaves rawId at 0, and nothing
	 * plays. oneByOne is passed through unchanged.
	 */
	public static void makeSound(int effectNumber, boolean oneByOne) {
		// 0 marks no sound found, which works because generated Android resource ids are never
		// zero.
		int rawId = 0;
		// sounds shared by the zombify-based monster types
		switch (ALAppController.currentMonsterType) {
		// Only the types listed here get the shared forehead/reveal/teeth/tongue set. Wolves,
		// vampires, clowns, Medusa and robots are resolved by the second switch alone.
		case ALAppController.ZOMBIE0_TYPE:
		case ALAppController.ZOMBIE1_TYPE:
		case ALAppController.ZOMBIE2_TYPE:
		case ALAppController.GHOUL_TYPE:
		case ALAppController.GHOST_TYPE:
		case ALAppController.DEVIL_TYPE:
		case ALAppController.PUPPET_TYPE:
		case ALAppController.INSECT_TYPE:
		case ALAppController.CYCLOPS_TYPE:
		case ALAppController.BRIDE_TYPE:
		case ALAppController.DEMON_TYPE:
		case ALAppController.LIGHTNINGDEMON_TYPE:
		case ALAppController.ALIEN_TYPE:
			// Codes 11 and 73 to 88 select the zombify variants. Any other code leaves rawId at 0
			// here for the second switch to decide.
			switch (effectNumber) {
			case 11:// forehead
				rawId = R.raw.zombify_forehead;				
				break;
			case 77:// reveal_a
				rawId = R.raw.zombify_reveala;					
				break;
			case 78:// reveal_b
				rawId = R.raw.zombify_revealb;				
				break;
			case 79:// reveal_c
				rawId = R.raw.zombify_revealc;				
				break;
			case 80:// reveal_d
				rawId = R.raw.zombify_reveald;				
				break;
			case 81:// frenzy_a
				rawId = R.raw.zombify_frenzya;				
				break;
			case 82:// idle
				rawId = R.raw.zombify_idle;				
				break;
			case 73:// meat
				rawId = R.raw.zombify_meat;				
				break;				
			case 74:// teeth
				rawId = R.raw.zombify_teeth;			
				break;
			case 83:// teeth_b
				rawId = R.raw.zombify_teethb;			
				break;
			case 84:// teeth_c
				rawId = R.raw.zombify_teethc;			
				break;
			case 85:// teeth_d
				rawId = R.raw.zombify_teethd;							
				break;
			case 86:// teeth_e
				rawId = R.raw.zombify_teethe;				
				break;
			case 87:// teeth_f
				rawId = R.raw.zombify_teethf;				
				break;
			case 88:// teeth_g
				rawId = R.raw.zombify_teethg;				
				break;				
			case 75:// tongue
				rawId = R.raw.zombify_tongue;	
				break;			
			case 76:// fangin
				rawId = R.raw.zombify_fangin;	
				break;
			default:
				break;
			}

			break;
		default:
			break;
		}

		// sounds specific to a monster type, overriding the shared ones
		switch (ALAppController.currentMonsterType) {
		// This switch runs after the shared one, so any match here overwrites rawId. For example,
		// a puppet with effect 75 first picks zombify_tongue and ends with puppet_eating_finger.
		// The order of the two switches must be kept.
		case ALAppController.ZOMBIE0_TYPE:
		case ALAppController.ZOMBIE1_TYPE:
		case ALAppController.ZOMBIE2_TYPE:
			// Zombies add fire (34 to 42), piranha (43 to 49 and 56) and gunshot (89 to 97)
			// sounds. None of these codes is in the shared set, so nothing from the first switch
			// is overwritten for them.
			switch (effectNumber) {
			case 34:
				rawId = R.raw.zombify_fire_firea;
				break;
			case 35:
				rawId = R.raw.zombify_fire_fireb;
				break;
			case 36:
				rawId = R.raw.zombify_fire_firec;
				break;
			case 37:
				rawId = R.raw.zombify_fire_burn;
				break;
			case 38:
				rawId = R.raw.zombify_fire_breaka;
				break;
			case 39:
				rawId = R.raw.zombify_fire_breakb;
				break;
			case 40:
				rawId = R.raw.zombify_fire_breakc;
				break;
			case 41:
				rawId = R.raw.zombify_fire_breakd;
				break;
			case 42:
				rawId = R.raw.zombify_fire_exp;
				break;
			case 43:
				rawId = R.raw.zombify_piranha_water_in;
				break;
			case 44:
				rawId = R.raw.zombify_piranha_bitea;
				break;
			case 45:
				rawId = R.raw.zombify_piranha_biteb;
				break;
			case 46:
				rawId = R.raw.zombify_piranha_througha;
				break;
			case 47:
				rawId = R.raw.zombify_piranha_throughb;
				break;
			case 48:
				rawId = R.raw.zombify_piranha_bite_all;
				break;
			case 49:
				rawId = R.raw.zombify_piranha_water_out;
				break;
			case 56:
				rawId = R.raw.zombify_piranha_water_loop;
				break;
			case 89:
				rawId = R.raw.zombify_gunshot_gun;
				break;
			case 90:
				rawId = R.raw.zombify_gunshot_exp;
				break;
			case 91:
				rawId = R.raw.zombify_gunshot_shotgun;
				break;
			case 92:
				rawId = R.raw.zombify_gunshot_shotgunexp;
				break;
			case 93:
				rawId = R.raw.zombify_gunshot_machinegun;
				break;
			case 94:
				rawId = R.raw.zombify_gunshot_machinegun2;
				break;
			case 95:
				rawId = R.raw.zombify_gunshot_machinegunexp;
				break;
			case 96:
				rawId = R.raw.zombify_gunshot_cartridge;
				break;
			case 97:
				rawId = R.raw.zombify_gunshot_cartridge2;
				break;
			default:
				break;
			}
			break;
		//wolf
		case ALAppController.WOLF_TYPE:
			// Wolves use a numbering separate from the shared set: reveal is 14 and 17 to 19, and
			// idle is 24, not 77 and up. Code 56 is a breath sound here, where zombies use it for
			// a water loop.
			switch(effectNumber) {
			case 11:// forehead
				rawId = R.raw.forehead22050m;				
				break;
			case 14:// reveal_a
				rawId = R.raw.wolf_reveala22050m;					
				break;
			case 17:// reveal_b
				rawId = R.raw.wolf_revealb22050m;				
				break;
			case 18:// reveal_c
				rawId = R.raw.wolf_revealc22050m;				
				break;
			case 19:// reveal_d
				rawId = R.raw.wolf_reveald22050m;				
				break;
			case 24:// idle
				rawId = R.raw.idol_loop22050m;				
				break;
			case 49:
				rawId = R.raw.wolf_growla22050m;	
				break;
			case 50:
				rawId = R.raw.wolf_growlb22050m;
				break;
			case 51:
				rawId = R.raw.wolf_growlc22050m;
				break;
			case 53:
				rawId = R.raw.wolf_crack01;
				break;
			case 54:
				rawId = R.raw.wolf_crack02;
				break;
			case 55:
				rawId = R.raw.wolf_crack03;
				break;
			case 52:
				rawId = R.raw.wolf_fullmoon_start;
				break;
			case 58:
				rawId = R.raw.wolf_fullmoon_loop;
				break;
			case 59:
				rawId = R.raw.wolf_fullmoon_end;
				break;
			case 57:
				rawId = R.raw.wolf_yelp22050m;
				break;
			case 56:
				rawId = R.raw.wolf_breath;
				break;
			default:
				break;
			}
			break;
		case ALAppController.VAMPIRE_TYPE:
			// Under codes 11, 14 to 20 and 24 the vampire picks the same resources Medusa does.
			// Codes 40 to 46 mean morph, explosion and burn sounds only for this type.
			switch (effectNumber) {
			case 24:// idle
				rawId = R.raw.idol_loop22050m;
				break;
			case 11:
				rawId = R.raw.forehead22050m;
				break;
			case 14:// reveal_a
				rawId = R.raw.reveala22050m;
				break;
			case 17:
				rawId = R.raw.revealb22050m;
				break;
			case 21:
				rawId = R.raw.burn22050m;
				break;
			case 23:
				rawId = R.raw.burnb22050m;
				break;
			case 22:
				rawId = R.raw.rebirth22050m;
				break;
			case 25:
				rawId = R.raw.black_smokea22050m;
				break;
			case 26:
				rawId = R.raw.black_smokeb22050m;
				break;
			case 40:
				rawId = R.raw.exp_morpha22050m;
				break;
			case 41:
				rawId = R.raw.exp_morphb22050m;
				break;
			case 42:
				rawId = R.raw.exp_morphc22050m;
				break;
			case 43:
				rawId = R.raw.exp_explosion22050m;
				break;
			case 44:
				rawId = R.raw.exp_goodrop22050m;
				break;
			case 45:
				rawId = R.raw.silver_cross_burn;
				break;
			case 46:
				rawId = R.raw.holy_water_burn;
				break;
			case 15:
				rawId = R.raw.tongue22050m;
				break;
			case 16:
				rawId = R.raw.flick_open22050m;
				break;
			case 20:
				rawId = R.raw.flick_close22050m;
				break;
			case 18:
				rawId = R.raw.growla22050m;
				break;
			case 19:
				rawId = R.raw.growlb22050m;
				break;
			default:
				break;
			}
			break;
		//electrocution and creation thunder
		case ALAppController.GHOUL_TYPE:
		// Ghouls, cyclopes and brides share the electrocution and thunder set. The lightning
		// demon maps 41 to the same thunder loop on its own.
		case ALAppController.CYCLOPS_TYPE:
		case ALAppController.BRIDE_TYPE:
			// These types already hold shared sounds for 11 and 73 to 88, so this branch adds only
			// 30 to 32 and 40 to 41.
			switch (effectNumber) {
			case 30:
				rawId = R.raw.zombify_electrocution_bolta;
				break;
			case 31:
				rawId = R.raw.zombify_electrocution_boltb;
				break;
			case 32:
				rawId = R.raw.zombify_electrocution_boltc;
				break;
			case 40:
				rawId = R.raw.frankify_creation_thunder;
				break;
			case 41:
				rawId = R.raw.frankify_creation_thunder_loop;
				break;
			default:
				break;
			}
			break;
		//ghost
		case ALAppController.GHOST_TYPE:
			// Only the puke codes 40 to 47 are added; other ghost effects come from the shared set
			// or play nothing.
			switch (effectNumber) {
			case MONSTERIFY_PUKE_START_SE:
				rawId = R.raw.monsterify_ghost_puke00;	
				break;
			case MONSTERIFY_PUKE_MIDDLE1_SE:
				rawId = R.raw.monsterify_ghost_puke01;	
				break;
			case MONSTERIFY_PUKE_MIDDLE2_SE:
				rawId = R.raw.monsterify_ghost_puke02;	
				break;
			case MONSTERIFY_PUKE_MIDDLE3_SE:
				rawId = R.raw.monsterify_ghost_puke03;	
				break;	
			case MONSTERIFY_PUKE_MIDDLE4_SE:
				rawId = R.raw.monsterify_ghost_puke04;	
				break;
			case MONSTERIFY_PUKE_MIDDLE5_SE:
				rawId = R.raw.monsterify_ghost_puke05;	
				break;
			case MONSTERIFY_PUKE_MIDDLE6_SE:
				rawId = R.raw.monsterify_ghost_puke06;	
				break;
			case MONSTERIFY_PUKE_END_SE:
				rawId = R.raw.monsterify_ghost_puke07;	
				break;		
			default:
				break;
			}
			break;	
		//devil
		case ALAppController.DEVIL_TYPE:
			// The range 40 to 47, used by the ghost puke constants, maps here to eight tongue
			// clips numbered 00 to 07 in the same order.
			switch (effectNumber) {
			case 40:
				rawId = R.raw.monsterify_devil_tongue00;				
				break;
			case 41:
				rawId = R.raw.monsterify_devil_tongue01;				
				break;
			case 42:
				rawId = R.raw.monsterify_devil_tongue02;				
				break;
			case 43:
				rawId = R.raw.monsterify_devil_tongue03;				
				break;
			case 44:
				rawId = R.raw.monsterify_devil_tongue04;				
				break;
			case 45:
				rawId = R.raw.monsterify_devil_tongue05;				
				break;
			case 46:
				rawId = R.raw.monsterify_devil_tongue06;				
				break;
			case 47:
				rawId = R.raw.monsterify_devil_tongue07;				
				break;
			default:
				break;
			}
			break;
		case ALAppController.PUPPET_TYPE:
			// The snowball codes 100 to 104 are matched in no other branch.
			switch (effectNumber) {
			//eating enemies
			case DEADYOURSELF_EATING_FINGER_SE:
				rawId = R.raw.puppet_eating_finger;
				break;
			case 100:
				rawId = R.raw.santify_snowball_balla;
				break;
			case 101:
				rawId = R.raw.santify_snowball_ballb;
				break;
			case 102:
				rawId = R.raw.santify_snowball_ballc;
				break;
			case 103:
				rawId = R.raw.santify_snowball_balld;
				break;
			case 104:
				rawId = R.raw.santify_snowball_balle;
				break;
			default:
				break;
			}
			break;
		case ALAppController.CLOWN_TYPE:
			// Clowns get no shared set, so 48 and 49 are the only codes that play anything for
			// them.
			switch (effectNumber) {
			case MONSTERIFY_JOKER_LAUGH1_SE:
				rawId = R.raw.monsterify_joker_laugh01;	
				break;
			case MONSTERIFY_JOKER_LAUGH2_SE:
				rawId = R.raw.monsterify_joker_laugh02;	
				break;
			default:
				break;
			}
			break;
		case ALAppController.DEMON_TYPE:
			// Demons get only the three fire sounds 34 to 36, while zombies also get the break and
			// explosion codes.
			switch (effectNumber) {
			case 34:
				rawId = R.raw.zombify_fire_firea;
				break;
			case 35:
				rawId = R.raw.zombify_fire_fireb;
				break;
			case 36:
				rawId = R.raw.zombify_fire_firec;
				break;
			default:
				break;
			}
			break;
		case ALAppController.MEDUSA_TYPE:
			// Medusa is not in the shared set. Its 38 to 42 reuse the zombify fire break and
			// explosion resources under the same codes the zombie branch uses.
			switch (effectNumber) {
				case 11:// forehead
					rawId = R.raw.forehead22050m;				
					break;
				case 24:// idle
					rawId = R.raw.idol_loop22050m;				
					break;
				case 14:// reveal_a
					rawId = R.raw.reveala22050m;					
					break;
				case 15:
					rawId = R.raw.tongue22050m;
					break;
				case 16:
					rawId = R.raw.flick_open22050m;
					break;
				case 17:// reveal_b
					rawId = R.raw.revealb22050m;				
					break;
				case 18:// growla
					rawId = R.raw.growla22050m;				
					break;	
				case 19:// growlb
					rawId = R.raw.growlb22050m;				
					break;					
				case 20:
					rawId = R.raw.flick_close22050m;
					break;
				case 38:
					rawId = R.raw.zombify_fire_breaka;	
					break;
				case 39:
					rawId = R.raw.zombify_fire_breakb;	
					break;
				case 40:
					rawId = R.raw.zombify_fire_breakc;	
					break;
				case 41:
					rawId = R.raw.zombify_fire_breakd;	
					break;
				case 42:
					rawId = R.raw.zombify_fire_exp;	
					break;
				default:
					break;
			}
			break;
		case ALAppController.LIGHTNINGDEMON_TYPE:
			// Code 42 gives the bolt loop; apart from 41 and the shared set, every other code
			// plays nothing.
			switch (effectNumber) {
			case 41:
				rawId = R.raw.frankify_creation_thunder_loop;
				break;
			case 42:
				rawId = R.raw.monsterify_lighting_bolt_loop;
				break;
			default:
				break;
			}
			break;
		//alien
		case ALAppController.ALIEN_TYPE:
			// Two noise clips at 43 and 44, on top of the shared set.
			switch (effectNumber) {
				case 43:
					rawId = R.raw.monsterify_alien_noise00;	
					break;
				case 44:
					rawId = R.raw.monsterify_alien_noise01;					
					break;
				default:
					break;
			}
			break;
		//robotify
		case ALAppController.ROBOT_TYPE:
			// Robots are left out of the shared set and map its codes, 11 and 73 to 88, one for
			// one to robotify resources. A code added to the shared set needs a matching entry
			// here before robots play it. Codes 93 to 95 reuse zombie gunshot numbers for robot
			// actions.
			switch(effectNumber) {
			case 46:
				rawId = R.raw.robotify_battle_bg;
				break;
			case 11:// forehead
				rawId = R.raw.robotify_forehead;				
				break;
			case 77:// reveal_a
				rawId = R.raw.robotify_reveala;					
				break;
			case 78:// reveal_b
				rawId = R.raw.robotify_revealb;				
				break;
			case 79:// reveal_c
				rawId = R.raw.robotify_revealc;				
				break;
			case 80:// reveal_d
				rawId = R.raw.robotify_reveald;				
				break;
			case 81:// frenzy_a
				rawId = R.raw.robotify_frenzya;				
				break;
			case 82:// idle
				rawId = R.raw.robotify_idle;				
				break;
			case 73:// meat
				rawId = R.raw.robotify_meat;				
				break;				
			case 74:// teeth
				rawId = R.raw.robotify_teeth;			
				break;
			case 83:// teeth_b
				rawId = R.raw.robotify_teethb;			
				break;
			case 84:// teeth_c
				rawId = R.raw.robotify_teethc;			
				break;
			case 85:// teeth_d
				rawId = R.raw.robotify_teethd;							
				break;
			case 86:// teeth_e
				rawId = R.raw.robotify_teethe;				
				break;
			case 87:// teeth_f
				rawId = R.raw.robotify_teethf;				
				break;
			case 88:// teeth_g
				rawId = R.raw.robotify_teethg;				
				break;				
			case 75:// tongue
				rawId = R.raw.robotify_tongue;	
				break;			
			case 76:// fangin
				rawId = R.raw.robotify_fangin;	
				break;
			case 89:
				rawId = R.raw.robotify_iris;
				break;
			case 93:
				rawId = R.raw.robotify_action1;
				break;
			case 94:
				rawId = R.raw.robotify_action2;
				break;
			case 95:
				rawId = R.raw.robotify_action3;
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
		

		// This path calls the four-argument overload, not the two-argument playSound below.
		if (rawId != 0) {
			playSound(NetworkController.context(), rawId, effectNumber, oneByOne);
		}
	}
	
	/**
	 * Builds an android.resource URI from the package name and the numeric id, which MediaPlayer
	 * resolves to the raw resource. With isLooping true the sound repeats until stopLaunchSound or
	 * the next call here.
	 */
	public void playSound(int rawId, boolean isLooping) {
		Context context = NetworkController.context();
		Uri mediaPath = Uri.parse("android.resource://" + context.getPackageName() + "/" + rawId);
		// Releasing the earlier player first keeps one player in the field. A looping sound
		// therefore ends when the next one starts.
		if (mediaPlayer != null)
			mediaPlayer.release();
		
		mediaPlayer = new MediaPlayer();
		if (mediaPlayer != null) {
			mediaPlayer.setLooping(isLooping);
			try {
				mediaPlayer.setDataSource(context, mediaPath);
				// prepare runs synchronously, so the calling thread waits until the resource is
				// ready to play.
				mediaPlayer.prepare();
				mediaPlayer.start();
			} catch (IOException e) {
				// A player whose setup failed can't be stopped; it is released and the field cleared.
				mediaPlayer.release();
				mediaPlayer = null;
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void stopLaunchSound() {
		// Stops without releasing, so the stopped player stays in the field until the next
		// playSound releases it. After a failed setup the field is null, and this does nothing.
		if (mediaPlayer != null)
			mediaPlayer.stop();
	}
}
