package com.dranotra.mobile.app.module.app_intro.share_to.group

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.data.model.common.ParentType
import com.dranotra.mobile.app.data.model.timeline.Channel
import com.dranotra.mobile.app.data.model.user.Network
import com.dranotra.mobile.app.data.model.user.Teams
import com.dranotra.mobile.app.module.app_intro.share_to.Group
import com.dranotra.mobile.app.module.more.organisation.OrganisationCell

/**
 * Lists the groups a post can be shared to: the whole [network] first, then its [teams], then the
 * [channels] the user may post in. The group whose id is [destinationId] is shown as the current
 * choice; tapping another returns it.
 *
 * Works on the lists it is given only, so it needs no schedulers or subscriptions.
 */
class ChangeGroupPresenter(
    private val destinationId: String,
    private val network: Network,
    private val teams: List<Teams>,
    private val channels: List<Channel>,
) : ChangeGroupMVPInterfaces.Presenter {

    /**
     * Null before attach() and after detach(); every call to the view is skipped then.
     */
    private var view: ChangeGroupMVPInterfaces.View? = null

    override fun attach(view: ChangeGroupMVPInterfaces.View) {
        this.view = view
    }

    override fun detach() {
        view = null
    }

    /**
     * Builds the list once, in the order network, teams, channels. The view must already be
     * attached, or the list is dropped.
     */
    override fun created() {
        val groups = ArrayList<Group>()
        // Only the network row has a drawable, and only channels have a logo URL; teams get
        // neither.
        groups.add(Group(ParentType.Network, network.id, network.name, groupImgRes = R.drawable.ic_community_icon))
        teams.forEach { team ->
            groups.add(Group(ParentType.Team, team.id, team.name))
        }
        // A channel that says the user cannot post in it is left out; one that does not say is
        // offered.
        channels.filter { it.settings?.canPost != false }.forEach { channel ->
            groups.add(Group(ParentType.Channel, channel.id, channel.name ?: "", groupImg = channel.theme?.logoURL))
        }

        // Each cell's tap returns the group captured here. A cell is marked current when its id
        // equals destinationId, so no cell is marked when nothing matches.
        val cells = groups.map { group ->
            OrganisationCell(
                OrganisationCell.OrganisationCellData(group.id, group.name, group.groupImg, group.id == destinationId),
                object : OrganisationCell.OrganisationCellActions {
                    override fun itemTapped(organisationCellData: OrganisationCell.OrganisationCellData) {
                        view?.newGroupSelected(group)
                    }
                }
            )
        }
        view?.updateList(cells)
    }
}
