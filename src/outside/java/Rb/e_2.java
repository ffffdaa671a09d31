/*
 * Single h_2 implementation, shared through the static instance a.
 */
package Rb;

public final class e_2 implements h_2 {
    public static final e_2 a = new e_2();
}
