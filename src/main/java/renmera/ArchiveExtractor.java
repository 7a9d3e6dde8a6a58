/*
 * Unpacks a 7z archive into a folder beside it, named after the archive without its last
 * extension, and creates that folder first when it is missing. It can also check whether an
 * unpacked folder holds the three face resource files. The extraction result goes to an
 * ExtractCallback, so neither success nor failure reaches the caller.
 */
package renmera;

import android.text.TextUtils;

import com.hzy.lib7z.IExtractCallback;
import com.hzy.lib7z.Z7Extractor;

import java.io.File;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class ArchiveExtractor {
  public static final ArchiveExtractor INSTANCE = new ArchiveExtractor();

  public final void extractArchive(String filePath) {
    Intrinsics.checkNotNullParameter(filePath, "filePath");
    // The output folder is worked out and created before extraction starts; for /data/a/pack.7z it
    // is /data/a/pack.
    Z7Extractor.extract7z(filePath, this.getExtractDir(filePath).getAbsolutePath(), (IExtractCallback)(new ExtractCallback()), false, true);
  }

  public final File getExtractDir(String filePath) {
    Intrinsics.checkNotNullParameter(filePath, "filePath");
    File target = new File(filePath);
    File unzipDir = new File(target.getParent(), this.stripExtension(target));
    if (!unzipDir.exists()) {
      unzipDir.mkdirs();
    }

    return unzipDir;
  }

  /**
   * Expects the path of an already unpacked folder, not the archive, and returns true only when
   * all three faceres files exist.
   */
  public final boolean isFaceResourceReady(String filePath) {
    Intrinsics.checkNotNullParameter(filePath, "filePath");
    File extractDir = new File(filePath);
    File faceShowFile = new File(extractDir, "faceres/face_show.webp");
    File faceBgFile = new File(extractDir, "faceres/face_bg.webp");
    File faceInfoFile = new File(extractDir, "faceres/face_info.json");
    return faceShowFile.exists() && faceBgFile.exists() && faceInfoFile.exists();
  }

  private final String stripExtension(File file) {
    String fileName = file.getName();
    String baseName;
    if (TextUtils.isEmpty((CharSequence)fileName)) {
      baseName = fileName;
      Intrinsics.checkNotNullExpressionValue(baseName, "{\n            fileName\n        }");
    } else {
      Intrinsics.checkNotNullExpressionValue(fileName, "fileName");
      // Searches backwards for the last dot, so only the final extension is cut: pack.v2.7z gives
      // pack.v2, and a name with no dot is kept whole.
      int dotIndex = StringsKt.lastIndexOf((CharSequence)fileName, ".", StringsKt.getLastIndex((CharSequence)fileName), false);
      // 没有扩展名时保留原文件名
      baseName = dotIndex >= 0 ? fileName.substring(0, dotIndex) : fileName;
      Intrinsics.checkNotNullExpressionValue(baseName, "(this as java.lang.Strin…ing(startIndex, endIndex)");
    }

    return baseName;
  }

  private ArchiveExtractor() {
  }
}
