package app.device.util

import android.util.Log
import com.luck.picture.lib.engine.ImageEngine
import com.luck.picture.lib.engine.PictureSelectorEngine
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.pelralia.thesuns.utils.GlideEngine

/**
 * The picture selector's engine that the application hands out: images load through Glide;
 * results of a selection restored after the process was recreated are only logged.
 */
class PictureSelectorEngineImp : PictureSelectorEngine {

    override fun createEngine(): ImageEngine = GlideEngine.createGlideEngine()

    override fun getResultCallbackListener(): OnResultCallbackListener<LocalMedia> =
        object : OnResultCallbackListener<LocalMedia> {
            override fun onResult(result: List<LocalMedia>) {
                Log.i("PictureSelectorEngine", "restored selection: ${result.size}")
            }

            override fun onCancel() {
                Log.i("PictureSelectorEngine", "selection cancelled")
            }
        }
}
