/*
 * Callback contract delivering either one string list or three string lists together.
 */
package app.list

interface ListCallback {
    fun onItems(items: List<String>)

    /**
     * All three lists arrive in one call rather than separately.
     */
    fun onMergedItems(underWith: List<String>, water: List<String>, steam: List<String>)
}
