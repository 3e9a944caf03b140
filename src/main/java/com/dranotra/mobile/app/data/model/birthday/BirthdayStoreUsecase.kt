package com.dranotra.mobile.app.data.model.birthday

/**
 * In-memory store of the birthdays fetched per network: the day summaries, the day details and
 * whether a network's full list has been fetched.
 */
interface BirthdayStoreUsecase {

    /**
     * True once setEveryBirthdayWithNetworkId has stored the network's full list.
     */
    fun hasNetworkRequestedAllBirthdays(networkId: String): Boolean

    /**
     * Every stored day of the network, or null when none were stored.
     */
    fun getBirthdayModelsFromNetwork(networkId: String): ArrayList<BirthdayModel>?

    /**
     * The stored day matching [dateKey] as a one-item list, or null.
     */
    fun getBirthdayModelsFromNetwork(networkId: String, dateKey: String): ArrayList<BirthdayModel>?

    fun setBirthdayModelWithDay(birthdayModelDay: BirthdayModel, networkId: String)

    /**
     * The lookup uses the same day key as BirthdayModel; the result is null when that day was
     * never stored for the network.
     */
    fun getBirthdayDetailModelsFromNetwork(networkId: String, dateKey: String): BirthdayDetailModel?

    fun setBirthdayDetailWithDay(birthdayDetailModel: BirthdayDetailModel, networkId: String)

    /**
     * Replaces everything stored for the network and marks its full list as fetched.
     */
    fun setEveryBirthdayWithNetworkId(networkId: String, response: ArrayList<BirthdayModel>)
}
