/*
 * Scopes MIDP record stores to one prefix by naming each store as prefix, '$' and name, and opens,
 * lists and deletes stores through that naming. listStores strips the prefix from every store on
 * the device and keeps only the stores that match. When space runs short, ensureFreeSpace measures
 * free room with a throwaway store. It then deletes this prefix's least recently modified stores
 * one at a time until the request fits.
 */
package app.storage;

import javax.microedition.rms.RecordStore;

public class RecordStoreManager {
    public static final char SEPARATOR = '$';
    public final String prefix;

    public RecordStoreManager(String prefix) {
        this.prefix = prefix;
    }

    /**
     * For prefix "save" and name "slot1" this gives "save$slot1".
     */
    public String buildName(String name) {
        return "" + prefix + SEPARATOR + name;
    }

    /**
     * Splits at the first separator: "save$slot1" yields "slot1", while "other$x" or a name with
     * no separator yields null.
     */
    public String stripPrefix(String fullName) {
        final int separatorIndex = fullName.indexOf(SEPARATOR);
        if (separatorIndex >= 0 && prefix.compareTo(fullName.substring(0, separatorIndex)) == 0) {
            return fullName.substring(separatorIndex + 1, fullName.length());
        }
        return null;
    }

    public RecordStoreWrapper openStore(String name, boolean isCreation) {
        // Names containing the separator are refused, which keeps the split in stripPrefix
        // unambiguous; a failure to open also gives null rather than an exception.
        if (name.indexOf(SEPARATOR) >= 0) {
            return null;
        }

        try {
            return new RecordStoreWrapper(buildName(name), isCreation);
        } catch (Exception e) {
            return null;
        }
    }

    public RecordStoreWrapper openExistingStore(String name) {
        return openStore(name, false);
    }

    public RecordStoreWrapper recreateStore(String name) {
        // The delete result is ignored, so this works whether or not the store already existed.
        deleteStore(name);
        return openStore(name, true);
    }

    public boolean deleteStore(String name) {
        if (name.indexOf(SEPARATOR) >= 0) {
            return false;
        }

        try {
            RecordStore.deleteRecordStore(buildName(name));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public int getStoreCount() {
        return listStores().length;
    }

    public String[] listStores() {
        String[] stores = new String[0];
        String[] allStores = RecordStore.listRecordStores();
        if (allStores != null) {
            for (String store : allStores) {
                final String name = stripPrefix(store);
                if (name != null) {
                    String[] extendedStore = new String[stores.length + 1];
                    System.arraycopy(stores, 0, extendedStore, 0, stores.length);
                    extendedStore[stores.length] = name;
                    stores = extendedStore;
                }
            }
        }
        return stores;
    }

    public static int getFreeSpace() throws Exception {
        // The temporary store is named by two separators and so has an empty prefix; it never
        // appears in listStores for a non-empty prefix.
        final String tempName = "" + SEPARATOR + SEPARATOR;
        final RecordStoreWrapper temp = new RecordStoreWrapper(tempName, true);
        final int freeSpace = temp.store.getSizeAvailable();
        temp.close();
        RecordStore.deleteRecordStore(tempName);
        return freeSpace;
    }

    public boolean deleteOldestStore() {
        final String[] stores = listStores();
        final int count = stores.length;

        if (count <= 0) {
            return false;
        }

        String oldestStore = "";
        long oldestTimestamp = Long.MAX_VALUE;
        for (int i = 0; i < count; ++i) {
            final String store = stores[i];
            // A store that cannot be opened is skipped; a store whose timestamp cannot be read is
            // deleted on the spot.
            RecordStoreWrapper recordStore = openExistingStore(store);
            if (recordStore != null) {
                try {
                    final long timestamp = recordStore.store.getLastModified();
                    if (timestamp < oldestTimestamp) {
                        oldestStore = store;
                        oldestTimestamp = timestamp;
                    }
                    recordStore.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    recordStore.close();
                    deleteStore(store);
                }
            }
        }

        // If the timestamp is still at the sentinel, no store could be opened, so nothing is
        // deleted.
        if (oldestTimestamp != Long.MAX_VALUE) {
            return deleteStore(oldestStore);
        }
        return false;
    }

    public boolean ensureFreeSpace(int requiredSpace) {
        try {
            final int freeSpace = getFreeSpace();
            if (freeSpace >= requiredSpace) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        // Each successful delete removes one store before the retry, so the recursion ends once
        // space suffices or deleteOldestStore finds nothing to delete.
        if (deleteOldestStore()) {
            return ensureFreeSpace(requiredSpace);
        }
        return false;
    }
}
