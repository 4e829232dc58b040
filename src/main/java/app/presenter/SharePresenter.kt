/*
 * Loads share data for a ShareListView through PlainRepo's service. Each call subscribes on the io
 * scheduler, delivers on the Android main thread and registers its subscription with
 * addDisposable. Two calls take an id and pass the raw response to showShareCode. Two others fetch
 * shared-device records and group them by user name into ShareBean entries, each holding that
 * user's devices, before handing the list to showShares or showSharesCache. Every request first
 * calls showEmpty and every outcome calls hideLoading; failures report an ApiException's code or
 * -1 with an empty message.
 */
package app.presenter

import app.data.store.PlainRepo
import app.module.choose.ApiException
import app.mvp.BasePresenter
import app.view.ShareListView
import com.pelralia.thesuns.mvp.model.bean.ShareBean
import com.pelralia.thesuns.mvp.model.bean.ShareManageBean
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

class SharePresenter : BasePresenter<ShareListView>() {

    /**
     * The model binding is lazy, so the PlainRepo singleton is only built when shareModel
     * is first read.
     */
    override val kodein: Kodein = Kodein.lazy {
        bind<PlainRepo>() with singleton { PlainRepo() }
    }

    /**
     * This is resolved from the kodein container above on first access, so the same PlainRepo
     * singleton serves every request of this presenter.
     */
    private val shareModel: PlainRepo by instance()

    /**
     * Calls deleteShareDeviceLegacy with id and shows the response through showShareCode. With no
     * view attached the view calls are skipped, but the request still runs.
     */
    fun requestShareCode(id: String) {
        view?.showEmpty()
        addDisposable(shareModel.myService.deleteShareDeviceLegacy(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    it.let {
                        view?.run {
                            hideLoading()
                            showShareCode(it)
                        }
                    }
                }, {
                    // An ApiException's server code is shown as is; any other throwable is
                    // reported as -1.
                    it.let {
                        view?.run {
                            hideLoading()
                            when (it) {
                                is ApiException -> {
                                    showError("", it.code)
                                }
                                else -> {
                                    showError("", -1)
                                }
                            }
                        }
                    }
                })
        )
    }

    /**
     * Follows the same flow as requestShareCode but calls deleteSharedDevice, and reports success
     * through the same showShareCode callback.
     */
    fun requestShareCodeDetail(id: String) {
        view?.showEmpty()
        addDisposable(shareModel.myService.deleteSharedDevice(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    it.let {
                        view?.run {
                            hideLoading()
                            showShareCode(it)
                        }
                    }
                }, {
                    it.let {
                        view?.run {
                            hideLoading()
                            when (it) {
                                is ApiException -> {
                                    showError("", it.code)
                                }
                                else -> {
                                    showError("", -1)
                                }
                            }
                        }
                    }
                })
        )
    }

    // returns the index of the last entry with the given user name, or -1
    fun indexOfUser(userName: String, list: List<ShareBean>): Int {
        // The scan covers the whole list without stopping at a match, so names [a, b, a] searched
        // for "a" give 2, and an empty list gives -1. In the grouping below each name is added
        // only once, so the last match is the only one.
        var result = -1
        list.forEachIndexed { index, shareBean ->
            shareBean.let {
                if (userName == it.userName) {
                    result = index
                }
            }
        }
        return result
    }

    /**
     * Groups the records from getReceivedDevices by shareUser's name. For example, records (alice,
     * oven), (bob, fryer), (alice, steamer) become two ShareBeans in order of first appearance:
     * alice with [oven, steamer] and bob with [fryer]. Each lookup scans resultList, so the cost
     * grows with the number of records times the number of distinct users.
     */
    fun loadSharedDevicesByShareUser() {
        view?.showEmpty()
        addDisposable(shareModel.myService.getReceivedDevices()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ ms: ShareManageBean ->
                    view?.run {
                        hideLoading()
                        val resultList = arrayListOf<ShareBean>()
                        ms.data.forEach {
                            val userName = it.shareUser.userName
                            // nickName falls back to userName when it is absent.
                            val nickName = it.shareUser.nickName ?: userName
                            val deviceName = it.deviceName
                            // device is used first, and tslDevice only when device is null. If
                            // both are null, the !! throws and RxJava sends that exception to the
                            // error lambda below, after hideLoading has already run.
                            it.realDevice = if (it.device == null) {
                                it.tslDevice!!
                            } else {
                                it.device!!
                            }
                            val deviceImg = it.realDevice.imageName ?: ""
                            val lastConnectTime = it.timestamp
                            val deviceId = it.id
                            // productTag defaults to 1 when absent. Tag 3 forces menuType 1;
                            // otherwise menuTagId is used, or 0. For example, tag 3 with menuTagId
                            // 7 gives 1, tag 2 with 7 gives 7, and tag 2 with no menuTagId gives
                            // 0.
                            val productTag = it.productTag ?: 1
                            val menuTagId =
                                    if (productTag == 3) 1
                                    else it.menuTagId ?: 0
                            // A negative index means this user has no entry yet, so a new
                            // ShareBean is started with this device as its only item.
                            val index = indexOfUser(userName, resultList)
                            if (index < 0) {
                                val deviceList = arrayListOf<ShareBean.DeviceBean>()
                                deviceList.add(
                                        ShareBean.DeviceBean(
                                                deviceName = deviceName,
                                                imageName = deviceImg,
                                                time = lastConnectTime,
                                                id = deviceId,
                                                menuType = menuTagId
                                        )
                                )
                                resultList.add(
                                        ShareBean(
                                                userName = userName,
                                                nickName = nickName,
                                                deviceList = deviceList
                                        )
                                )
                            } else {
                                // The existing bean's deviceList is extended in place, so the
                                // device joins that user's entry in the order the records arrive.
                                val shareBean = resultList[index]
                                val deviceList = shareBean.deviceList
                                deviceList.add(
                                        ShareBean.DeviceBean(
                                                deviceName = deviceName,
                                                imageName = deviceImg,
                                                time = lastConnectTime,
                                                id = deviceId,
                                                menuType = menuTagId
                                        )
                                )
                                shareBean.deviceList = deviceList
                                resultList[index] = shareBean
                            }
                        }
                        // Called once with the whole grouped list, which is empty when ms.data is
                        // empty.
                        showShares(resultList)
                    }
                }, {
                    it.let {
                        view?.run {
                            hideLoading()
                            when (it) {
                                is ApiException -> {
                                    showError("", it.code)
                                }
                                else -> {
                                    showError("", -1)
                                }
                            }
                        }
                    }
                })
        )
    }

    /**
     * Uses the same grouping as loadSharedDevicesByShareUser, but reads records from
     * getSharedDevices, keys them by it.user instead of it.shareUser, and delivers them to
     * showSharesCache.
     */
    fun loadSharedDevices() {
        view?.showEmpty()
        addDisposable(shareModel.myService.getSharedDevices()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ ms: ShareManageBean ->
                    view?.run {
                        hideLoading()
                        val resultList = arrayListOf<ShareBean>()
                        ms.data.forEach {
                            val userName = it.user.userName
                            val nickName = it.user.nickName ?: userName
                            val deviceName = it.deviceName
                            // The same device fallback applies: device first, tslDevice only when
                            // device is null, and the !! throws if both are null.
                            it.realDevice = if (it.device == null) {
                                it.tslDevice!!
                            } else {
                                it.device!!
                            }
                            val deviceImg = it.realDevice.imageName ?: ""
                            val lastConnectTime = it.timestamp
                            // Here the lookup runs before the id and menu fields are read; it
                            // depends only on userName, so the order does not change the result.
                            val index = indexOfUser(userName, resultList)
                            val deviceId = it.id
                            val productTag = it.productTag ?: 1
                            val menuTagId =
                                    if (productTag == 3) 1
                                    else it.menuTagId ?: 0
                            if (index < 0) {
                                val deviceList = arrayListOf<ShareBean.DeviceBean>()
                                deviceList.add(
                                        ShareBean.DeviceBean(
                                                deviceName = deviceName,
                                                imageName = deviceImg,
                                                time = lastConnectTime,
                                                id = deviceId,
                                                menuType = menuTagId
                                        )
                                )
                                resultList.add(
                                        ShareBean(
                                                userName = userName,
                                                nickName = nickName,
                                                deviceList = deviceList
                                        )
                                )
                            } else {
                                val shareBean = resultList[index]
                                val deviceList = shareBean.deviceList
                                deviceList.add(
                                        ShareBean.DeviceBean(
                                                deviceName = deviceName,
                                                imageName = deviceImg,
                                                time = lastConnectTime,
                                                id = deviceId,
                                                menuType = menuTagId
                                        )
                                )
                                shareBean.deviceList = deviceList
                                resultList[index] = shareBean
                            }
                        }
                        // showSharesCache receives the grouped list, not the raw records.
                        showSharesCache(resultList)
                    }
                }, {
                    it.let {
                        view?.run {
                            hideLoading()
                            when (it) {
                                is ApiException -> {
                                    showError("", it.code)
                                }
                                else -> {
                                    showError("", -1)
                                }
                            }
                        }
                    }
                })
        )
    }

}
