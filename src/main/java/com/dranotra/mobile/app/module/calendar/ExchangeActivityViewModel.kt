package com.dranotra.mobile.app.module.calendar

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.data.model.calendar.ActivityType
import com.dranotra.mobile.app.data.model.calendar.ExchangeComment
import com.dranotra.mobile.app.data.model.calendar.ExchangeCreatedIn
import com.dranotra.mobile.app.data.model.calendar.ExchangeMetaData
import com.dranotra.mobile.app.data.model.user.Function
import com.dranotra.mobile.app.data.model.user.Network
import com.dranotra.mobile.app.data.model.user.User

import java.util.ArrayList
import java.util.Date

/**
 * Display data for a single activity entry of an exchange
 * (creation, acceptance, approval, decline, rejection or comment).
 */
class ExchangeActivityViewModel (
        activityType: ActivityType,
        exchangeCreatedIn: ExchangeCreatedIn? = null,
        activityUser: User,
        exchangeComment: ExchangeComment? = null,
        exchangeMeta: ExchangeMetaData? = null,
        exchangeCreatedAt: Date,
        functions: List<Function> = ArrayList(),
        networks: List<Network> = ArrayList()
) {

    var activityBodyRes: Int? = null
    var activityTitle: String? = null
    var activityBodyText: String? = null
    var profileImageURL: String? = null
    var initials: String? = null
    var activityCommentUserId: String? = null
    var iconRes: Int? = null
    var iconTintRes: Int? = null
    var dateCreated: Date = exchangeCreatedAt

    var user1: User? = null
    var user2: User? = null
    var createdIn: String? = null


    init {
        when (activityType) {

            ActivityType.DECLINED -> {
                activityBodyRes = R.string.exchange_activity_declined
                iconRes = R.drawable.ic_red_close_thin
                iconTintRes = R.color.system_red
                user1 = activityUser
            }

            ActivityType.ACCEPTED -> {
                activityBodyRes = R.string.exchange_activity_accepted
                iconRes = R.drawable.ic_green_check_thin
                iconTintRes = R.color.system_green
                user1 = activityUser
            }

            ActivityType.COMMENT -> {
                activityTitle = exchangeComment?.user?.fullName
                activityBodyText = exchangeComment?.text
                profileImageURL = exchangeComment?.user?.profileImageUrl
                initials = exchangeComment?.user?.initials
                activityCommentUserId = exchangeComment?.user?.id
            }

            ActivityType.REJECTED -> {
                activityBodyRes = R.string.exchange_activity_rejected
                iconRes = R.drawable.ic_calendar_filled
                iconTintRes = R.color.system_red
                user1 = activityUser
                user2 = exchangeMeta?.rejectedUser
            }

            ActivityType.APPROVED -> {
                activityBodyRes = R.string.exchange_activity_approved
                iconRes = R.drawable.ic_calendar_filled
                iconTintRes = R.color.system_green
                user1 = activityUser
                user2 = exchangeMeta?.approvedUser
            }

            ActivityType.CREATED -> {
                activityBodyRes = R.string.exchange_activity_created
                iconRes = R.drawable.ic_calendar_refresh_thin
                iconTintRes = R.color.ot_cyan
                createdIn = ""
                if(exchangeCreatedIn != null) {
                    if(exchangeCreatedIn.isCreatedInFunction()) {
                        createdIn = functions.filter {
                            exchangeCreatedIn.ids.contains(it.id)
                        }.joinToString(transform = Function::name)
                    } else if(exchangeCreatedIn.isCreatedInNetwork()) {
                        createdIn = networks.filter {
                            exchangeCreatedIn.ids.contains(it.id)
                        }.joinToString(transform = Network::name)
                    }
                }
                user1 = activityUser
            }
        }
    }

}
