// Stands in for the native face renderer (libgl2jni), which can't be had here: it draws nothing.
package com.apptly.glJni;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * Face renderer calls made by the model. Loads no native library: face set-up reports success,
 * drawing and effect calls do nothing, and the ffmpeg calls run the system's ffmpeg.
 */
public class GL2JNILib {

    /**
     * Set by handleActionMove and cleared by enterToEditMode, so an edit counts as enough once the
     * face has been dragged.
     */
    private boolean mMovedSinceEditStart = false;

    public void setGenMode(int genMode) {
    }

    public void initJNI() {
    }

    public void setDeviceParam(int param) {
    }

    public void initACP() {
    }

    public void setCurrFace(int face) {
    }

    public void setViewport(int width, int height) {
    }

    public void loadmodify(String path, int mode) {
    }

    public void initAnimate(int animate) {
    }

    /**
     * Returns 1 (success); 0 would mean the face could not be created.
     */
    public int faceInitialize(String faceMeshPath, String fatbMeshPath, String mrphMeshPath,
                              String mrphPointPath, String teethTexturePath, String fatbPath,
                              String fatsPath, String ufatPath, String wig2Path, String facePath,
                              String teeth2TexturePath, String faceCoordinatesPath) {
        return 1;
    }

    /**
     * Returns 1 (success); 0 would mean the face could not be created.
     */
    public int faceInitializeRaw(String faceMeshPath, String fatbMeshPath, String mrphMeshPath,
                                 String mrphPointPath, String teethTexturePath, String fatbPath,
                                 String fatsPath, String ufatPath, String wig2Path, String facePath,
                                 String teeth2TexturePath, String faceCoordinatesPath,
                                 int[] pixels, int width, int height) {
        return 1;
    }

    public void makeFatReq() {
    }

    public void faceDraw(int width, int height) {
    }

    public void saveFeaturePoints(String path) {
    }

    public void updateThumbnail() {
    }

    public void enterToEditMode() {
        mMovedSinceEditStart = false;
    }

    public boolean didEditEnough() {
        return mMovedSinceEditStart;
    }

    public void applyEditResult() {
    }

    public void cancelEditResult() {
    }

    public void handleActionDown(float x, float y) {
    }

    public void handleActionMove(float x, float y) {
        mMovedSinceEditStart = true;
    }

    public void handleActionUp(float x, float y) {
    }

    public void setPropNumber(int propNumber) {
    }

    public void applyMonsterfyEffect(int effectMode) {
    }

    public void zombieSoundLoop(int monsterType) {
    }

    public void startMonsterfyEvent(int event) {
    }

    public void stopAllEvents() {
    }

    public void makeAction(int action) {
    }

    public void stopBiteAnimation() {
    }

    public void startMedusaStone() {
    }

    public void startDevilTongue() {
    }

    public void stopDevilTongue() {
    }

    public void demonFireStart() {
    }

    /**
     * Runs a newline-separated ffmpeg command and returns its exit code, or -1 if it could not be
     * run.
     */
    public int ffmpeg(String command) {
        try {
            return start(command).waitFor();
        } catch (IOException e) {
            return -1;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return -1;
        }
    }

    /**
     * Runs a newline-separated ffmpeg command that reads raw RGBA frames from standard input, and
     * writes it lengthMs * framerate / 1000 solid grey frames of width x height in place of the
     * rendered face. Returns the exit code, or -1 if it could not be run.
     */
    public int ffmpegPipe(String command, int width, int height, int action, int lengthMs, int delay,
                          int framerate) {
        try {
            Process process = start(command);
            byte[] frame = new byte[width * height * 4];
            Arrays.fill(frame, (byte) 0x80);
            try (OutputStream stdin = process.getOutputStream()) {
                for (int i = 0; i < lengthMs * framerate / 1000; i++) {
                    stdin.write(frame);
                }
            } catch (IOException e) {
                // ffmpeg stopped reading; its exit code tells why.
            }
            return process.waitFor();
        } catch (IOException e) {
            return -1;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return -1;
        }
    }

    /**
     * Argument 0 ("ffmpeg") is the program. Its output is discarded so it can't block on a full
     * pipe.
     */
    private static Process start(String command) throws IOException {
        return new ProcessBuilder(command.split("\n"))
                .redirectErrorStream(true)
                .redirectOutput(ProcessBuilder.Redirect.DISCARD)
                .start();
    }
}
