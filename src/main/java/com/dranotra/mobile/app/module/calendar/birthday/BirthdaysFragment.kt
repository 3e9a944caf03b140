/*
 * Shows the users whose birthday falls on one date, as a list built by a presenter. newInstance
 * stores the user list and the date in the arguments bundle. onViewCreated reads them back,
 * creates and attaches a BirthdaysPresenter, then calls created(). setupList and navigateToProfile
 * are the View methods the presenter uses to fill the list and open a profile. The presenter is
 * detached in onDestroy, which comes after onDestroyView has already released the binding.
 */
package com.dranotra.mobile.app.module.calendar.birthday

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.fragment.FAFragment
import com.dranotra.mobile.app.data.model.user.User
import com.dranotra.mobile.app.databinding.FragmentBirthdaysBinding
import com.dranotra.mobile.app.module.main.MainActivity
import com.dranotra.mobile.app.module.profile.ProfileFragment
import java.util.Date

/**
 * Fragment for the Birthdays module.
 */
class BirthdaysFragment : FAFragment(), BirthdaysMVPInterfaces.View {

    // Static

    companion object {
        private const val USERS_EXTRA: String = "users_extra"
        private const val DATE_EXTRA: String = "date_extra"

        /**
         * Creates a new instance of the Fragment.
         */
        fun newInstance(users: List<User>, date: Date): BirthdaysFragment {
            return BirthdaysFragment().apply {
                arguments = Bundle().apply {
                    // The cast requires the caller to pass an ArrayList, because any other List
                    // implementation throws ClassCastException here; the same type is cast back
                    // when the arguments are read.
                    putSerializable(USERS_EXTRA, users as ArrayList<User>)
                    putSerializable(DATE_EXTRA, date)
                }
            }
        }
    }

    // Fields

    private var binding: FragmentBirthdaysBinding? = null
    private var presenter: BirthdaysMVPInterfaces.Presenter? = null
    /**
     * The adapter is created with the fragment rather than with the view, so it survives view
     * recreation and is refilled through replaceItems.
     */
    private var adapter: BasicRecyclerAdapter<ViewItem> = BasicRecyclerAdapter()

    // Overrides

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentBirthdaysBinding.inflate(layoutInflater)
        return binding?.root
    }

    /**
     * Clearing the binding keeps the fragment from holding the destroyed view hierarchy; every
     * later access goes through binding? and simply does nothing.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * Hides the main activity's bottom bar each time the fragment starts; under any other host
     * activity the as? cast yields null and nothing changes.
     */
    override fun onStart() {
        super.onStart()
        (activity as? MainActivity)?.bottomBar?.visibility = View.GONE
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.apply {
            toolbar.setNavigationOnClickListener {
                activity?.onBackPressed()
            }

            recyclerView.layoutManager = LinearLayoutManager(view.context)
            recyclerView.adapter = adapter
        }

        // Without arguments no presenter is built, so the created() call below does nothing and
        // the list stays empty.
        arguments?.apply {
            val users = getSerializable(USERS_EXTRA) as ArrayList<User>
            val date = getSerializable(DATE_EXTRA) as Date

            presenter = BirthdaysPresenter(date, users)
            // The presenter is attached before created() runs, so it has a view to call back into.
            presenter?.attach(this@BirthdaysFragment)
        }

        presenter?.created()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.detach()
    }

    override fun setupList(viewItems: List<ViewItem>) {
        adapter.replaceItems(viewItems)
    }

    override fun navigateToProfile(userId: String) {
        fragmentNavigation.pushFragment(ProfileFragment.newInstance(userId, false, true))
    }

}
