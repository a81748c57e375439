// Stand-in for the org.mcsoxford.rss RSS reader (not served): one feed item.
package org.mcsoxford.rss;

import android.net.Uri;

/**
 * No pubDate, thumbnails or categories are kept, unlike the library's RSSItem.
 */
public class RSSItem {
    String title;
    String description;
    Uri link;
    String content;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public Uri getLink() {
        return link;
    }

    public String getContent() {
        return content;
    }
}
