package app.cache2

import java.io.File
import java.io.IOException

object DirectoryUtils {
    fun ensureDirectory(dir: File): File {
        // A plain file at the path is deleted and replaced by a directory; failing either step
        // throws IOException.
        if (dir.exists()) {
            // if file exists but it is not a directory, try to delete and recreate the dir
            if (!dir.isDirectory && (!dir.delete() || !dir.mkdir())) {
                throw IOException("Not able to create " + dir)
            }
        } else if (!dir.mkdir() && !dir.exists()) { // if it exists it should be fine
            throw IOException("Not able to create " + dir)
        }
        return dir
    }

    fun ensureSubdirectory(parentDir: File, dirName: String): File = ensureDirectory(File(parentDir, dirName))
}
