/*
 * An immutable pair of integers, control type and position, with data-class equality and copy.
 */
package app.data.store

data class ControlData (
    val controlType: Int,
    val position: Int)
