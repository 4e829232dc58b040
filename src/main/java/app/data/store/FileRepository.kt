/*
 * Uploads one local file as a multipart image through the inherited normalService and returns a
 * FileBean stream.
 */
package app.data.store

import app.mvp.ServiceContainer
import app.rx2.IoMainTransformer
import com.pelralia.thesuns.mvp.model.bean.FileBean
import io.reactivex.Observable
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import java.io.File

open class FileRepository : ServiceContainer() {

    fun uploadFile(file: File, fileName: String, oldFileName: String): Observable<FileBean> {
        val postFile: okhttp3.RequestBody = file.asRequestBody("image/*".toMediaTypeOrNull())
        // The form field is named "file", and the server sees fileName rather than the file's name
        // on disk.
        val part = MultipartBody.Part.createFormData("file", fileName, postFile)

        // oldFileName travels as a separate argument to postFile, and IoMainTransformer is
        // composed onto the result.
        return normalService.postFile(part, oldFileName).compose(IoMainTransformer());

    }


}
