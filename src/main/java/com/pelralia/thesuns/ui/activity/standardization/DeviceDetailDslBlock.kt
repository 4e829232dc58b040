/*
 * Supplies the Kodein bindings for the device detail screen: its presenter, an operation adapter,
 * and four tagged arrays that describe the function entries. The arrays share only two types, so
 * the tag keys read from the activity tell them apart. Every binding is a singleton, so each value
 * is built once per container.
 */
package com.pelralia.thesuns.ui.activity.standardization

import app.device.standard.DeviceDetailPresenter
import com.pelralia.thesuns.R
import com.pelralia.thesuns.mvp.model.bean.standradization.StdFuncArea
import com.pelralia.thesuns.ui.adapter.standradization.StdOperationAdapter
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.singleton
import java.util.ArrayList

class DeviceDetailDslBlock(private val activity: StdDeviceDetailActivity) :
    (Kodein.MainBuilder) -> Unit {
    override fun invoke(kodeinBuilder: Kodein.MainBuilder) {

        kodeinBuilder.bind<DeviceDetailPresenter>() with kodeinBuilder.singleton {
            DeviceDetailPresenter(activity)
        }
        // Both string arrays are read from the activity's resources on first retrieval, not when
        // the bindings are declared.
        kodeinBuilder.bind<Array<String>>(activity.typeNameKey) with kodeinBuilder.singleton {
            activity.resources.getStringArray(R.array.type_name)
        }
        kodeinBuilder.bind<Array<String>>(activity.typeDetailKey) with kodeinBuilder.singleton {
            activity.resources.getStringArray(R.array.type_detail)
        }
        // There are six icon ids, the same count as the type codes 0 to 5 bound below.
        kodeinBuilder.bind<IntArray>(activity.typePicKey) with kodeinBuilder.singleton {
            intArrayOf(
                R.drawable.menudetails_icon_menulist,
                R.drawable.menudetails_icon_kneaddough,
                R.drawable.menudetails_icon_fastfood,
                R.drawable.menudetails_icon_custom,
                R.drawable.menudetails_icon_rinse,
                R.drawable.menudetails_icon_cookingrecord
            )
        }
        kodeinBuilder.bind<IntArray>(activity.typeKey) with kodeinBuilder.singleton {
            intArrayOf(0, 1, 2, 3, 4, 5)
        }
        // The adapter starts out holding an empty StdFuncArea list.
        kodeinBuilder.bind<StdOperationAdapter>() with kodeinBuilder.singleton { StdOperationAdapter(activity, ArrayList<StdFuncArea>()) }
    }
}
