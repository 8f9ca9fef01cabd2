package lorlafen.mateusz.dayssincelasttime.adapters

/**
 * Told the position of an item after the list was re-sorted, so the caller can scroll to it.
 */
fun interface ItemPositionListener {
    fun onItemSelected(index: Int)
}
