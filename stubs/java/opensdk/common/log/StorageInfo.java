// Stand-in for a helper of the QQ open SDK (not served), used only by CommonUtils' open-API methods:
// the size and free space of a storage directory.
package opensdk.common.log;

import java.io.File;

public class StorageInfo {
    public File directory;
    public long totalSize;
    public long availableSize;
}
