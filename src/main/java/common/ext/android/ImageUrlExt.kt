package common.ext.android

/** The address of the image named [this] on the image server (as CommonUtils.loadImageSized builds it). */
fun String.toImageUrl(): String = "https://iotdoc.vendor.example/vendor/api2/common/image?fileName=$this"
