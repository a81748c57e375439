/*
 * A marker type with no state: only its class carries meaning to whoever receives it.
 */
package pl.tajchert.sgh.model;

public class HideKeyboardEvent {
}
