/*
 * A final subclass of MenuCourseRepository that adds no members.
 */
package app.data.store

import app.data.store.menu.MenuCourseRepository

class ExtendedRepository : MenuCourseRepository()
