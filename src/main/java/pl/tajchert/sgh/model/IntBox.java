/*
 * Mutable wrapper around one int, so a value can be passed around and changed.
 */
package pl.tajchert.sgh.model;

public class IntBox {
    public int value;
    public IntBox(int value) {
        this.value = value;
    }
}
