package vr.studios.hungryzombie.ws.models;

/**
 * Holder for the storeGCM reply. Nothing reads it yet.
 */
public class Response {
    private String status;
    private String message;
}
