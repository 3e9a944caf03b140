/*
 * Opens from newInstance, which puts a copy of the users into the Intent, and builds its list in
 * two steps. First, onCreate inflates the layout, sets up the toolbar with its title and attaches
 * the still empty adapter. Then onPostCreate reads the users back and fills the adapter with one
 * PMTUserCell each. Each cell's tap starts FragmentViewerActivity with a ProfileFragment for that
 * user's id.
 */
package com.dranotra.mobile.app.module.calendar.add_shift.pmt_colleagues

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.activity.BaseActivity
import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.data.model.user.User
import com.dranotra.mobile.app.databinding.PmtColleaguesActivityBinding
import com.dranotra.mobile.app.module.fragment_viewer.FragmentViewerActivity
import com.dranotra.mobile.app.module.profile.ProfileFragment

/**
 * Read-only list of the colleagues a PMT shift is offered to, in the order the form passed them.
 * Tapping a colleague opens their profile. The page returns no result.
 */
class PMTColleaguesActivity : BaseActivity() {

    private lateinit var binding: PmtColleaguesActivityBinding

    private val adapter = BasicRecyclerAdapter<ViewItem>()

    companion object {
        // Key under which newInstance stores the users and onPostCreate reads them back, so both
        // sides must use this same constant.
        private const val USERS_EXTRA = "pmt_users_extra"

        fun newInstance(context: Context, users: List<User>): Intent {
            // Copied into an ArrayList, which is Serializable whatever list the caller holds.
            return Intent(context, PMTColleaguesActivity::class.java)
                .putExtra(USERS_EXTRA, ArrayList(users))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = PmtColleaguesActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupToolbar(binding.toolbar, R.string.account_menu_colleagues, true)

        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = adapter
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        // A missing extra, or one that is not an ArrayList, gives an empty list, so the page shows
        // no rows instead of failing.
        @Suppress("UNCHECKED_CAST", "DEPRECATION")
        val users = (intent.getSerializableExtra(USERS_EXTRA) as? ArrayList<User>).orEmpty()
        adapter.replaceItems(
            users.map { user ->
                PMTUserCell(user.profileImageUrl, user.fullName, user.initials) {
                    // Each tap opens a new profile page for the user this row shows, and this page
                    // stays below it.
                    startActivity(
                        FragmentViewerActivity.newIntent(this, ProfileFragment::class.java.name, ProfileFragment.newBundle(user.id)),
                    )
                }
            },
        )
    }

    override fun onBackPressed() {
        finishWithSlideOutAnimation()
    }
}
