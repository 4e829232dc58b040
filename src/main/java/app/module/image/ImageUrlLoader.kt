package app.module.image

import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import com.bumptech.glide.load.model.stream.BaseGlideUrlLoader
import common.ext.android.toImageUrl
import java.io.InputStream

/**
 * Lets Glide load a String that is an image's name on the image server as well as a full address:
 * a name is turned into the server's address of that image.
 */
class ImageUrlLoader(concreteLoader: ModelLoader<GlideUrl, InputStream>) : BaseGlideUrlLoader<String>(concreteLoader) {

    override fun handles(model: String): Boolean = model.isNotBlank()

    override fun getUrl(model: String, width: Int, height: Int, options: Options): String =
            if (model.startsWith("http://") || model.startsWith("https://")) model else model.toImageUrl()

    class Factory : ModelLoaderFactory<String, InputStream> {

        override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<String, InputStream> =
                ImageUrlLoader(multiFactory.build(GlideUrl::class.java, InputStream::class.java))

        override fun teardown() {}
    }
}
