/*
 * A final, concrete subclass of CollectionRepository that adds no members to the inherited
 * collection calls.
 */
package app.data.store

class CollectionServiceImpl : CollectionRepository()
