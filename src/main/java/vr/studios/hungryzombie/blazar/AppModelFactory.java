/*
 * Builds Model objects by reflection, so the concrete class is chosen by a string resource and not
 * fixed in code. load and create look up that class, then call its public constructor that matches
 * either (Context, String) or the six-argument form that adds a bitmap, face vectors, effect and
 * gender flag. Any failure in lookup, constructor matching or construction reaches the caller as
 * an exception.
 */
package vr.studios.hungryzombie.blazar;

import android.content.Context;
import android.graphics.Bitmap;

import vr.studios.hungryzombie.R;
import vr.studios.hungryzombie.aasplash.Model.Effect;
import vr.studios.hungryzombie.aasplash.Model.FaceVectors;

public class AppModelFactory {

    /**
     * The resource must hold a fully qualified class name, or Class.forName throws
     * ClassNotFoundException.
     */
    private static Class<?> getModelImplementation(Context context) throws Exception {
        String modelImplementation = context.getResources().getString(R.string.blazar_model_implementation);
        return Class.forName(modelImplementation);
    }

    public static Model load(Context context, String imageDirPath) throws Exception {
        Class<?> modelImplementation = getModelImplementation(context);
        // A class that is not a Model makes this cast throw ClassCastException.
        return ((Model) modelImplementation.getConstructor(Context.class, String.class).newInstance(context, imageDirPath));
    }

    public static Model create(Context context,
                               String imageDirPath,
                               Bitmap bitmap,
                               FaceVectors faceVectors,
                               Effect effect,
                               boolean isMale) throws Exception {
        Class<?> modelImplementation = getModelImplementation(context);

        // The last parameter type is boolean.class, the primitive, so the target constructor must
        // declare a primitive boolean and not Boolean.
        return ((Model) modelImplementation.getConstructor(
                Context.class,
                String.class,
                Bitmap.class,
                FaceVectors.class,
                Effect.class,
                boolean.class)
                .newInstance(context, imageDirPath, bitmap, faceVectors, effect, isMale));

    }
}
