package renmera

/**
 * Where an m3u8 download stands: the piece url being fetched, the file it goes to, the bytes
 * written so far, and the piece index out of the total.
 */
data class M3u8DownloadState(
    val downloadingUrl: String,
    val downloadPath: String,
    val downloadedByte: Long,
    val currentIndex: Int,
    val totalPieceNum: Int,
)
