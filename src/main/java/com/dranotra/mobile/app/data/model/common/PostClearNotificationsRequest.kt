package com.dranotra.mobile.app.data.model.common

import java.io.Serializable

/**
 * Body of the "seen-all" activities call. It carries no fields and is sent as `{}`; the call
 * itself marks every activity of the organisation as seen.
 */
class PostClearNotificationsRequest : Serializable
