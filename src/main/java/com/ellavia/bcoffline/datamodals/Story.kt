package com.ellavia.bcoffline.datamodals

import java.io.Serializable

/**
 * Saves the story data
 *
 * Used to store the story information
 *
 * @property id             Story id
 * @property name           Story name
 * @property cat_id         Story's category id
 * @property details        Story details, nullable
 * @property isFav          whether the story is a favourite
 * @property isRead         whether the story has been read
 * @property isBookmarked   whether the story is bookmarked
 */


class Story : Serializable{
    /**
     * Defaults of -1 and false mark a story not yet filled in; name has no default and throws if
     * read before it is set.
     */
    var id: Int = -1
    lateinit var name: String
    var cat_id: Int = -1
    var details: String? = null
    var isFav: Boolean = false
    var isRead: Boolean = false
    var isBookmarked: Boolean = false
}
