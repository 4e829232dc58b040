/*
 * Copies an ad response's status, display seconds, click type and link into the shared AdHost,
 * then downloads the ad image into the app's downloads folder under lexy/img when an image name is
 * present.
 */
package app.presenter

import android.os.Environment
import app.device.util.PhoneUtil
import com.pelralia.thesuns.mvp.model.bean.AdBean
import java.io.File
import io.reactivex.functions.Consumer

class AdConsumer<T>(private val host: AdHost) : Consumer<T> {

    override fun accept(t: T) {
        // Any element that is not an AdBean fails this cast with a ClassCastException.
        val ad = t as AdBean
        val status = ad.data.status
        host.adStatus = status
        val time = ad.data.second
        host.adTime = time
        val clickType = ad.data.clickType
        host.adType = clickType
        val topUrl = ad.data.url ?: ""
        host.adUrl = topUrl
        val imageUrl = ad.data.imageName ?: ""
        if (imageUrl.isNotEmpty()) {
            val originUrl = PhoneUtil.getImageUrl(imageUrl)
            val target = "${host.context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)?.path}${File.separator}lexy/img"
            host.downloader.download(originUrl, target, imageUrl)
        }
    }

}
