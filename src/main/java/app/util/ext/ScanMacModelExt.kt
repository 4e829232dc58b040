package app.util.ext

import app.view.util.ViewUtils

/** A model that goes from the SN check straight to the MAC scan; the same check as ScanSNActivity's ViewUtils.isSupportedModel. */
fun String.isScanMacModel(): Boolean = ViewUtils.isSupportedModel(this)
