/*
 * Drives the standard cooking screen by routing each button click through small listener classes
 * to one shared DeviceCookPresenter. The clicks open the menu list, close the host activity,
 * refresh or reset the device, or send a property set command. The presenter comes from a
 * per-fragment Kodein container that is built lazily and creates the presenter from the fragment's
 * activity on first use. loadData then starts listening to the device identified by
 * UserInfo.device's product id and MAC.
 */
package com.pelralia.thesuns.ui.fragment.standradization

import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import app.device.standard.DeviceCookPresenter
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.pelralia.thesuns.R
import com.pelralia.thesuns.base.BaseFragment
import com.pelralia.thesuns.mqtt.model.standardization.StdSetBean
import com.pelralia.thesuns.mvp.model.bean.UserInfo
import com.pelralia.thesuns.mvp.model.bean.standradization.StdProperty
import com.pelralia.thesuns.ui.activity.standardization.StdMenuListActivity
import com.google.gson.JsonObject
import app.view.util.ViewUtils
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

class StdCookFragment : BaseFragment() {
    // Recipe timing handed over by StdCookActivity when the menu arrives: whether its time can be
    // set, whether it can be ordered ahead, and whether it is a built-in recipe.
    var timeSet = false
    var order = false
    var recipeInnerEntityList = false
    // Total and remaining cooking time in seconds, as StdCookActivity sets them.
    var totalTime = 0
    var remainTime = 0

    override fun initView() {
        val imageView = view?.findViewById<ImageView>(R.id.back_iv)
        // Kind 1 closes the host activity, and kind 0, used below for the device menu buttons,
        // opens StdMenuListActivity.
        val listener = NavigateClickListener(1,this)
        imageView?.setOnClickListener(listener)

        val refreshImage = view?.findViewById<ImageView>(R.id.refresh_image)
        val resetImage = view?.findViewById<ImageView>(R.id.reset_image)
        val refreshView = view?.findViewById<TextView>(R.id.refresh_view)
        val resetView = view?.findViewById<TextView>(R.id.reset_view)

        // The image and the label of each pair share one kind, so tapping either does the same
        // thing: kind 0 only refreshes, and kind 1 resets and then refreshes.
        refreshImage?.setOnClickListener(RefreshControl.RefreshClickListener(0, RefreshControl(this)))
        refreshView?.setOnClickListener(RefreshControl.RefreshClickListener(0, RefreshControl(this)))
        resetImage?.setOnClickListener(RefreshControl.RefreshClickListener(1, RefreshControl(this)))
        resetView?.setOnClickListener(RefreshControl.RefreshClickListener(1, RefreshControl(this)))

        val deviceMenuImage = view?.findViewById<ImageButton>(R.id.device_image)
        val deviceMenuButton = view?.findViewById<Button>(R.id.device_button)

        deviceMenuImage?.setOnClickListener(NavigateClickListener(0,this))
        deviceMenuButton?.setOnClickListener(NavigateClickListener(0,this))
    }

    override fun loadData() {
        // Reading presenter here may be its first access, which builds it from the attached
        // activity; listening is keyed by the current device's product id and MAC.
        presenter.listen(UserInfo.device.productId, UserInfo.device.mac)
    }

    override fun getLayoutId(): Int = R.layout.fragment_std_cook

    /**
     * The kind is checked at click time, and any value other than 0 or 1 throws
     * KotlinNullPointerException.
     */
    class NavigateClickListener(val kind:Int,val owner: StdCookFragment):View.OnClickListener{
        override fun onClick(v: View?) = when(kind){
            0-> ViewUtils.startActivity(owner, StdMenuListActivity::class.java)
            // The non-null assertion throws if the click arrives after the fragment has lost its
            // activity.
            1-> owner.activity!!.finish()
            else -> throw KotlinNullPointerException()
        }
    }

    /**
     * The picker reports the chosen index in option1, and optionList[option1] must be a Number.
     * For example, index 2 of [30, 60, 90] sends the property's identify key with value 90 in one
     * set command.
     */
    class OptionSelectListener(val kind: Int, val owner: StdCookFragment, val property: StdProperty, val optionList:MutableList<*>):OnOptionsSelectListener{
        override fun onOptionsSelect(option1: Int, option2: Int, option3: Int, v: View?) = when(kind){
            0->{
                val json1 = JsonObject().apply { addProperty(property.identify, optionList[option1] as Number) }
                // message id in 1..99
                val setBean = StdSetBean(data = StdSetBean.DataBean((Math.random() * 99 + 1).toInt()
                    , json1))
                owner.presenter.sendSetCommand(UserInfo.device.productId, UserInfo.device.mac, setBean)
            }
            1->{
                val json1 = JsonObject().apply { addProperty(property.identify, optionList[option1] as Number) }
                // The id uses the same rule as above: a random value of 0.5 gives 0.5 * 99 + 1 =
                // 50.5, which truncates to 50.
                val setBean = StdSetBean(data = StdSetBean.DataBean((Math.random() * 99 + 1).toInt()
                    , json1))
                owner.presenter.sendSetCommand(UserInfo.device.productId, UserInfo.device.mac, setBean)
            }
            else -> throw KotlinNullPointerException()
        }
    }

    /**
     * Holds only the fragment, so that the nested listener can reach its presenter; initView
     * creates a separate instance for each listener.
     */
    class RefreshControl(val fragment:StdCookFragment){
            class RefreshClickListener(val kind:Int,val owner: RefreshControl):View.OnClickListener{
                override fun onClick(v: View?) = when(kind){
                    0->owner.fragment.presenter.refresh()
                    1->{
                        // The reset is sent first and the refresh follows it, so the refresh is
                        // requested after the reset.
                        owner.fragment.presenter.reset()
                        owner.fragment.presenter.refresh()
                    }
                    else->throw KotlinNullPointerException()
                }
            }

    }

    /**
     * Supplies the bindings for the fragment's lazy Kodein. The singleton scope gives one
     * presenter per container, and so one per fragment. Because it reads fragment.activity, the
     * first presenter access must happen while the fragment is attached.
     */
    class KodeinInitializer(private val fragment: StdCookFragment) : (Kodein.MainBuilder) -> Unit {
        override fun invoke(builder: Kodein.MainBuilder) {
            builder.apply {
                bind<DeviceCookPresenter>() with singleton {
                    DeviceCookPresenter(fragment.activity!!)
                }
            }
        }
    }

    /**
     * Passing false forbids silent overrides of bindings, and the container is built only when it
     * is first queried.
     */
    override val kodein: Kodein = Kodein.lazy(false, KodeinInitializer(this))

    private val presenter: DeviceCookPresenter by instance()

}
