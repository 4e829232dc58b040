package com.pelralia.thesuns.common.dialog

import android.app.Dialog
import android.content.Context
import com.pelralia.thesuns.R

/**
 * The three-button dialog bound for the cooking screen (CookingKodeinSetup). Its only caller
 * builds it from the activity, so it holds just that constructor.
 */
class ThreeButtonDialog(var mContext: Context) : Dialog(mContext, R.style.MyDialog)
