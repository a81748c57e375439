package pl.tajchert.sgh.model;

public class FeedItem {
    public String label;
    public int number;
    public String text;
}
