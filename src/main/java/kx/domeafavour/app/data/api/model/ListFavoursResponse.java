/*
 * Holds a favour listing made up of a favours list, a clusters list, a clustered flag, a total
 * entry count, paging data and an accessed string, each stored as given with no copying or checks.
 * toString prints the nested lists through their own toString methods, so a large listing produces
 * a long string.
 */
package kx.domeafavour.app.data.api.model;

import java.util.List;

public class ListFavoursResponse {
    public final String accessed;
    public final boolean clustered;
    public final int totalEntries;
    public final List<Favour> favours;
    public final List<Cluster> clusters;
    public final Paging paging;

    public ListFavoursResponse(String accessed, boolean clustered, int totalEntries,
                               List<Favour> favours, List<Cluster> clusters, Paging paging) {
        this.accessed = accessed;
        this.clustered = clustered;
        this.totalEntries = totalEntries;
        this.favours = favours;
        this.clusters = clusters;
        this.paging = paging;
    }

    @Override
    public String toString() {
        return "ListFavoursResponse{" +
                "accessed='" + accessed + '\'' +
                ", clustered=" + clustered +
                ", totalEntries=" + totalEntries +
                ", favours=" + favours +
                ", clusters=" + clusters +
                ", paging=" + paging +
                '}';
    }
}
