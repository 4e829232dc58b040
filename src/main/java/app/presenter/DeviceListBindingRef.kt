/*
 * A Kodein TypeReference token that captures ProfileRepository as its generic type.
 */
package app.presenter

import app.data.store.ProfileRepository
import org.kodein.di.TypeReference

class DeviceListBindingRef : TypeReference<ProfileRepository>()
