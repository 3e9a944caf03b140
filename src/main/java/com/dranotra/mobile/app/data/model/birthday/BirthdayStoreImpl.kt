/*
 * Caches birthday data per network id in memory, as a list of summary models and a list of detail
 * models. The single-day setters replace the entry whose day matches or append a new one, which
 * keeps one entry per day. The dateKey getters return the first entry whose day equals the key.
 * setEveryBirthdayWithNetworkId replaces a network's summary list as a whole and records the
 * network as fully loaded, which hasNetworkRequestedAllBirthdays then reports.
 */
package com.dranotra.mobile.app.data.model.birthday

import org.apache.commons.lang3.StringUtils

class BirthdayStoreImpl: BirthdayStoreUsecase {
    private val networkBirthdayModels: HashMap<String, ArrayList<BirthdayModel>> = hashMapOf()
    /**
     * Network ids whose full birthday list has been stored; the single-day setters never add to
     * it.
     */
    private val networkIdsReceivedAllBirthdays: ArrayList<String> = arrayListOf()
    private val networkBirthdayDetailModel: HashMap<String, ArrayList<BirthdayDetailModel>> = hashMapOf()

    override fun hasNetworkRequestedAllBirthdays(networkId: String): Boolean {
        return networkIdsReceivedAllBirthdays.contains(networkId)
    }

    override fun getBirthdayModelsFromNetwork(networkId: String): ArrayList<BirthdayModel>? {
        return networkBirthdayModels[networkId]
    }

    /**
     * Returns a one-element list with the first model for that day, or null if the key is blank,
     * the network is unknown or no day matches.
     */
    override fun getBirthdayModelsFromNetwork(networkId: String, dateKey: String): ArrayList<BirthdayModel>? {
        val arrayList = networkBirthdayModels[networkId]
        if (StringUtils.isNotBlank(dateKey) && arrayList != null) {
            arrayList.find { birthday ->
                birthday.day == dateKey
            }?.let {
                return arrayListOf(it)
            }
        }
        return null
    }

    override fun setBirthdayModelWithDay(birthdayModelDay: BirthdayModel, networkId: String) {
        // Edits an existing list in place; the put below only matters for a network seen for the
        // first time.
        val birthdayModels = networkBirthdayModels[networkId] ?: arrayListOf()
        // E.g. setting models for days A, B, then A again leaves two entries, with the second A in
        // the first slot.
        val index = birthdayModels.indexOfFirst { it.day.equals(birthdayModelDay.day) }
        if (index >= 0) {
            birthdayModels[index] = birthdayModelDay
        } else {
            birthdayModels.add(birthdayModelDay)
        }
        networkBirthdayModels[networkId] = birthdayModels
    }

    /**
     * Same lookup as the dateKey summary getter, but returns the model itself rather than a list.
     */
    override fun getBirthdayDetailModelsFromNetwork(networkId: String, dateKey: String): BirthdayDetailModel? {
        val arrayList = networkBirthdayDetailModel[networkId]
        if (arrayList != null && StringUtils.isNotBlank(dateKey)) {
            arrayList.find { detailModel ->
                detailModel.day == dateKey
            }?.let {
                return it
            }
        }
        return null
    }

    override fun setBirthdayDetailWithDay(birthdayDetailModel: BirthdayDetailModel, networkId: String) {
        val birthdayDetailModels = networkBirthdayDetailModel[networkId] ?: arrayListOf()
        val index = birthdayDetailModels.indexOfFirst { it.day.equals(birthdayDetailModel.day) }
        if (index >= 0) {
            birthdayDetailModels[index] = birthdayDetailModel
        } else {
            birthdayDetailModels.add(birthdayDetailModel)
        }
        networkBirthdayDetailModel[networkId] = birthdayDetailModels
    }

    /**
     * The list and the flag are removed first, then each model goes through
     * setBirthdayModelWithDay, so duplicate days in response collapse to the last one; the flag is
     * added back only after the loop.
     */
    override fun setEveryBirthdayWithNetworkId(networkId: String, response: ArrayList<BirthdayModel>) {
        networkBirthdayModels.remove(networkId)
        networkIdsReceivedAllBirthdays.remove(networkId)
        response.forEach { model ->
            setBirthdayModelWithDay(model, networkId)
        }
        networkIdsReceivedAllBirthdays.add(networkId)
    }
}
