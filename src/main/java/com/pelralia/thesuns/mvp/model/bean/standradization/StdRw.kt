/*
 * Two named integer codes: R maps to 1 and WR maps to 3.
 */
package com.pelralia.thesuns.mvp.model.bean.standradization

enum class StdRw( val value:Int) {
	R (1),
	WR(3)
}
