/*
 * Holds three values, an interstitial string, a boolean status and an is_approve string, behind
 * plain getters and setters, with no parsing or checks of its own.
 */
package vr.studios.hungryzombie.model;

public class ExitStatusResponse {
    private String interstitial;
    private boolean status;
    private String is_approve;

    public String getInterstitial() {
        return interstitial;
    }

    public void setInterstitial(String interstitial) {
        this.interstitial = interstitial;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public String getIs_approve() {
        return is_approve;
    }

    public void setIs_approve(String is_approve) {
        this.is_approve = is_approve;
    }

}
