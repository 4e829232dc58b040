/*
 * Updates one user-profile field through normalService and also inherits the file upload from
 * FileRepository.
 */
package app.data.store

import app.rx2.createIoMainTransformer
import com.pelralia.thesuns.mvp.model.bean.CodeBean
import io.reactivex.Observable
import java.util.HashMap

class UserInfoRepository : FileRepository(){

    fun setUserInfo(typeName: String, typeValue: String): Observable<CodeBean> {
        // The map holds a single entry, so setUserInfo("nickName", "Ann") sends {nickName=Ann},
        // and the result goes through createIoMainTransformer.
        val map = HashMap<String, String>()
        map[typeName] = typeValue
        return normalService.setUserInfo(map).compose(createIoMainTransformer())
    }
}
