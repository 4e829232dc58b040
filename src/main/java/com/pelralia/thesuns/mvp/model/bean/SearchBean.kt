/*
 * Declares an empty class with no properties, so its instances carry no data.
 */
package com.pelralia.thesuns.mvp.model.bean

class SearchBean
