/*
 * An i_2 value that also reports its own h_2 key.
 */
package Rb;

public interface g_2 extends i_2 {
    public abstract h_2 getKey();
}
