package app.data.store

/**
 * Adds no members; it only inherits from CommonRepo.
 */
class VersionInfoRepo : CommonRepo() {

}
