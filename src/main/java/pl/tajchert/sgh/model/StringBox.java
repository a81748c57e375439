/*
 * Mutable wrapper around one String, so a value can be passed around and changed.
 */
package pl.tajchert.sgh.model;

public class StringBox {
    public String value;
    public StringBox(String value) {
        this.value = value;
    }
}
