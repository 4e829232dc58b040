/*
 * Registers singleton bindings for a NewDeviceFragment into a Kodein builder: a presenter, a
 * device control model, a permission dialog and three reminder dialogs. The dialog factories get
 * the activity, this binding object and the builder. Bindings are added only while the fragment is
 * attached to an activity.
 */
package com.pelralia.thesuns.ui.fragment

import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.singleton
import com.pelralia.thesuns.mvp.model.DeviceControlModel
import com.pelralia.thesuns.common.dialog.PermissionDialog
import com.pelralia.thesuns.common.dialog.RemindDialog

class DeviceBindings (val fragment: NewDeviceFragment): (Kodein.MainBuilder) -> Unit {
    override fun invoke(builder: Kodein.MainBuilder) {
        fragment.activity?.let { activity ->
            with(builder) {
                // The three RemindDialog bindings share one type, so the fragment's tags keep them
                // apart as separate singletons.
                bind<RemindDialog>(tag = fragment.deleteTag) with singleton(creator = DeleteDeviceDialogFactory(activity, this@DeviceBindings, this))
                bind<NewDevicePresenter>() with singleton(creator = NewDevicePresenterFactory(activity))
                bind<RemindDialog>(tag = fragment.bindTag) with singleton(creator = BindDeviceDialogFactory(activity, this@DeviceBindings, this))
                bind<RemindDialog>(tag = fragment.loginTag) with singleton(creator = LoginPromptDialogFactory(activity, this@DeviceBindings, this))
                bind<DeviceControlModel>() with singleton(creator = DeviceControlModelFactory(activity))
                bind<PermissionDialog>() with singleton(creator = LocationPermissionDialogFactory(activity, this@DeviceBindings, this))
            }
        }
    }
}
