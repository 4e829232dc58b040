package app.presenter

import com.pelralia.thesuns.mvp.model.bean.PropertyBean
import com.pelralia.thesuns.mvp.model.bean.standradization.StdPropertyDB
import io.reactivex.functions.Consumer

class IdPropertyConsumer<T>
	(
	private val existing: StdPropertyDB?,
	private val presenter: PropertyPresenter<*>,
	private val id: String
) : Consumer<T> {
	override fun accept(t: T) {
		val property = (t as PropertyBean)
		val propertyDB = StdPropertyDB()
		propertyDB.productId = 3
		propertyDB.propertyId = property.data.id
		propertyDB.editable = property.data.editable
		propertyDB.propertyType = property.data.propertyType
		propertyDB.propertyName = property.data.propertyName
		propertyDB.cmdId = property.data.cmdId
		propertyDB.byteLen = property.data.byteLen
		propertyDB.identify = property.data.identify
		propertyDB.type = property.data.type
		// Null bounds, unit and description are stored as empty strings.
		propertyDB.bounds = property.data.bounds ?: ""
		propertyDB.multiple = property.data.multiple
		propertyDB.unit = property.data.unit ?: ""
		propertyDB.rw = property.data.rw
		propertyDB.description = property.data.description ?: ""
		// As in the named variant, a null step becomes "".
		propertyDB.step = property.data.step?.toString() ?: ""
		propertyDB.dataProcess = property.data.dataProcess
		// These three fields get fixed strings rather than response values, and saveProperty
		// copies all three onto an existing row.
		propertyDB.charcodec = "1"
		propertyDB.cmdIdString = "11"
		propertyDB.subProperties = "2"

		presenter.saveProperty(propertyDB)

		// When a cached row exists, loadProperty has already shown it, so the fresh data only
		// updates storage.
		if (existing == null) {
			presenter.onPropertyLoaded(propertyDB, id)
		}
	}
}
