/*
 * Collects uploaded file names across several upload responses and submits feedback once a name
 * has arrived for each entry in names.
 */
package app.presenter

import com.pelralia.thesuns.mvp.model.bean.FileBean
import io.reactivex.functions.Consumer

internal class FileUploadConsumer(val presenter: FeedBackPresenter,
                                  val fileNames: ArrayList<String>,
                                  private val names: List<*>,
                                  private val folder: String,
                                  private val fileType: String,
                                  private val extra: String): Consumer<FileBean> {

    private var successFlag: Boolean = false

    override fun accept(responseBean: FileBean?) {
        successFlag = responseBean!!.success
        fileNames.add(responseBean.fileName)
        // With three names, the third response brings the count to 3 and, if that response
        // succeeded, the collected names are joined as a#b#c for submission.
        if (successFlag && fileNames.size == names.size) {
            presenter.submitFeedback(folder, fileType, fileNames.joinToString("#"), extra)
        }
    }

}
