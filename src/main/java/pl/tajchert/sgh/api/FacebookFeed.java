/*
 * Gson model of a page feed response: the data array becomes FeedPost objects with message,
 * picture and a nested likes summary. Posts compare equal by id alone, so collections of them can
 * drop duplicates fetched more than once.
 */
package pl.tajchert.sgh.api;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class FacebookFeed {
    /**
     * Maps the JSON data array; the list starts empty, so it is not null unless the JSON sets data
     * to null.
     */
    @SerializedName("data")
    public List<FeedPost> posts = new ArrayList<>();

    /**
     * Returns null for null input.
     */
    public static FacebookFeed fromJson(String jsonString) {
        if(jsonString == null) {
            return null;
        }
        Gson gson = new Gson();
        return gson.fromJson(jsonString, FacebookFeed.class);
    }

    /**
     * FeedPost object, used for parsing JSON
     * */
    public class FeedPost {
        @SerializedName("created_time")
        @Expose
        public String createdTime;
        public Calendar createdAt;
        @SerializedName("message")
        @Expose
        public String message;
        @SerializedName("id")
        @Expose
        public String postId;
        @SerializedName("likes")
        @Expose
        public Likes likes;
        @SerializedName("full_picture")
        @Expose
        public String fullPicture;

        /**
         * Two posts with the same postId are equal whatever their message or likes, and hashCode
         * agrees, so hash-based collections keep one post per id.
         */
        @Override
        public boolean equals(Object o) {
            if(o instanceof FeedPost) {
                return postId.equals(((FeedPost) o).postId);
            } else {
                return false;
            }
        }

        @Override
        public int hashCode() {
            return postId.hashCode();
        }
    }


    public class Likes {
        @SerializedName("summary")
        @Expose
        public Summary summary;
    }

    public class Summary {
        /**
         * Boxed, so a missing total_count stays null instead of reading as 0.
         */
        @SerializedName("total_count")
        @Expose
        public Long totalCount;
    }
}
