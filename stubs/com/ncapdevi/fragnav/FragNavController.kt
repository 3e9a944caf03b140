// Stand-in for FragNav 3.x (com.ncapdevi:frag-nav) FragNavController: not served at the API the app calls.
package com.ncapdevi.fragnav

import android.os.Bundle
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.ncapdevi.fragnav.tabhistory.CurrentTabStrategy
import com.ncapdevi.fragnav.tabhistory.NavigationStrategy
import com.ncapdevi.fragnav.tabhistory.TabHistoryController
import java.util.Stack

/**
 * Keeps one fragment stack per tab in the container [containerId] of [fragmentManager]. Each
 * stack holds fragment tags, bottom = the tab's root fragment from [rootFragmentListener]. Only
 * the top fragment of the current tab is visible; the others are hidden, detached or removed
 * according to [fragmentHideStrategy]. The tags and tab history are written by
 * [onSaveInstanceState] and read back by [initialize]; the fragment manager restores the
 * fragments themselves.
 */
class FragNavController(
    private val fragmentManager: FragmentManager,
    @param:IdRes private val containerId: Int,
) {
    var transactionListener: TransactionListener? = null
    var rootFragmentListener: RootFragmentListener? = null
    var fragNavLogger: FragNavLogger? = null

    /** When true, [initialize] creates every tab's root fragment at once (inactive ones hidden). */
    var createEager: Boolean = false
    var defaultTransactionOptions: FragNavTransactionOptions? = null

    /** One of [DETACH], [HIDE], [DETACH_ON_NAVIGATE_HIDE_ON_SWITCH], [REMOVE]. */
    var fragmentHideStrategy: Int = DETACH

    var navigationStrategy: NavigationStrategy = CurrentTabStrategy()
        set(value) {
            field = value
            historyController = TabHistoryController.create(value)
        }

    private var historyController: TabHistoryController = TabHistoryController.create(navigationStrategy)

    private val fragmentStacksTags: MutableList<Stack<String>> = ArrayList()

    /** Fragments by tag, for ones whose transaction may not have run yet. */
    private val fragmentCache = HashMap<String, Fragment>()
    private var tagCount = 0
    private var executingTransaction = false

    /** Index of the visible tab, or [NO_TAB] before [initialize]. */
    var currentStackIndex: Int = NO_TAB
        private set

    /** The fragment on top of the current tab's stack. */
    val currentFrag: Fragment?
        get() {
            val stack = fragmentStacksTags.getOrNull(currentStackIndex) ?: return null
            if (stack.isEmpty()) return null
            return getFragment(stack.peek())
        }

    /** Copy of the current tab's fragments, root first; null before [initialize]. */
    val currentStack: Stack<Fragment>?
        get() = getStack(currentStackIndex)

    /** True when the current tab shows only its root fragment. */
    val isRootFragment: Boolean
        get() = fragmentStacksTags.getOrNull(currentStackIndex)?.size == 1

    /** Number of tabs. */
    val size: Int
        get() = fragmentStacksTags.size

    /** Copy of tab [index]'s fragments, root first; null for an unknown tab. */
    fun getStack(index: Int): Stack<Fragment>? {
        val tags = fragmentStacksTags.getOrNull(index) ?: return null
        val stack = Stack<Fragment>()
        tags.forEach { tag -> getFragment(tag)?.let { stack.push(it) } }
        return stack
    }

    /**
     * Sets up the tabs, starting on [index]. With a saved state written by [onSaveInstanceState]
     * the stacks are restored from it; otherwise the root fragment of [index] (of every tab with
     * [createEager]) is added.
     */
    @JvmOverloads
    fun initialize(index: Int = TAB1, savedInstanceState: Bundle? = null) {
        // Only the listener is read here; the library also accepts a rootFragments list set in its
        // place.
        val listener = rootFragmentListener
            ?: throw IllegalStateException("A RootFragmentListener must be set before initialize")
        fragmentStacksTags.clear()
        fragmentCache.clear()

        if (restoreFromBundle(savedInstanceState)) return

        val numberOfTabs = listener.numberOfRootFragments
        repeat(numberOfTabs) { fragmentStacksTags.add(Stack()) }
        if (index != NO_TAB && index >= numberOfTabs) {
            throw IndexOutOfBoundsException("Starting index cannot be larger than the number of stacks")
        }
        currentStackIndex = index
        historyController.switchTab(index)
        if (index == NO_TAB) return

        val ft = createTransaction(defaultTransactionOptions, isPopping = false, animated = false)
        val lowerBound = if (createEager) 0 else index
        val upperBound = if (createEager) numberOfTabs else index + 1
        for (i in lowerBound until upperBound) {
            val fragment = listener.getRootFragment(i)
            val tag = generateTag(fragment)
            fragmentStacksTags[i].push(tag)
            fragmentCache[tag] = fragment
            ft.add(containerId, fragment, tag)
            if (i != index) {
                when {
                    shouldDetachAttachOnSwitch() -> ft.detach(fragment)
                    shouldRemoveAttachOnSwitch() -> ft.remove(fragment)
                    else -> ft.hide(fragment)
                }
            }
        }
        // Every commit in this stub is a plain commit(), which throws once the state is saved; the
        // library commits allowing state loss when the options ask for it.
        ft.commit()
        transactionListener?.onTabTransaction(currentFrag, currentStackIndex)
    }

    /** Shows tab [index]: its top fragment (its root, created on first visit) replaces the current one. */
    @JvmOverloads
    fun switchTab(index: Int, transactionOptions: FragNavTransactionOptions? = defaultTransactionOptions) {
        if (index >= fragmentStacksTags.size) {
            throw IndexOutOfBoundsException("Can't switch to a tab that hasn't been initialized, Index : $index, current stack size : ${fragmentStacksTags.size}")
        }
        if (currentStackIndex == index) return

        val ft = createTransaction(transactionOptions, isPopping = false)
        currentFrag?.let { old ->
            when {
                shouldDetachAttachOnSwitch() -> ft.detach(old)
                shouldRemoveAttachOnSwitch() -> ft.remove(old)
                else -> ft.hide(old)
            }
        }
        currentStackIndex = index
        historyController.switchTab(index)
        if (index != NO_TAB) {
            showTopFragment(ft, shouldDetachAttachOnSwitch(), shouldRemoveAttachOnSwitch())
        }
        ft.commit()
        transactionListener?.onTabTransaction(currentFrag, currentStackIndex)
    }

    /** Puts [fragment] on top of the current tab's stack. */
    @JvmOverloads
    fun pushFragment(fragment: Fragment?, transactionOptions: FragNavTransactionOptions? = defaultTransactionOptions) {
        if (fragment == null || currentStackIndex == NO_TAB) return
        val ft = createTransaction(transactionOptions, isPopping = false)
        currentFrag?.let { old ->
            when {
                shouldDetachAttachOnPushPop() -> ft.detach(old)
                else -> ft.hide(old)
            }
        }
        val tag = generateTag(fragment)
        fragmentStacksTags[currentStackIndex].push(tag)
        fragmentCache[tag] = fragment
        ft.add(containerId, fragment, tag)
        ft.commit()
        transactionListener?.onFragmentTransaction(currentFrag, TransactionType.PUSH)
    }

    /**
     * Pops the top fragment of the current tab. At a tab's root the [navigationStrategy] decides:
     * [com.ncapdevi.fragnav.tabhistory.UniqueTabHistoryStrategy] goes back to the previously used
     * tab. Returns false when nothing changed (the host then handles back itself).
     */
    @JvmOverloads
    fun popFragment(transactionOptions: FragNavTransactionOptions? = defaultTransactionOptions): Boolean =
        popFragments(1, transactionOptions)

    /** Pops [popDepth] fragments, crossing to earlier tabs as [popFragment] does. */
    @JvmOverloads
    fun popFragments(popDepth: Int, transactionOptions: FragNavTransactionOptions? = defaultTransactionOptions): Boolean {
        if (popDepth < 1) throw UnsupportedOperationException("popFragments parameter needs to be greater than 0")
        return historyController.popFragments(popDepth, transactionOptions) { depth, options ->
            tryPopFragmentsFromCurrentStack(depth, options)
        }
    }

    /** Pops up to [popDepth] fragments of the current tab, never its root; returns how many. */
    private fun tryPopFragmentsFromCurrentStack(popDepth: Int, transactionOptions: FragNavTransactionOptions?): Int {
        if (currentStackIndex == NO_TAB) return 0
        val stack = fragmentStacksTags[currentStackIndex]
        val poppableSize = stack.size - 1
        if (poppableSize <= 0) return 0
        if (popDepth >= poppableSize) {
            clearStack(transactionOptions)
            return poppableSize
        }
        val ft = createTransaction(transactionOptions, isPopping = true)
        repeat(popDepth) { removeTop(ft, stack) }
        showTopFragment(ft, shouldDetachAttachOnPushPop(), false)
        ft.commit()
        transactionListener?.onFragmentTransaction(currentFrag, TransactionType.POP)
        return popDepth
    }

    /** Pops the current tab back to its root fragment. */
    @JvmOverloads
    fun clearStack(transactionOptions: FragNavTransactionOptions? = defaultTransactionOptions) {
        if (currentStackIndex == NO_TAB) return
        val stack = fragmentStacksTags[currentStackIndex]
        if (stack.size <= 1) return
        val ft = createTransaction(transactionOptions, isPopping = true)
        while (stack.size > 1) removeTop(ft, stack)
        showTopFragment(ft, shouldDetachAttachOnPushPop(), false)
        ft.commit()
        transactionListener?.onFragmentTransaction(currentFrag, TransactionType.POP)
    }

    /** Replaces the top fragment of the current tab with [fragment]. */
    @JvmOverloads
    fun replaceFragment(fragment: Fragment, transactionOptions: FragNavTransactionOptions? = defaultTransactionOptions) {
        if (currentStackIndex == NO_TAB) return
        val stack = fragmentStacksTags[currentStackIndex]
        val ft = createTransaction(transactionOptions, isPopping = false)
        if (stack.isNotEmpty()) removeTop(ft, stack)
        val tag = generateTag(fragment)
        stack.push(tag)
        fragmentCache[tag] = fragment
        ft.add(containerId, fragment, tag)
        ft.commit()
        transactionListener?.onFragmentTransaction(currentFrag, TransactionType.REPLACE)
    }

    fun executePendingTransactions() {
        if (!executingTransaction) {
            executingTransaction = true
            try {
                fragmentManager.executePendingTransactions()
            } finally {
                executingTransaction = false
            }
        }
    }

    /** Writes the current tab, the tag stacks and the tab history into [outState]. */
    fun onSaveInstanceState(outState: Bundle?) {
        if (outState == null) return
        outState.putInt(EXTRA_TAG_COUNT, tagCount)
        outState.putInt(EXTRA_SELECTED_TAB_INDEX, currentStackIndex)
        outState.putInt(EXTRA_STACK_COUNT, fragmentStacksTags.size)
        fragmentStacksTags.forEachIndexed { i, stack ->
            outState.putStringArrayList(EXTRA_FRAGMENT_STACK + i, ArrayList(stack))
        }
        historyController.onSaveInstanceState(outState)
    }

    private fun restoreFromBundle(savedInstanceState: Bundle?): Boolean {
        if (savedInstanceState == null || !savedInstanceState.containsKey(EXTRA_STACK_COUNT)) return false
        return try {
            tagCount = savedInstanceState.getInt(EXTRA_TAG_COUNT, 0)
            val stackCount = savedInstanceState.getInt(EXTRA_STACK_COUNT)
            // Saved before any tab existed (the host saved without initializing): start fresh.
            if (stackCount == 0) return false
            for (i in 0 until stackCount) {
                val stack = Stack<String>()
                savedInstanceState.getStringArrayList(EXTRA_FRAGMENT_STACK + i)?.forEach { stack.push(it) }
                fragmentStacksTags.add(stack)
            }
            currentStackIndex = savedInstanceState.getInt(EXTRA_SELECTED_TAB_INDEX, NO_TAB)
            historyController.restoreFromBundle(savedInstanceState)
            transactionListener?.onTabTransaction(currentFrag, currentStackIndex)
            true
        } catch (ex: Throwable) {
            fragmentStacksTags.clear()
            fragNavLogger?.error("Could not restore fragment state", ex)
            false
        }
    }

    /** Pops the top tag of [stack] and removes its fragment in [ft]. */
    private fun removeTop(ft: FragmentTransaction, stack: Stack<String>) {
        val tag = stack.pop()
        val fragment = getFragment(tag)
        fragmentCache.remove(tag)
        if (fragment != null) ft.remove(fragment)
    }

    /**
     * Makes the top fragment of the current tab visible in [ft]; an empty tab gets its root
     * fragment, and a fragment the manager no longer holds is added again.
     */
    private fun showTopFragment(ft: FragmentTransaction, isAttach: Boolean, wasRemoved: Boolean): Fragment {
        val stack = fragmentStacksTags[currentStackIndex]
        if (stack.isEmpty()) {
            val fragment = getRootFragment(currentStackIndex)
            val tag = generateTag(fragment)
            stack.push(tag)
            fragmentCache[tag] = fragment
            ft.add(containerId, fragment, tag)
            return fragment
        }
        val tag = stack.peek()
        val fragment = getFragment(tag)
        return if (fragment == null) {
            // Lost (not restored): start the tab again from its root.
            stack.clear()
            val root = getRootFragment(currentStackIndex)
            val rootTag = generateTag(root)
            stack.push(rootTag)
            fragmentCache[rootTag] = root
            ft.add(containerId, root, rootTag)
            root
        } else {
            when {
                wasRemoved -> ft.add(containerId, fragment, tag)
                isAttach -> ft.attach(fragment)
                else -> ft.show(fragment)
            }
            fragment
        }
    }

    private fun getRootFragment(index: Int): Fragment =
        rootFragmentListener?.getRootFragment(index)
            ?: throw IllegalStateException("Either a RootFragmentListener or root fragments must be set")

    private fun getFragment(tag: String): Fragment? =
        fragmentCache[tag] ?: fragmentManager.findFragmentByTag(tag)?.also { fragmentCache[tag] = it }

    private fun generateTag(fragment: Fragment): String = fragment.javaClass.name + ++tagCount

    private fun createTransaction(
        transactionOptions: FragNavTransactionOptions?,
        isPopping: Boolean,
        animated: Boolean = true,
    ): FragmentTransaction {
        val ft = fragmentManager.beginTransaction()
        if (animated && transactionOptions != null) {
            if (isPopping) {
                ft.setCustomAnimations(transactionOptions.popEnterAnimation, transactionOptions.popExitAnimation)
            } else {
                ft.setCustomAnimations(
                    transactionOptions.enterAnimation,
                    transactionOptions.exitAnimation,
                    transactionOptions.popEnterAnimation,
                    transactionOptions.popExitAnimation,
                )
            }
        }
        return ft
    }

    private fun shouldDetachAttachOnPushPop(): Boolean = fragmentHideStrategy != HIDE
    private fun shouldDetachAttachOnSwitch(): Boolean = fragmentHideStrategy == DETACH
    private fun shouldRemoveAttachOnSwitch(): Boolean = fragmentHideStrategy == REMOVE

    /** Supplies the root fragment of each tab. */
    interface RootFragmentListener {
        val numberOfRootFragments: Int
        fun getRootFragment(index: Int): Fragment
    }

    /** Told after each tab switch and each push, pop or replace, with the fragment now on top. */
    interface TransactionListener {
        fun onTabTransaction(fragment: Fragment?, index: Int)
        fun onFragmentTransaction(fragment: Fragment?, transactionType: TransactionType)
    }

    enum class TransactionType {
        PUSH,
        POP,
        REPLACE,
    }

    companion object {
        const val NO_TAB = -1
        const val TAB1 = 0
        const val TAB2 = 1
        const val TAB3 = 2
        const val TAB4 = 3
        const val TAB5 = 4
        const val TAB6 = 5
        const val TAB7 = 6
        const val TAB8 = 7
        const val TAB9 = 8
        const val TAB10 = 9

        /** Inactive fragments are detached (views destroyed, instances kept). */
        const val DETACH = 0
        /** Inactive fragments are hidden (views kept). */
        const val HIDE = 1
        /** Detached on push/pop, hidden on tab switch. */
        const val DETACH_ON_NAVIGATE_HIDE_ON_SWITCH = 2
        /** Removed on tab switch and added again on return; detached on push/pop. */
        const val REMOVE = 3

        private const val EXTRA_TAG_COUNT = "com.ncapdevi.fragnav.FragNavController:EXTRA_TAG_COUNT"
        private const val EXTRA_SELECTED_TAB_INDEX = "com.ncapdevi.fragnav.FragNavController:EXTRA_SELECTED_TAB_INDEX"
        private const val EXTRA_STACK_COUNT = "com.ncapdevi.fragnav.FragNavController:EXTRA_STACK_COUNT"
        private const val EXTRA_FRAGMENT_STACK = "com.ncapdevi.fragnav.FragNavController:EXTRA_FRAGMENT_STACK_"
    }
}
