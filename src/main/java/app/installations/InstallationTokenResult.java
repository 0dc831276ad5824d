/*
 * Holds a token with its expiration and creation timestamps as an immutable value, with equality,
 * hashing and a string form that all use the three fields. Two results with the same token and
 * timestamps compare equal and hash alike, so they can serve as map keys or be compared after a
 * refresh.
 */
package app.installations;

public final class InstallationTokenResult {
    public final String token;
    public final long expirationTimestamp;
    public final long creationTimestamp;

    public InstallationTokenResult(String token, long expirationTimestamp, long creationTimestamp) {
        this.token = token;
        this.expirationTimestamp = expirationTimestamp;
        this.creationTimestamp = creationTimestamp;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof InstallationTokenResult) {
            InstallationTokenResult installationTokenResult = (InstallationTokenResult) obj;
            // The token is dereferenced here and in hashCode, so a null token makes both methods
            // throw NullPointerException.
            if (token.equals(installationTokenResult.token) && expirationTimestamp == installationTokenResult.expirationTimestamp && creationTimestamp == installationTokenResult.creationTimestamp) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        long expiration = expirationTimestamp;
        long creation = creationTimestamp;
        // Each long is folded to an int by XOR-ing its high and low 32 bits, for example
        // 0x1_00000002 gives 1 ^ 2 = 3, and the three parts are chained with the multiplier
        // 1000003.
        return (((((token.hashCode() ^ 1000003) * 1000003) ^ ((int) (expiration ^ (expiration >>> 32)))) * 1000003) ^ ((int) ((creation >>> 32) ^ creation)));
    }

    @Override
    public final String toString() {
        return "InstallationTokenResult{token=" + token + ", tokenExpirationTimestamp=" + expirationTimestamp + ", tokenCreationTimestamp=" + creationTimestamp + "}";
    }
}
