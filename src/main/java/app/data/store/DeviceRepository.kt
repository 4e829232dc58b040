package app.data.store

/**
 * Concrete type that adds nothing to BaseDeviceRepository.
 */
class DeviceRepository : BaseDeviceRepository()
