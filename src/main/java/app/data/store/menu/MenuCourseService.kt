/*
 * A concrete subclass of MenuCourseRepository with no members of its own.
 */
package app.data.store.menu

class MenuCourseService : MenuCourseRepository()
