/*
 * Saves the chosen Effect and a gender flag with Java serialization and reads them back. writeFile
 * writes the effect object and then a boolean, and read reads them in that same order. When the
 * file is missing or cannot be read, read builds a default EffectFile from AppEffectFactory with
 * isMale true and writes it to the same path, so later reads find a file.
 */
package vr.studios.hungryzombie.blazar;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import vr.studios.hungryzombie.aasplash.Model.AppEffectFactory;
import vr.studios.hungryzombie.aasplash.Model.Effect;

public class EffectFile {
    public Effect effect;
    protected boolean isMale;

    public EffectFile(Effect effect, boolean isMale) {
        this.effect = effect;
        this.isMale = isMale;
    }

    public Effect getEffect() {
        return effect;
    }

    public boolean isMale() {
        return isMale;
    }

    /**
     * Any existing file is deleted first. The write order of object then boolean must stay in step
     * with read.
     */
    public void writeFile(String filepath) throws Throwable {
        ObjectOutputStream output = null;
        File file = new File(filepath);
        if (file.exists()) {
            file.delete();
        }
        try {
            output = new ObjectOutputStream(new FileOutputStream(file));
            output.writeObject(effect);
            output.writeBoolean(isMale);

            output.flush();


        } catch (Exception e) {

        } finally {
            // The stream is closed in finally so the file handle is released on both the normal
            // and the failing path.
            try {
                if (output != null) {
                    output.close();
                }
            } catch (Exception ex) {
                Log.e("EffectFile", "Could not close ObjectInputStream", ex);
            }
        }
    }

    /**
     * Zero-based, so by default the third effect from AppEffectFactory is used.
     */
    private final static int defaultEffectIndex = 2;

    private static EffectFile createDefaultEffectFile(String filePath) throws Throwable {
        Effect[] effects = AppEffectFactory.getEffects();
        int effectIndx = defaultEffectIndex;
        // Fall back to the last effect when there are not enough effects
        if (effects.length <= defaultEffectIndex) {
            // For example, with only 2 effects the index becomes 1, the last one. With an empty
            // array the index would be -1 and the access throws.
            effectIndx = effects.length - 1;
        }
        EffectFile effectFile = new EffectFile(effects[effectIndx], true);
        effectFile.writeFile(filePath);
        return effectFile;
    }

    public static EffectFile read(String filePath) throws Throwable {
        File file = new File(filePath);
        EffectFile effectFile = null;
        if (file.exists()) {
            FileInputStream fileInput = null;
            ObjectInputStream input = null;
            try {
                fileInput = new FileInputStream(file);
                input = new ObjectInputStream(fileInput);
                // Java evaluates arguments left to right, so readObject runs before readBoolean,
                // matching the order writeFile used.
                effectFile = new EffectFile((Effect) input.readObject(), input.readBoolean());
            } catch (Exception e) {
                // Any failure while reading, such as a truncated file or an incompatible
                // serialized class, replaces the stored data with the default and overwrites the
                // file.
                effectFile = createDefaultEffectFile(filePath);
            } finally {
                try {
                    // Closing the ObjectInputStream also closes the FileInputStream it wraps. The
                    // raw stream is closed directly only when building the ObjectInputStream
                    // failed.
                    if (input != null) {
                        input.close();
                    } else if (fileInput != null) {
                        fileInput.close();
                    }
                } catch (Exception ex) {
                    Log.e("EffectFile", "Could not close ObjectInputStream", ex);
                }
            }
        } else {
            Log.i("EffectFile", "Could not find an effect file. Setting defaults from Wolfify V1");
            // A missing file gets the same default as an unreadable one, and that default is
            // written to disk.
            effectFile = createDefaultEffectFile(filePath);
        }

        return effectFile;
    }


}
