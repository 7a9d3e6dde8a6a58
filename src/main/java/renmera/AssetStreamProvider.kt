/*
 * Supplies FileCacheReader with streams by passing the file name to CloudConfig.openCloudFile; the
 * context is unused.
 */
package renmera

import android.content.Context
import java.io.InputStream

/**
 * 文件流打开器，委托给 CloudConfig.openCloudFile
 */
object AssetStreamProvider : FileCacheReader.Opener {
    override fun openStream(context: Context, fileName: String): InputStream {
        return CloudConfig.openCloudFile(fileName)
    }
}
