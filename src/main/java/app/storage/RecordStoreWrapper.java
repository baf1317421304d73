/*
 * Keeps named values inside one open MIDP record store, with at most one record per name. Each
 * record holds a length byte, then the name in UTF-8, then the value bytes; NameFilter picks
 * records out by decoding that header. writeBytes deletes any record with the same name before
 * adding the new one. The typed read and write methods convert ints, booleans and strings to and
 * from those value bytes.
 */
package app.storage;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordFilter;
import javax.microedition.rms.RecordStore;

public class RecordStoreWrapper {
    public final RecordStore store;

    public RecordStoreWrapper(String name, boolean isCreation) throws Exception {
        this.store = RecordStore.openRecordStore(name, isCreation);
    }

    public void close() {
        try {
            store.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public byte[] readBytes(String name) throws Exception {
        RecordEnumeration enumeration = null;
        try {
            enumeration = store.enumerateRecords(new NameFilter(name), null, false);

            final int count = enumeration.numRecords();
            if (count > 0) {
                byte[] recordData = store.getRecord(enumeration.nextRecordId());

                // Skips the header: with a 5-byte name in a 10-byte record, the value is the last
                // 4 bytes, starting at offset 6.
                final int nameLength = recordData[0] & 0xff;

                byte[] valueBytes = new byte[recordData.length - 1 - nameLength];
                System.arraycopy(recordData, 1 + nameLength, valueBytes, 0, valueBytes.length);

                return valueBytes;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (enumeration != null) {
                enumeration.destroy();
            }
        }
        // Reached when no record matches or when any step above failed, so callers cannot tell a
        // missing value from a read error.
        throw new Exception();
    }

    public String readString(String name) throws Exception {
        final byte[] bytes = readBytes(name);
        return new String(bytes, "UTF-8");
    }

    public int readInt(String name) throws Exception {
        final byte[] bytes = readBytes(name);

        // Little-endian: the bytes 04 03 02 01 give 0x01020304. The masks stop the sign extension
        // of each promoted byte from spilling into the higher bits.
        return (bytes[0] & 0xff)
                | ((bytes[1] << 8) & 0xff00)
                | ((bytes[2] << 16) & 0xff0000)
                | ((bytes[3] << 24) & 0xff000000);
    }

    public boolean readBoolean(String name) throws Exception {
        // Any non-zero first byte reads as true.
        return readBytes(name)[0] != 0;
    }

    public boolean writeBytes(String name, byte[] data) {
        deleteByName(name);

        try {
            final byte[] nameBytes = name.getBytes("UTF-8");
            // The length byte holds only the low 8 bits, so a name must encode to at most 255
            // UTF-8 bytes for the header to describe it.
            final int nameLength = nameBytes.length & 0xff; // 1 byte

            byte[] writeData = new byte[1 + nameLength + data.length];
            writeData[0] = (byte) nameLength;
            System.arraycopy(nameBytes, 0, writeData, 1, nameLength);
            System.arraycopy(data, 0, writeData, 1 + nameLength, data.length);

            // Refuses the write when the whole record would not fit in the store's remaining
            // space.
            if (writeData.length > store.getSizeAvailable()) {
                return false;
            }

            store.addRecord(writeData, 0, writeData.length);

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean writeString(String name, String value) {
        try {
            return writeBytes(name, value.getBytes("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean writeInt(String name, int value) {
        final byte[] bytes = new byte[4];

        // Low byte first, matching the order in which readInt reassembles the value.
        bytes[0] = (byte) value;
        bytes[1] = (byte) (value >> 8);
        bytes[2] = (byte) (value >> 16);
        bytes[3] = (byte) (value >> 24);

        return writeBytes(name, bytes);
    }

    public boolean writeBoolean(String name, boolean value) {
        final byte[] bytes = new byte[1];
        bytes[0] = value ? (byte) 1 : (byte) 0;
        return writeBytes(name, bytes);
    }

    public boolean deleteByName(String name) {
        RecordEnumeration enumeration = null;
        try {
            enumeration = store.enumerateRecords(new NameFilter(name), null, false);

            final int count = enumeration.numRecords();
            // Returns false when no record carries the name; writeBytes ignores this result.
            if (count <= 0) {
                return false;
            }

            for (int i = 0; i < count; ++i) {
                store.deleteRecord(enumeration.nextRecordId());
            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (enumeration != null) {
                enumeration.destroy();
            }
        }

        return false;
    }

    protected class NameFilter implements RecordFilter {
        private final String recordName;
        /**
         * Once one record has matched, every later record is rejected, so an enumeration built
         * with this filter holds at most one record.
         */
        private boolean matched = false;

        public NameFilter(String recordName) {
            this.recordName = recordName;
        }

        /**
         * Decodes the name from the record header and compares it exactly; a header that fails to
         * decode counts as no match.
         */
        public boolean matches(byte[] recordData) {
            if (matched) {
                return false;
            }

            final int nameLength = recordData[0] & 0xff;
            String storeName;
            try {
                storeName = new String(recordData, 1, nameLength, "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }

            matched = recordName.equals(storeName);
            return matched;
        }
    }
}
