package com.dranotra.mobile.app.common.fragment

/**
 * Root fragment of one of MainActivity's bottom-bar tabs. MainActivity calls loadTab each time the
 * tab is switched to; the first time, the fragment also gets onInitialLoad.
 */
open class FAMainPageFragment : FAFragment() {

    private var initialLoadDone = false

    /**
     * Called by the tab host when this tab is switched to.
     */
    fun loadTab() {
        if (!initialLoadDone) {
            initialLoadDone = true
            onInitialLoad()
        }
        onTabSelected()
    }

    /**
     * The first time the tab is switched to, before onTabSelected.
     */
    open fun onInitialLoad() {
    }

    /**
     * Each time the tab is switched to.
     */
    open fun onTabSelected() {
    }
}
