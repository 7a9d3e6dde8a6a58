package renmera

/** One media segment of an m3u8 playlist: its url and its length in seconds. */
data class M3u8Piece(val pieceUrl: String, val pieceDuration: Float)
