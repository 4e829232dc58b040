/*
 * Builds the stream for fetching update information for a given version.
 */
package com.pelralia.thesuns.mvp.model.bean

import app.mvp.ServiceContainer
import app.rx2.IoMainTransformer
import io.reactivex.Observable

class UpdateModel : ServiceContainer() {
    fun updateVersion(version: String): Observable<UpdateBean> {
        // Sends the version with a fixed second argument "2", then composes IoMainTransformer onto
        // the result.
        return myService.updateVersion(version, "2").compose(IoMainTransformer())
    }


}
