/*
 * Serializable titled group of entries, each with title, content and a URL flag.
 */
package com.pelralia.thesuns.mvp.model.bean

import java.io.Serializable
import java.util.ArrayList

data class InfoBean(val title:String,val infoDataBean:ArrayList<InfoDataBean>):Serializable{
    data class InfoDataBean(val title:String,val content:String,val isURL:Boolean):Serializable
}
