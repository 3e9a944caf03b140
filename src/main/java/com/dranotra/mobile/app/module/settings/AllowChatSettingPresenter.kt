/*
 * Presenter for the allow-chat privacy setting. It captures the stored showAllowChat value when it
 * is built and shows that value through the view. On save, it posts the current user's data with
 * that field replaced, but only if the value has changed.
 */
package com.dranotra.mobile.app.module.settings

import com.dranotra.mobile.app.appstate.Model
import com.dranotra.mobile.app.data.model.user.Privacy
import com.dranotra.mobile.app.data.model.user.UserBody
import com.dranotra.mobile.app.module.more.profilesettings.MyPersonalDataChangePresenter

class AllowChatSettingPresenter(model : Model) : MyPersonalDataChangePresenter<AllowChatSettingPresenter.ViewInterface>(model){

    interface  ViewInterface: MyPersonalDataChangePresenter.ViewInterface

    /**
     * Read once at construction from the inherited settings; currentSettingValue starts equal to
     * it, so a save straight after creation does nothing.
     */
    override val initialSettingValue: Privacy.PrivacySettings? = this.settings?.showAllowChat
    override var currentSettingValue: Privacy.PrivacySettings? = initialSettingValue

    override var initialValue: String? = null

    override fun updateView() {
        setInitialLastSeenViews()
    }


    override fun saveChanges(value: String) {//Not used for settings
        //if they are same, there is nothing to save
        if(this.currentSettingValue == this.initialSettingValue){
            return
        }
        // Refresh is turned on before the body is built and posted.
        getView()?.setRefresh(true)

        val user = getModel().userDataManager.getCurrentUser()
        val orgId = organisationId

        val userBody = UserBody(user, orgId)
        val currentSetting = this.currentSettingValue
        // If either the current value or the body's userSettings is null, the body is still posted
        // with the field as UserBody set it.
        if(currentSetting != null) userBody.userSettings?.showAllowChat = currentSetting
        postBodyWithNewSettings(userBody)

    }

    private fun setInitialLastSeenViews() {
        if (this.initialSettingValue != null)  initialSettingValue?.let {
            getView()?.showSetting(it)
        }
    }

}
