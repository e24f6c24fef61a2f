/*
 * Read-only entry filled by Gson from keys that match its field names. Result_B and Result_C
 * extend it, so a change to a field here changes all three sections.
 */
package vr.studios.hungryzombie.model;

/**
 * One entry of the app-link reply's result_a section. icon is a file name under the backend's images
 * path, or empty for none.
 */
public class Result_A {
    private String icon;
    private String application_name;
    private String application_link;

    public String getIcon() {
        return icon;
    }

    public String getApplication_name() {
        return application_name;
    }

    public String getApplication_link() {
        return application_link;
    }
}
