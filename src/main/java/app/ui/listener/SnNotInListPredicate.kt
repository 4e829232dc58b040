/*
 * Predicate that is true for any Sn missing from snList, checked by a linear search.
 */
package app.ui.listener

/**判断该Sn是否不存在于snList中*/
class SnNotInListPredicate(val snList:ArrayList<String>):(String)->Boolean{
    override fun invoke(it: String): Boolean = !(it in snList)
}
