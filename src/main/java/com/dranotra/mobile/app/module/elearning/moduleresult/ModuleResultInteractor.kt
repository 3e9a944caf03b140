package com.dranotra.mobile.app.module.elearning.moduleresult

import com.dranotra.mobile.app.data.managers.ElearningManagerInterface
import com.dranotra.mobile.app.data.model.elearning.ModuleResult

/**
 * Reads the result the e-learning manager kept when the module was saved.
 */
class ModuleResultInteractor(
    private val moduleId: String,
    private val elearningManager: ElearningManagerInterface
) : ModuleResultVIPInterfaces.Interactor {

    /**
     * Asks the manager on every call; null when it holds no result for this module.
     */
    override fun getModuleResult(): ModuleResult? = elearningManager.getResultsForModule(moduleId)
}
