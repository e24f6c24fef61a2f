package vr.studios.hungryzombie.model;

/**
 * One entry of the app-link reply's result_b section, with the same keys as result_a.
 */
public class Result_B extends Result_A {
}
