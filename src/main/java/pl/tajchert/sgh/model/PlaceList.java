package pl.tajchert.sgh.model;

import pl.tajchert.sgh.api.FeedItem;

import java.util.ArrayList;

public class PlaceList {
    public ArrayList<FeedItem> places;
    public PlaceList(ArrayList<FeedItem> places) {
        this.places = places;
    }

}
