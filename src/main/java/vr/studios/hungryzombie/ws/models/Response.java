/*
 * Two-field Gson holder with no accessors, so nothing can read its parsed values from outside.
 */
package vr.studios.hungryzombie.ws.models;

/**
 * Holder for the storeGCM reply; MyFirebaseInstanceIdService reads nothing of it.
 */
public class Response {
    private String status;
    private String message;
}
