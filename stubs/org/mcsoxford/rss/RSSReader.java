// Stand-in for the org.mcsoxford.rss RSS reader (not served): fetches a URL with OkHttp and reads the
// RSS 2.0 items (title, description, link, content:encoded) with Android's XmlPullParser.
package org.mcsoxford.rss;

import android.net.Uri;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class RSSReader {
    private static final String CONTENT_NS = "http://purl.org/rss/1.0/modules/content/";
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public RSSFeed load(String uri) throws RSSReaderException {
        try (Response response = CLIENT.newCall(new Request.Builder().url(uri).build()).execute()) {
            if (!response.isSuccessful()) {
                throw new RSSReaderException("HTTP " + response.code() + " for " + uri, null);
            }
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(response.body().byteStream(), null);
            RSSFeed feed = new RSSFeed();
            RSSItem item = null;
            for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.END_TAG && "item".equals(parser.getName())) {
                    item = null;
                } else if (event == XmlPullParser.START_TAG) {
                    String name = parser.getNamespace() + parser.getName();
                    if (name.equals("item")) {
                        item = new RSSItem();
                        feed.items.add(item);
                    } else if (item != null && name.equals("title")) {
                        item.title = parser.nextText();
                    } else if (item != null && name.equals("description")) {
                        item.description = parser.nextText();
                    } else if (item != null && name.equals("link")) {
                        item.link = Uri.parse(parser.nextText().trim());
                    } else if (item != null && name.equals(CONTENT_NS + "encoded")) {
                        item.content = parser.nextText();
                    }
                }
            }
            return feed;
        } catch (IOException | XmlPullParserException | IllegalArgumentException e) {
            // Parse errors become RSSReaderException here, whereas the library throws its
            // unchecked RSSFault for them.
            throw new RSSReaderException("Cannot read feed " + uri + ": " + e.getMessage(), e);
        }
    }
}
