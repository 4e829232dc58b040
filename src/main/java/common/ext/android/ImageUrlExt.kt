package common.ext.android

/** The JVM property that holds the image server's base address (ending in "/"); BackendStub.start() sets it. */
const val IMAGE_BASE_URL_PROPERTY = "thesuns.imageBaseUrl"

/** The image server's base address, the one setting of it, read as HttpModule.baseUrl is. */
val imageBaseUrl: String get() = System.getProperty(IMAGE_BASE_URL_PROPERTY) ?: "https://iotdoc.vendor.example/"

/** The address of the image named [this] on the image server (as CommonUtils.loadImageSized builds it). */
fun String.toImageUrl(): String = "${imageBaseUrl}vendor/api2/common/image?fileName=$this"
