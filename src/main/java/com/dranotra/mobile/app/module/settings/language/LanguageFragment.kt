/*
 * Shows a searchable list of languages and forwards user actions to a LanguagePresenter, which
 * drives the screen back through the View callbacks. The arguments from newBundle or newInstance
 * set the presenter's mode. onCreate builds the interactor and presenter and attaches this view.
 * onViewCreated wires the toolbar, list and search bar and then calls created(), and onDetach
 * detaches the presenter. Selection state lives in the LanguageCell items, which are toggled
 * through the two adapter extensions at the bottom and through the separately bound header cell.
 */
package com.dranotra.mobile.app.module.settings.language

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.fragment.FAFragment
import com.dranotra.mobile.app.common.widgets.FASearchBar
import com.dranotra.mobile.app.common.widgets.ProgressDialog
import com.dranotra.mobile.app.data.model.user.Language
import com.dranotra.mobile.app.databinding.LanguageFragmentBinding
import com.dranotra.mobile.app.module.app_intro.splash.SplashScreenActivity
import com.dranotra.mobile.app.module.main.MainActivity
import com.dranotra.mobile.app.module.settings.language.cells.LanguageCell

class LanguageFragment : FAFragment(), LanguageVIPInterfaces.View, FAFragment.OnKeyboardStateChangeListener {

    /**
     * Created with the fragment, so the same adapter and its items outlive view recreation;
     * onViewCreated only reattaches it to the new RecyclerView.
     */
    private val adapter = BasicRecyclerAdapter<ViewItem>()
    private var progressDialog: ProgressDialog? = null
    /**
     * Kept so updateHeaderItemSelection can toggle the header cell that updateHeaderView bound.
     */
    private var headerItem: LanguageCell? = null

    /**
     * Set in onCreateView and cleared in onDestroyView; every use goes through ?. so calls that
     * arrive without a view do nothing.
     */
    private var binding : LanguageFragmentBinding? =  null
    private var presenter: LanguageVIPInterfaces.Presenter? = null

    companion object {
        private const val IS_LOCAL = "is_local"
        private const val FROM_SETTINGS = "from_settings"
        private const val EXTERNAL_LANG_LOCALE = "external_lang_locale"

        /**
         * creates the arguments Bundle for this page
         * isLocal and isFromSettings default to true, externalLangLocale defaults to null
         */
        fun newBundle(isLocal: Boolean = true, isFromSettings: Boolean = true, externalLangLocale: String? = null) : Bundle{
            val bundle = Bundle()
            bundle.putBoolean(IS_LOCAL, isLocal)
            bundle.putBoolean(FROM_SETTINGS, isFromSettings)
            // A null locale is stored as a null string, and onCreate reads it back as null.
            bundle.putString(EXTERNAL_LANG_LOCALE, externalLangLocale)
            return bundle
        }

        /**
         * New instance of this fragment, with arguments built by [newBundle]
         */
        fun newInstance(isLocal: Boolean = true, isFromSettings: Boolean = true, externalLangLocale: String? = null): LanguageFragment {
            val fragment = LanguageFragment()
            fragment.arguments = newBundle(isLocal, isFromSettings, externalLangLocale)
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments both flags fall back to false, unlike newBundle's defaults of true, so
        // a bare LanguageFragment() behaves differently from newInstance().
        val isLocalLanguage = arguments?.getBoolean(IS_LOCAL) ?: false
        val isFromSettings = arguments?.getBoolean(FROM_SETTINGS) ?: false
        val externalLangLocale = arguments?.getString(EXTERNAL_LANG_LOCALE)

        val userDataManager = model.userDataManager
        val interactor: LanguageVIPInterfaces.Interactor = LanguageInteractor(userDataManager)
       val eventBus =  model.eventBus
        presenter = LanguagePresenter(interactor, isLocalLanguage, isFromSettings, externalLangLocale, eventBus)
        // Attached in onCreate, before any view exists, and detached only in onDetach, so
        // presenter calls made while there is no view rely on the null-safe binding access.
        presenter?.attachView(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Inflated with the fragment's own layoutInflater and without the container.
        binding = LanguageFragmentBinding.inflate(layoutInflater)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        attachKeyboardListener(this)

        binding?.toolbar?.apply {
            // Save starts hidden; only the presenter's showSaveButton makes it visible.
            menu.findItem(R.id.action_save).isVisible = false
            setNavigationOnClickListener {
                dismissKeyboard()
                //close, back
                activity?.onBackPressed()
            }
            setOnMenuItemClickListener { item ->
                //handle Save menu item
                if (item.itemId == R.id.action_save) {
                    presenter?.saveTapped()
                }
                // Returns true for every menu item, so the click is always treated as handled
                // here.
                true
            }
        }

        binding?.recyclerView?.layoutManager = LinearLayoutManager(context)
        binding?.recyclerView?.adapter = adapter

        binding?.searchBar?.setOnSearchListener(object : FASearchBar.OnSearchListener {
            override fun onClear() {
                presenter?.onClearSearch()
            }

            // Submitting a search does nothing; only typed queries and clearing reach the
            // presenter.
            override fun onSearchClicked(searchQuery: String) = Unit

            override fun onSearch(searchQuery: String) {
                presenter?.onSearched(searchQuery)
            }
        })

        // The header stays hidden until the presenter calls updateHeaderView.
        binding?.topMargin?.visibility = GONE
        binding?.selectedlanguage?.rootView?.visibility = GONE

        // Called last, after all listeners and the adapter are set, so the presenter's first
        // callbacks find the views ready.
        presenter?.created()
    }

    override fun onDetach() {
        super.onDetach()
        presenter?.detachView()
    }

    override fun updateListView(items: List<ViewItem>) {
        adapter.replaceItems(items)
    }

    override fun updateHeaderView(selectedLang: ViewItem) {
        binding?.let { binding ->
            binding.topMargin.visibility = VISIBLE
            binding.selectedlanguage.let {
                it.rootView.visibility = VISIBLE
                // The cast throws if the presenter passes any ViewItem that is not a LanguageCell.
                headerItem = selectedLang as LanguageCell
                headerItem?.bind(it.root)
            }
        }
    }

    override fun restAppForLang() {
        activity?.apply {
            // Restarts through the splash screen and finishes this activity, so the new language
            // is applied from a fresh start.
            startActivity(Intent(this, SplashScreenActivity::class.java))
            finish()
        }
    }

    override fun startLoading() {
       binding?.loadingErrorView?.isLoading(true)
    }

    override fun stopLoading() {
        binding?.loadingErrorView?.isLoading(false)
    }

    override fun showLoadingDialog(show: Boolean) {
        context?.let {
            if (show) {
                // The dialog is created on first use and then reused for later show calls.
                if (progressDialog == null) progressDialog = ProgressDialog(it).apply {
                    setMessage(R.string.dialog_msg_saving)
                }
                progressDialog?.show()
            } else {
                // Dismissal is posted to the UI thread, so hiding can be requested from a
                // background thread; showing is not wrapped this way.
                activity?.runOnUiThread {
                    progressDialog?.dismiss()
                }
            }
        }
    }

    override fun showSwitchDialog() {
       context?.let {
            // Cancel only closes the dialog; restart hands control to the presenter's
            // updateLanguage.
            AlertDialog.Builder(it, R.style.AlertDialogTheme)
                    .setTitle(getString(R.string.dialog_language_switch_title))
                    .setMessage(getString(R.string.dialog_language_switch_msg))
                    .setNegativeButton(getString(R.string.annuleren)) { _, _ -> }
                    .setPositiveButton(getString(R.string.restart)) { _, _ ->
                        presenter?.updateLanguage()
                    }.show()
        }
    }

    override fun unselectAllItems() {
        adapter.unselectAllLanguages()
    }

    override fun updateHeaderItemSelection(selected: Boolean) {
        this.headerItem?.select(selected)
    }

    override fun selectItem(lang: Language) {
        adapter.selectItem(lang)
    }

    override fun showSaveButton(shouldShow: Boolean) {
        binding?.toolbar?.menu?.findItem(R.id.action_save)?.isVisible = shouldShow
    }

    override fun showSearchBar(shouldShow: Boolean) {
        binding?.searchContainer?.visibility = if (shouldShow) VISIBLE else GONE
    }

    override fun setInfoText(textId: Int) {
        binding?.infoLabel?.let {
            val title = it.context?.resources?.getString(textId)
            it.text = title
        }
    }

    override fun setToolbarTitle(titleResId: Int) {
        binding?.toolbar?.setTitle(titleResId)
    }

    override fun navigateBackToMainPage() {
        // Leaves this page by clearing the whole fragment stack instead of popping only this page.
        fragmentNavigation.clearStack()
    }

    override fun closePage() {
        activity?.apply {
            onBackPressed()
            // The transition is overridden after the back press so the page slides out to the
            // right.
            overridePendingTransition(R.anim.remain_anim, R.anim.slide_out_to_right_anim)
        }
    }

    override fun showLanguageUnavailableDialog(languageName: String) {
        // The language name fills the format placeholder in the error string.
        val errorMsg = String.format(getString(R.string.translation_not_available_error), languageName)
        context?.let {
            androidx.appcompat.app.AlertDialog.Builder(it, com.dranotra.mobile.app.R.style.AlertDialogTheme)
                    .setMessage(errorMsg)
                    .setPositiveButton(it.getString(com.dranotra.mobile.app.R.string.ok)) { di, _ -> di.dismiss() }
                    .show()
        }
    }

    override fun onKeyboardOpened() {
        val mainActivity = activity as? MainActivity
        // The bottom bar is hidden only when the host is a MainActivity; other hosts are left
        // unchanged.
        mainActivity?.bottomBar?.visibility = GONE //HIDE
    }

    override fun onKeyboardClosed() {
        // Search focus is dropped when the keyboard closes, and the bottom bar comes back.
        binding?.searchBar?.focus(false)
        val mainActivity = activity as? MainActivity
        mainActivity?.bottomBar?.visibility = VISIBLE //SHOW
    }
}

fun BasicRecyclerAdapter<ViewItem>.unselectAllLanguages() {
    // Deselects every language row; items that are not LanguageCell are skipped.
    items.forEach { if (it is LanguageCell) it.select(false) }
}

fun BasicRecyclerAdapter<ViewItem>.selectItem(lang: Language) {
    // Only the first cell whose lang equals the given language is selected; other selections stay
    // as they are, so callers use unselectAllLanguages first for a single selection.
    val index = items.indexOfFirst { it is LanguageCell && it.lang == lang }
    // Unknown languages are ignored.
    if (index == -1) return
    (items[index] as LanguageCell).select(true)
}
