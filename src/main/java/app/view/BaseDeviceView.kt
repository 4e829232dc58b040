package app.view

import app.mvp.MvpView
import java.sql.SQLException

/**
 * @Des:                             基础控制View
 */
interface BaseDeviceView : MvpView{
    /**
     * Shared by every device view, so adding a member here breaks all of their implementers;
     * onSaved does nothing unless the view overrides it.
     */
    fun onSaved() {}
    fun onToggle(deviceId: String, flag: Boolean)
    /**
     * Declared to throw SQLException, so Java callers must catch it.
     */
    @Throws(SQLException::class)
    fun saveValue(deviceId: String, value: Int)
}
