// Stand-in for the org.mcsoxford.rss RSS reader (not served): the items of a loaded feed.
package org.mcsoxford.rss;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds items only, without the feed's own title, link or description that the library's RSSFeed
 * offers.
 */
public class RSSFeed {
    final List<RSSItem> items = new ArrayList<>();

    public List<RSSItem> getItems() {
        return items;
    }
}
