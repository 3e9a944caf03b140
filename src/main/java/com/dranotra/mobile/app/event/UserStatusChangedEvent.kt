package com.dranotra.mobile.app.event

import com.dranotra.mobile.app.data.model.user.UserStatus

/**
 * The status of the user changed; null when it was cleared.
 */
class UserStatusChangedEvent(val userId: String, val userStatus: UserStatus?)
