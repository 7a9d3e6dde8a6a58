package renmera

/**
 * What saving a collage produced: the full-size picture and, when it could be written, a smaller
 * copy in the image cache that the publish flow shows.
 */
class SaveResult(val filePath: String, val thumbPath: String?)
