package com.dranotra.mobile.app.module.elearning

import android.content.Context
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.data.model.elearning.CourseModuleType

/**
 * The subtitles of the e-learning cells.
 */
object ElearningHelper {

    /**
     * Goes between the parts of a subtitle, with a space on each side of the bullet.
     */
    private const val SEPARATOR = " • "

    /**
     * The estimated time and the points of a course, for example "15 minutes • 20/50 points";
     * without a duration only the points.
     */
    fun formatMinutesAndPoints(context: Context, pointsCompleted: Int, points: Int, minutes: Int?): String {
        val pointsText = formatPoints(context, pointsCompleted, points)
        // A zero or negative duration is treated as missing, so "0 minutes" is never shown.
        return if (minutes != null && minutes > 0) {
            context.resources.getQuantityString(R.plurals.minutes_label, minutes, minutes) + SEPARATOR + pointsText
        } else {
            pointsText
        }
    }

    /**
     * The number of items and the points of a module, for example "5 questions • 3/10 points" for
     * a quiz and "4 pages • 0/2 points" for any other module.
     */
    fun formatItemsAndPoints(context: Context, pointsCompleted: Int, points: Int, items: Int, moduleType: CourseModuleType): String {
        // Only quizzes count their items as questions; every other module type counts pages.
        val itemsRes = if (moduleType == CourseModuleType.QUIZ) R.plurals.elearning_module_questions else R.plurals.elearning_module_pages
        return context.resources.getQuantityString(itemsRes, items, items) + SEPARATOR + formatPoints(context, pointsCompleted, points)
    }

    private fun formatPoints(context: Context, pointsCompleted: Int, points: Int): String {
        // The total picks the plural form; completed and total fill the placeholders, so 3 and 10
        // give "3/10 points".
        return context.resources.getQuantityString(R.plurals.elearning_points_progress, points, pointsCompleted, points)
    }
}
