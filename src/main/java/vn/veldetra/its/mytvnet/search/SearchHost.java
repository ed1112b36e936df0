/*
 * Implemented by the activity that hosts the search tabs: it supplies the current query, records
 * recent queries, and maps a tab's item type to its data id.
 */
package vn.veldetra.its.mytvnet.search;

public interface SearchHost {
    public byte getIdDataItemList(byte dataItemType);
    public String getSearchQuery();
    public void saveRecentQuery(String query);
}
