/*
 * Value object pairing a file with a paste type, where FileMenuListener uses 1 for copy and 2 for
 * cut.
 */
package clipboard;

import java.io.File;

import kotlin.jvm.internal.Intrinsics;

public final class PasteItem {
    public final File item;
    public final int type;

    public PasteItem(File item, int type) {
        this.item = item;
        this.type = type;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PasteItem)) {
            return false;
        }
        PasteItem other = (PasteItem) obj;
        File file = this.item;
        File otherFile = other.item;
        // Equal items need both the same file and the same type.
        if (!Intrinsics.areEqual(file, otherFile)) {
            return false;
        }
        return this.type == other.type;
    }

    public final int hashCode() {
        // Matches equals. For example, a file hash of 10 and type 2 give 10*31+2 = 312.
        return (this.item.hashCode() * 31) + this.type;
    }

    public final String toString() {
        return "PasteItem(item=" + this.item + ", type=" + this.type + ")";
    }
}
