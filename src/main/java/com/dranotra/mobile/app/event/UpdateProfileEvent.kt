package com.dranotra.mobile.app.event

import com.dranotra.mobile.app.data.model.user.User

/**
 * A profile was saved; user is the updated user as the server returned it.
 */
class UpdateProfileEvent(val user: User)
