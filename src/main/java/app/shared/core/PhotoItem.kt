/*
 * Serializable photo id and url, both defaulting to empty strings.
 */
package app.shared.core

import java.io.Serializable

class PhotoItem : Serializable {
    var id: String = ""
    var url: String = ""
}
