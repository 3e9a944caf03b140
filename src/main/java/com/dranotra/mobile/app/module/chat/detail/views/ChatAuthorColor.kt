package com.dranotra.mobile.app.module.chat.detail.views

import android.graphics.Color

/**
 * Colours that author names and reply bars in a conversation are drawn in; readable on the light
 * message bubbles.
 */
private val AUTHOR_COLORS = intArrayOf(
    Color.parseColor("#D32F2F"),
    Color.parseColor("#C2185B"),
    Color.parseColor("#7B1FA2"),
    Color.parseColor("#512DA8"),
    Color.parseColor("#303F9F"),
    Color.parseColor("#1976D2"),
    Color.parseColor("#0288D1"),
    Color.parseColor("#00796B"),
    Color.parseColor("#388E3C"),
    Color.parseColor("#689F38"),
    Color.parseColor("#F57C00"),
    Color.parseColor("#E64A19"),
    Color.parseColor("#5D4037"),
    Color.parseColor("#455A64")
)

/**
 * The colour of a name: the same name always gets the same colour, so one person keeps one colour
 * in every bubble, reply and attachment of the chat.
 */
fun convertToColor(name: String): Int {
    // floorMod keeps the index in 0..13 even for negative hash codes, where % would give a
    // negative index: a hash code of -5 gives 9.
    val index = Math.floorMod(name.hashCode(), AUTHOR_COLORS.size)
    return AUTHOR_COLORS[index]
}
