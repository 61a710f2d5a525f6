/*
 * Pairs a list of users with paging data, both stored as given; toString prints each through its
 * own toString method.
 */
package kx.domeafavour.app.data.api.model;

import java.util.List;

public class ListUsersResponse {
    public final Paging paging;
    public final List<User> users;

    public ListUsersResponse(Paging paging, List<User> users) {
        this.paging = paging;
        this.users = users;
    }

    @Override
    public String toString() {
        return "ListUsersResponse{" +
                "paging=" + paging +
                ", users=" + users +
                '}';
    }
}
