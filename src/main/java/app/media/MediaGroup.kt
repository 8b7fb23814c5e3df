/*
 * A media group whose first cover, count and item list are mirrored in LiveData for observers.
 */
package app.media

import androidx.lifecycle.MutableLiveData

class MediaGroup(
    val id: String,
    val medias: MutableList<AbsMediaBean>
) {
    var firstDuration: String = medias.firstOrNull()?.duration.orEmpty()
    var firstCover: String = medias.firstOrNull()?.cover.orEmpty()
    var count: Int = medias.size

    var countLive: MutableLiveData<Int> = MutableLiveData(count)
    val mediasLive: MutableLiveData<List<AbsMediaBean>> = MutableLiveData(medias.toList())
    val coverLive: MutableLiveData<String> = MutableLiveData(firstCover)
    fun mergeFrom(other: MediaGroup) {
        // Adds only items not already held by equals, but duplicates within other are all added.
        // postValue delivers the new values on the main thread.
        medias.addAll(other.medias.filter { it !in medias })
        count = medias.size

        // The cover changes only if the group was empty before the merge.
        val newCover = medias.firstOrNull()?.cover.orEmpty()
        if (newCover != firstCover) {
            firstCover = newCover
            coverLive.postValue(newCover)
        }

        countLive.postValue(count)
        mediasLive.postValue(medias.toList())
    }
}
