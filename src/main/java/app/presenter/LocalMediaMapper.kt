/*
 * Maps a picked LocalMedia to the repository upload call for its compressed file, for use in an Rx
 * map step.
 */
package app.presenter

import com.luck.picture.lib.entity.LocalMedia
import io.reactivex.functions.Function
import java.io.File

class LocalMediaMapper<T, R>(private val feedBackPresenter: FeedBackPresenter) : Function<T, R>{
    @Suppress("UNCHECKED_CAST")
    override fun apply(data: T): R {
        val localMedia = data as LocalMedia
        val file = File(localMedia.compressPath)
        // last path segment of the compressed file is used as its name
        val filename = localMedia.compressPath.split(Regex("/")).dropLastWhile { it.isEmpty() }.toTypedArray().let { it[it.size - 1] }
        // The unchecked cast makes R the caller's claim about what uploadFile returns.
        return feedBackPresenter.model.uploadFile(file, filename, "") as R
    }
}
