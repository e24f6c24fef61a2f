/*
 * Reply holder filled by Gson: each field takes the JSON key of the same name by reflection, so
 * renaming a field breaks the mapping. There are no setters, and a key missing from the reply
 * leaves its getter returning null.
 */
package vr.studios.hungryzombie.model;

import java.util.List;

/**
 * Holder for an app-link reply: a status string and the three sections of entries.
 */
public class ExitScreenResponse {
    private String status;
    private List<Result_A> result_a;
    private List<Result_B> result_b;
    private List<Result_C> result_c;

    public String getStatus() {
        return status;
    }

    public List<Result_A> getResult_a() {
        return result_a;
    }

    public List<Result_B> getResult_b() {
        return result_b;
    }

    public List<Result_C> getResult_c() {
        return result_c;
    }
}
