/*
 * Click handler that reports its fixed label to onSportSelected when invoked.
 */
package com.beldevel.beldevel

internal class SportsRailClick(
    private val onSportSelected: (String) -> Unit,
    private val label: String
) : () -> Unit {
    override fun invoke() = onSportSelected(label)
}
