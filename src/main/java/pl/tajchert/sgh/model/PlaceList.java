/*
 * Wraps a list of api-package FeedItem objects, not the model FeedItem; the list is stored as
 * given.
 */
package pl.tajchert.sgh.model;

import pl.tajchert.sgh.api.FeedItem;

import java.util.ArrayList;

public class PlaceList {
    public ArrayList<FeedItem> newsItems;
    public PlaceList(ArrayList<FeedItem> newsItems) {
        this.newsItems = newsItems;
    }

}
