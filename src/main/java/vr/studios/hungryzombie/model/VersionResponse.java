/*
 * Single-field Gson holder; status stays a String, so a missing key gives null rather than a false
 * value.
 */
package vr.studios.hungryzombie.model;

/**
 * Holder for a version reply. status is "true" when the asked version is the newest one.
 */
public class VersionResponse {
    private String status;

    public String getStatus() {
        return status;
    }
}
