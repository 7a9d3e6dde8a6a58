package renmera

/** The segments of an m3u8 playlist in play order. */
class M3u8PieceList(val pieces: List<M3u8Piece>) {
    /** The playlist's length in seconds. */
    val totalDuration: Float
        get() = pieces.fold(0f) { sum, piece -> sum + piece.pieceDuration }
}
