package app.ui.listener

/**
 * Same check as SnNotInListPredicate, typed as Function1 for callers expecting that interface.
 */
class SnNotInListFilter(val snList:ArrayList<String>):Function1<String,Boolean>{

    /**
     * 条件判定：当前Sn是否存在于SnList中
     * @param it 当前的Sn
     * @return Boolean True 不存在 False 存在*/
    override fun invoke(it: String): Boolean = !(it in snList)
}
