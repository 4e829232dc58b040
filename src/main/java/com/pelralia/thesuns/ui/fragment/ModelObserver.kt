package com.pelralia.thesuns.ui.fragment

import androidx.lifecycle.Observer
import com.pelralia.thesuns.mvp.model.PressureOperateModel

/**
 * A single shared instance, since it holds no per-fragment state.
 */
internal object ModelObserver : Observer<PressureOperateModel.PressureState> {
    override fun onChanged(t: PressureOperateModel.PressureState) {
        // The state is read, but neither case needs any handling here.
        if (t.enabled) {

        } else {

        }
    }
}
