package pl.tajchert.sgh.model2;

import io.realm.RealmObject;

/**
 * The seen state of one news item, kept under stored column names: FeedFetchTask puts the item's
 * link in userId, its title in token, the title's hash in attempts, whether it was seen in loggedIn
 * and when it was marked seen in expiresAt. Nothing in this class checks or updates them; callers
 * own those rules.
 */
public class Session extends RealmObject {
    private String token;
    private int attempts;
    private boolean loggedIn;
    private long expiresAt;
    private String userId;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getAttempts() {
        return attempts;
    }

    public void setAttempts(int attempts) {
        this.attempts = attempts;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public long getExpiresAt() {
        return expiresAt;
    }

    public void setExpiresAt(long expiresAt) {
        this.expiresAt = expiresAt;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
