/*
 * The dialog receives actions of this type and ignores every one of them.
 */
package lorlafen.mateusz.dayssincelasttime.sort

sealed class SortAction
