/*
 * FilenameFilter that accepts a name only when it starts with the prefix given to the constructor.
 */
package unnamed;

import java.io.File;
import java.io.FilenameFilter;

public final class PrefixFilenameFilter implements FilenameFilter {
    public final String prefix;

    public PrefixFilenameFilter(String str) {
        this.prefix = str;
    }

    @Override // java.io.FilenameFilter
    public boolean accept(File directory, String filename) {
        return filename.startsWith(this.prefix);
    }
}
