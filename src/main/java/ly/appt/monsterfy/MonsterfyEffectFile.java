/*
 * Saves a chosen Effect plus an int monster setting to a file with Java object serialization,
 * writing the effect object first and then the int, and read expects that same order. When the
 * file is missing or cannot be read back, read writes and returns a default built from the first
 * factory effect and MonsterfyModel.GHOST.
 */
package ly.appt.monsterfy;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import vr.studios.hungryzombie.aasplash.Model.Effect;
import vr.studios.hungryzombie.blazar.EffectFile;

public class MonsterfyEffectFile extends EffectFile {
    public int monster_effect;

    public MonsterfyEffectFile(final Effect effect, int monster_effect){
        super(effect, true);

        this.monster_effect = monster_effect;
    }

    @Override
    public void writeFile(String filePath) throws Throwable{
        File file = new File(filePath);
        if(file.exists()){
            file.delete();
        }
        ObjectOutputStream out = null;
        try{
            // Failures here are not rethrown; a partly written file fails to read later and is
            // replaced by defaults.
            out = new ObjectOutputStream(new FileOutputStream(file));
            out.writeObject(this.effect);
            out.writeInt(this.monster_effect);
            out.flush();
        }catch(Exception e){
            // write errors are ignored
        }finally{
            try{
                if(out != null){
                    out.close();
                }
            }catch(Exception e){
                Log.e("MonsterfyEffectFile", "Could not close ObjectInputStream", e);
            }
        }
    }

    private static MonsterfyEffectFile createDefaultEffectFile(String filePath) throws Throwable{
        // Needs at least one effect to load: with an empty array the index throws
        // ArrayIndexOutOfBoundsException.
        MonsterfyEffectFile effect = new MonsterfyEffectFile(MonsterfyEffectFactory.getEffects()[0], MonsterfyModel.GHOST);
        effect.writeFile(filePath);
        return effect;
    }

    public static MonsterfyEffectFile read(String filePath) throws Throwable {
        File file = new File(filePath);
        FileInputStream fileInput = null;
        ObjectInputStream input = null;
        MonsterfyEffectFile effect = null;
        try{
            if(file.exists()){
                fileInput = new FileInputStream(file);
                input = new ObjectInputStream(fileInput);
                // Java evaluates arguments left to right, so readObject runs before readInt,
                // matching writeFile's order.
                effect = new MonsterfyEffectFile((Effect)input.readObject(), input.readInt());
            }else{
                Log.i("MonsterfyEffectFile", "Could not find an effect file. Setting defaults.");
                effect = MonsterfyEffectFile.createDefaultEffectFile(filePath);
            }
        }catch(Exception e){
            // unreadable file: fall back to defaults
            effect = MonsterfyEffectFile.createDefaultEffectFile(filePath);
        } finally {
            try{
                // Closing the ObjectInputStream also closes the file stream beneath it, so
                // fileInput is closed directly only when the object stream was never created.
                if(input != null){
                    input.close();
                }else if(fileInput != null){
                    fileInput.close();
                }
            }catch(Exception e){
                Log.e("MonsterfyEffectFile", "Could not close ObjectInputStream", e);
            }
        }
        return effect;
    }
}
