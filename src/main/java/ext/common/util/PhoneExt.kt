package ext.common.util

/** True for a mainland China mobile number: 11 digits starting with 13 to 19. */
fun String.isPhoneNumber(): Boolean = matches(Regex("1[3-9]\\d{9}"))
