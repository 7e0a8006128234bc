/*
 * Looks up its entry from the table's entry list at position when constructed, rather than on use;
 * index and name are stored as given.
 */
package app.core;

public final class ResourceRef {
    public final ResourceEntry entry;
    public final int index;
    public final String name;

    public ResourceRef(ResourceTable resourceTable, int position, int index, String name) {
        this.entry = (ResourceEntry) resourceTable.entries().get(position);
        this.index = index;
        this.name = name;
    }
}
