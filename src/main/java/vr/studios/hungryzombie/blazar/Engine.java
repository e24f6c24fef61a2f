/*
 * Creates the native GL library wrapper, sets its generation mode from ALAppController and
 * initialises it. It then derives the fixed paths of the face, fat and morph meshes, the morph
 * point list and the two teeth textures inside one image directory. The getters hand these paths
 * and the wrapper to callers.
 */
package vr.studios.hungryzombie.blazar;

import com.apptly.glJni.GL2JNILib;

import vr.studios.hungryzombie.other.ALAppController;

public class Engine {
    protected GL2JNILib gl2jniLib = null;
    protected String faceModifyPath;
    protected String face_meshpath;
    protected String fatb_mesh_path;
    protected String mrph_mesh_path;
    protected String mrph_point_path;
    protected String teeth_texture_path;
    protected String teeth2_texture_path;


    /**
     * The paths are plain string concatenation, so imageDir must end with a separator. For
     * example, "/data/img/" gives "/data/img/face_mesh.bin", while "/data/img" would give
     * "/data/imgface_mesh.bin".
     */
    public Engine(String imageDir) {
        faceModifyPath = imageDir;

        gl2jniLib = new GL2JNILib();
        // The generation mode is set on the wrapper before initJNI is called.
        gl2jniLib.setGenMode(ALAppController.getGenMode());
        gl2jniLib.initJNI();
        face_meshpath = imageDir + "face_mesh.bin";
        fatb_mesh_path = imageDir + "brft_mesh.bin";
        mrph_mesh_path = imageDir + "age_mrph_mesh.bin";
        mrph_point_path = imageDir + "mrph_point.txt";
        teeth_texture_path = imageDir + "teeth.tga";
        teeth2_texture_path = imageDir + "teeth_old.tga";
    }

    public GL2JNILib getGl2jniLib() {
        return gl2jniLib;
    }

    public String getFaceModifyPath() {
        return faceModifyPath;
    }

    public String getFace_meshpath() {
        return face_meshpath;
    }

    public String getFatb_mesh_path() {
        return fatb_mesh_path;
    }

    public String getMrph_mesh_path() {
        return mrph_mesh_path;
    }

    public String getMrph_point_path() {
        return mrph_point_path;
    }

    public String getTeeth_texture_path() {
        return teeth_texture_path;
    }

    public String getTeeth2_texture_path() {
        return teeth2_texture_path;
    }
}
