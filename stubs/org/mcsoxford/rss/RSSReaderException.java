// Stand-in for the org.mcsoxford.rss RSS reader (not served): a failed fetch or an unreadable feed.
package org.mcsoxford.rss;

public class RSSReaderException extends Exception {
    public RSSReaderException(String message, Throwable cause) {
        super(message, cause);
    }
}
