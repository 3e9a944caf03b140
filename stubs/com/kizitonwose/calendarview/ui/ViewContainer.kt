// Stands in for ViewContainer of the library CalendarView 1.x (com.kizitonwose.calendarview), not
// served at that API. Holds the views of one day cell or month header, like a view holder.
package com.kizitonwose.calendarview.ui

import android.view.View

open class ViewContainer(val view: View)
