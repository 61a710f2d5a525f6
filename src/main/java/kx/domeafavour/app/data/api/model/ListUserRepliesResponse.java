/*
 * Pairs a list of replies with its paging data, storing both as given.
 */
package kx.domeafavour.app.data.api.model;

import java.util.List;

public class ListUserRepliesResponse {
    public final List<Reply> replies;
    public final Paging paging;

    public ListUserRepliesResponse(List<Reply> replies, Paging paging) {
        this.replies = replies;
        this.paging = paging;
    }
}
