package com.dranotra.mobile.app.data.model.calendar

import com.dranotra.mobile.app.data.model.user.User

/**
 * Payload of a birthday calendar event: the users whose birthday falls on the event's date. It is
 * a plain ArrayList, so code that reads the payload as ArrayList<User> works on it as well, and
 * Gson fills it like any list of users.
 */
class UserList : ArrayList<User>()
