/*
 * Plain holder for one entry: a label, an integer duration and text.
 */
package pl.tajchert.sgh.model;

public class FeedItem {
    public String label;
    public int duration;
    public String text;
}
