/*
 * Adds one remote call on top of MenuCodeRepository: switching a single course for a device and
 * menu, always passing true as the third argument.
 */
package app.data.store.menu

import app.rx2.IoMainTransformer
import com.pelralia.thesuns.mvp.model.bean.CodeBean
import io.reactivex.Observable

open class MenuCourseRepository : MenuCodeRepository() {
    /**
     * changeSingleCourse 切换单个课纲
     * @param deviceId 设备id
     * @param menuId 菜单id
     */
    fun changeSingleCourse(deviceId: String, menuId: String): Observable<CodeBean> {
        return myService.setOneCloudStatus(deviceId, menuId, true)
                .compose(IoMainTransformer())
    }
}
