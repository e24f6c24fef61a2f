/*
 * Adds account_name to the inherited keys; Gson also fills superclass fields, so one object
 * carries all four.
 */
package vr.studios.hungryzombie.model;

/**
 * One entry of the app-link reply's result_c section: the keys of result_a and the account name.
 */
public class Result_C extends Result_A {
    private String account_name;

    public String getAccount_name() {
        return account_name;
    }
}
