package app.util.json

import app.view.util.ViewUtils
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.parser.Feature

/** The object [key] of the JSON text [bounds], as a map in the order of the text. */
fun bean2map(bounds: String, key: String): Map<String, Any?> =
        ViewUtils.jsonToMap(JSON.parseObject(bounds, Feature.OrderedField).getJSONObject(key))

/** Calls [action] with each entry of the object [key] of the JSON text [bounds], in order. */
fun bean2list(bounds: String, key: String, action: (Map.Entry<String, Any?>) -> Unit) =
        bean2map(bounds, key).entries.forEach(action)
