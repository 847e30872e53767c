/*
 * Holds whether an action is allowed and an optional message. combine merges two checks, allowing
 * only when both allow.
 */
package me.cyterix.minichests.protection;

public class QueryResult {
    
    private boolean allowed;
    private String message;
    
    public QueryResult(final boolean allowed, final String message) {
        this.allowed = allowed;
        this.message = message;
    }
    
    public static QueryResult emptyResult() {
        // Allowed with a null message, so combining with it leaves the other result's outcome and
        // message unchanged.
        return new QueryResult(true, null);
    }
    
    // The other result's message takes precedence when it has one
    public QueryResult combine(final QueryResult result) {
        final String message = result.getMessage();
        return new QueryResult(this.allowed && result.allowed, (message == null) ? this.message : message);
    }
    
    public boolean isAllowed() {
        return this.allowed;
    }
    
    public String getMessage() {
        return this.message;
    }
}
