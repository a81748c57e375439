/*
 * Realm-stored feed source: url, name and source as Strings plus a subscribed flag, each with a
 * getter and setter. SchemaMigration indexes the three String columns and makes subscribed a
 * non-nullable BOOLEAN column.
 */
package pl.tajchert.sgh.model2;

import io.realm.RealmObject;

public class Feed extends RealmObject {
    /**
     * A primitive boolean, so a new Feed starts unsubscribed (false).
     */
    private boolean subscribed;
    private String url;
    private String name;
    private String source;

    public boolean isSubscribed() {
        return subscribed;
    }

    public void setSubscribed(boolean subscribed) {
        this.subscribed = subscribed;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
