/*
 * Draws one date chip in a lazy rail by looking up the item by index and comparing its date with
 * selectedDate, which sets both its colours.
 */
package com.beldevel.beldevel

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
internal fun LazyItemScope.DateRailItemContent(
    index: Int,
    items: List<DateRailItem>,
    selectedDate: String,
    onDateSelected: (String) -> Unit,
) {
    val item = items[index]
    // Dates are compared as exact strings, so every chip whose date equals selectedDate is
    // highlighted.
    val selected = item.date == selectedDate
    val labelColor = if (selected) Color.Black else TextMuted
    Text(
        item.label,
        modifier = Modifier
            .clip(RoundedCornerShape(8.dp))
            .background(if (selected) Gold else CardBg)
            .clickable { onDateSelected(item.date) }
            .padding(horizontal = 14.dp, vertical = 8.dp),
        color = labelColor,
        fontSize = 12.sp,
        fontWeight = FontWeight.Bold,
        lineHeight = 16.sp
    )
}
