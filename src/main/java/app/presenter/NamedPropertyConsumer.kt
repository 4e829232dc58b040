/*
 * Turns a successful identify-based property response into a StdPropertyDB row, saves it through
 * the presenter, and calls onPropertyLoaded only when no cached row was found. Unlike the id-based
 * consumer, productId comes from the id argument, and the loaded callback receives that number as
 * type rather than as id.
 */
package app.presenter

import com.pelralia.thesuns.mvp.model.bean.PropertyBean
import com.pelralia.thesuns.mvp.model.bean.standradization.StdPropertyDB
import io.reactivex.functions.Consumer

class NamedPropertyConsumer<T>
	(
	private val existing: StdPropertyDB?,
	private val presenter: PropertyPresenter<*>,
	name: String, private val id: String)
	: Consumer<T> {
	override fun accept(t: T) {
		val property = (t as PropertyBean)
		val propertyDB = StdPropertyDB()
		// A non-numeric id throws NumberFormatException, but loadPropertyByIdentify parses the
		// same id first, so such an id fails there before any request is made.
		propertyDB.productId = id.toInt()
		propertyDB.propertyId = property.data.id
		propertyDB.editable = property.data.editable
		propertyDB.propertyType = property.data.propertyType
		propertyDB.propertyName = property.data.propertyName
		propertyDB.cmdId = property.data.cmdId
		propertyDB.byteLen = property.data.byteLen
		propertyDB.identify = property.data.identify
		propertyDB.type = property.data.type
		// Null bounds, unit and description become empty strings before saving.
		propertyDB.bounds = property.data.bounds ?: ""
		propertyDB.multiple = property.data.multiple
		propertyDB.unit = property.data.unit ?: ""
		propertyDB.rw = property.data.rw
		propertyDB.description = property.data.description ?: ""
		propertyDB.step = property.data.step ?: ""
		propertyDB.dataProcess = property.data.dataProcess
		propertyDB.charcodec = "1"
		propertyDB.cmdIdString = "1"
		propertyDB.subProperties = "111"

		presenter.saveProperty(propertyDB)

		val exist = existing != null
		if (!exist) {
			// The product number goes to type, while the id parameter keeps its default empty
			// string.
			presenter.onPropertyLoaded(propertyDB, type = id.toInt())
		}
	}
}
