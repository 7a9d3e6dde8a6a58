/*
 * Resolves asset file names for CompressedAssetLoader by delegating to FileStore.locate with the
 * given context.
 */
package renmera

import android.content.Context
import java.io.File

/**
 * 文件定位器提供类，委托给 FileStore 的 locate 方法
 */
object FileLocatorProvider : CompressedAssetLoader.AssetFileResolver {
    override fun resolveFile(context: Context, fileName: String): File {
        return FileStore.locate(context, fileName)
    }
}
