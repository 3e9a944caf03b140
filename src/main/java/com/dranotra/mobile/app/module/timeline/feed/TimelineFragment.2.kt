package com.dranotra.mobile.app.module.timeline.feed

import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.data.model.timeline.UploadModel
import com.dranotra.mobile.app.module.timeline.feed.cards.AcademyStartCourseCard
import com.dranotra.mobile.app.module.timeline.feed.cards.CardViewItem
import com.dranotra.mobile.app.module.timeline.feed.cards.EmptyItem
import com.dranotra.mobile.app.module.timeline.feed.cards.EventTimelineCard
import com.dranotra.mobile.app.module.timeline.feed.cards.FeedCardViewItem
import com.dranotra.mobile.app.module.timeline.feed.cards.FeedHeaderItem
import com.dranotra.mobile.app.module.timeline.feed.cards.ImportantHeaderItem
import com.dranotra.mobile.app.module.timeline.feed.cards.IntroduceYourSelfCard
import com.dranotra.mobile.app.module.timeline.feed.cards.NewMemberMessage
import com.dranotra.mobile.app.module.timeline.feed.cards.OnboardingCardViewItem
import com.dranotra.mobile.app.module.timeline.feed.cards.OnboardingStartCourseCard
import com.dranotra.mobile.app.module.timeline.feed.cards.OnboardingWelcomeMessageCard
import com.dranotra.mobile.app.module.timeline.feed.cards.PulseSurveyTimelineCard
import com.dranotra.mobile.app.module.timeline.feed.cards.ScheduledMessagesTimelineCard
import com.dranotra.mobile.app.module.timeline.feed.cards.SurveyTimelineCard
import com.dranotra.mobile.app.module.timeline.feed.cards.TimelineCardViewItem
import com.dranotra.mobile.app.module.timeline.feed.cards.UploadingMessageCard

private fun BasicRecyclerAdapter<CardViewItem>.replaceScheduleCard(scheduleCard: ScheduledMessagesTimelineCard?) {
    val index = items.indexOfFirst { it is ScheduledMessagesTimelineCard }
    if (index < 0) {
        if (scheduleCard != null) {
            // A new schedule card always goes in at position 1, just below the first item; this
            // assumes the list already holds at least one item, otherwise add(1, ...) throws.
            items.add(1, scheduleCard)
            notifyItemInserted(1)
        }
    } else {
        if (scheduleCard != null) {
            // A card that reports zero messages is treated like a null card and removes the
            // existing one instead of replacing it.
            if (scheduleCard.noOfMessages == 0) {
                remove(items[index])
            } else {
                items[index] = scheduleCard
                notifyItemChanged(index)
            }
        } else {
            remove(items[index])
        }
    }
}

/**
 * Calls both remove(item) and notifyItemRemoved(index); whether remove already notifies is not
 * visible here, so this pair must be kept in step with removeFeedHeader.
 */
private fun BasicRecyclerAdapter<CardViewItem>.removeImportantHeader() {
    val index = items.indexOfFirst { it is ImportantHeaderItem }
    if (index == -1) return
    remove(items[index])
    notifyItemRemoved(index)
}

private fun BasicRecyclerAdapter<CardViewItem>.removeFeedHeader() {
    val index = items.indexOfFirst { it is FeedHeaderItem }
    if (index == -1) return
    remove(items[index])
    notifyItemRemoved(index)
}

// Removes every item that comes after the feed header.
private fun BasicRecyclerAdapter<CardViewItem>.removeAllFeedItems() {
    // If there is no feed header, sectionIndex is -1 and every item is removed, not just the feed
    // items.
    val sectionIndex = items.indexOfFirst { it is FeedHeaderItem }
    val items = items.iterator()
    while (items.hasNext()) {
        val next = items.next()
        // The index is looked up again on each pass because earlier removals shift positions; the
        // notified index must be the one from before iterator.remove().
        val nextIndex = this.items.indexOf(next)
        // Example: with the header at 3 and six items, only indexes 4 and 5 go, and after the
        // first removal the next item is found at 4 again.
        if (nextIndex > sectionIndex) {
            items.remove()
            notifyItemRemoved(nextIndex)
        }
    }
}

private fun BasicRecyclerAdapter<CardViewItem>.replacePulseSurveyCard(pulseSurveyCard: PulseSurveyTimelineCard?) {
    val index = items.indexOfFirst { it is PulseSurveyTimelineCard }
    // This only swaps or drops a card that is already shown; a pulse survey card is never inserted
    // here.
    if (index < 0) return
    if (pulseSurveyCard != null) {
        items[index] = pulseSurveyCard
        notifyItemChanged(index)

    } else {
        remove(items[index])
    }
}

private fun BasicRecyclerAdapter<CardViewItem>.replaceOnboardingCards(onboardingCardViewItem: OnboardingCardViewItem?) {
    val index = items.indexOfFirst { it is OnboardingCardViewItem }
    // As with the pulse survey card, an onboarding card that is not already in the list is not
    // added.
    if (index < 0) return
    if (onboardingCardViewItem != null) {
        items[index] = onboardingCardViewItem
        notifyItemChanged(index)
    } else {
        remove(items[index])
    }
}

private fun BasicRecyclerAdapter<CardViewItem>.removeItem(timelineViewModel: TimelineViewModel) {
    // Matches by the same instance or by objectId, so a fresh copy of the model still finds its
    // card.
    val index = items.indexOfFirst { it is TimelineCardViewItem && (it.data === timelineViewModel || it.data.objectId == timelineViewModel.objectId) }
    if (index < 0) return
    items.removeAt(index)
    notifyItemRemoved(index)
}

private fun BasicRecyclerAdapter<CardViewItem>.updateBy(timelineViewModel: TimelineViewModel) {
    val index = items.indexOfFirst { it is TimelineCardViewItem && (it.data === timelineViewModel || it.data.objectId == timelineViewModel.objectId) }
    if (index < 0) return
    if (timelineViewModel.isDeleted) {
        items.removeAt(index)
        this@updateBy.notifyItemRemoved(index)
    } else {
        // Only the row is refreshed; the stored data is not swapped for timelineViewModel, so a
        // copy with the same objectId is not applied here, unlike in updateAll.
        notifyItemChanged(index)
    }
}

private fun BasicRecyclerAdapter<CardViewItem>.updateAll(timelineViewModel: TimelineViewModel) {
    val iterator = items.iterator()
    while (iterator.hasNext()) {
        val item = iterator.next()
        // Every card that shows this model is handled, not just the first, because one object can
        // appear in several cards.
        if (item is TimelineCardViewItem && (item.data === timelineViewModel || item.data.objectId == timelineViewModel.objectId)) {
            val index = items.indexOf(item)
            if (index > -1) {
                if (timelineViewModel.isDeleted) {
                    iterator.remove()
                    notifyItemRemoved(index)
                } else {
                    // The card's data is replaced, so a copy matched by objectId becomes the
                    // stored instance.
                    item.data = timelineViewModel
                    notifyItemChanged(index)
                }
            }
        }
    }
}

// Shows the empty placeholder when there are no feed cards and hides it once there are.
fun BasicRecyclerAdapter<CardViewItem>.updatePlaceHolder() {
    val isFeedIndex = items.indexOfFirst { it is FeedCardViewItem }
    val isPlaceHolderIndex = items.indexOfFirst { it is EmptyItem }
    // When both are absent the placeholder is appended at the end; when both are present it is
    // removed; the other two states already match and are left alone.
    if (isFeedIndex == -1 && isPlaceHolderIndex == -1) {
        items.add(EmptyItem())
        notifyItemInserted(items.size - 1)
    } else if (isFeedIndex >= 0 && isPlaceHolderIndex >= 0) {
        items.removeAt(isPlaceHolderIndex)
        notifyItemRemoved(isPlaceHolderIndex)
    }
}

private fun BasicRecyclerAdapter<CardViewItem>.removeIntroductionCard() {
    val introduceYourSelfCard =
        items.indexOfFirst { introduceYourSelfCard ->
            introduceYourSelfCard is IntroduceYourSelfCard
        }
    if (introduceYourSelfCard != -1) {
        remove(items[introduceYourSelfCard])
    }
}

private fun BasicRecyclerAdapter<CardViewItem>.removePulseSurveyCard() {
    val index = items.indexOfFirst { it is PulseSurveyTimelineCard }
    if (index != -1) {
        remove(items[index])
    }
}

private fun BasicRecyclerAdapter<CardViewItem>.removeUploadCard(model: UploadModel) {
    items.forEachIndexed { index, cardViewItem ->
        if (cardViewItem is UploadingMessageCard)
            // The match is by identity, not equality, so only the exact UploadModel instance
            // passed in is found.
            if (cardViewItem.uploadModel === model) {
                items.removeAt(index)
                notifyItemRemoved(index)
                // Returns on the first match; this also stops the loop right after removeAt,
                // before the list is iterated further.
                return
            }
    }
}

private fun BasicRecyclerAdapter<CardViewItem>.updateUploadCard(model: UploadModel) {
    items.forEachIndexed { index, cardViewItem ->
        if (cardViewItem is UploadingMessageCard)
            if (cardViewItem.uploadModel === model) {
                notifyItemChanged(index)
                return
            }
    }
}

private fun BasicRecyclerAdapter<CardViewItem>.prependCard(cards: List<CardViewItem>) {
    insertAll(cards, 0)
}

// Inserts the new messages right below the feed header.
private fun BasicRecyclerAdapter<CardViewItem>.prependFeedCard(newMessages: List<FeedCardViewItem>) {
    val feed = items.indexOfFirst { it is FeedHeaderItem }
    // Without a feed header there is no anchor, so nothing is inserted and the placeholder is not
    // updated.
    if (feed < 0) return
    insertAll(newMessages, feed + 1)
    // A single new-member message removes the introduce-yourself card; a batch that only contains
    // one does not.
    if (newMessages.size == 1 && newMessages.first() is NewMemberMessage) {
        items.firstOrNull { it is IntroduceYourSelfCard }?.let { remove(it) }
    }
    // Runs after the insert so that a placeholder shown before the new cards is removed.
    updatePlaceHolder()
}

private fun BasicRecyclerAdapter<CardViewItem>.replaceCard(id: String, card: CardViewItem) {
    items.forEachIndexed { index, cardViewItem ->
        if (cardViewItem.id == id) {
            items[index] = card
            notifyItemChanged(index)
            // Only the first card with a matching id is replaced.
            return
        }
    }
}

private fun BasicRecyclerAdapter<CardViewItem>.updateCardReadValue(id: String) {
    val index = items.indexOfFirst { it.id == id }
    if (index == -1) return
    // A matching id on a card that is not a TimelineCardViewItem is ignored.
    val timelineCardViewItem = items[index] as? TimelineCardViewItem ?: return
    timelineCardViewItem.data.hasRead = true
    notifyItemChanged(index)
}

private fun BasicRecyclerAdapter<CardViewItem>.updateImportantHeader(size: Int) {
    val index = items.indexOfFirst { it is ImportantHeaderItem }

    if (index == -1) return
    val importantCardViewItem = items[index] as? ImportantHeaderItem ?: return
    importantCardViewItem.noOfMessages = size
    notifyItemChanged(index)
}

private fun BasicRecyclerAdapter<CardViewItem>.removeCard(card: CardViewItem) {
    remove(card)
}

private fun BasicRecyclerAdapter<CardViewItem>.removeSurveyCard() {
    val index = items.indexOfFirst { it is SurveyTimelineCard }
    if (index == -1) return
    remove(items[index])
}

private fun BasicRecyclerAdapter<CardViewItem>.updateSurveyCard(surveyCard: SurveyTimelineCard) {
    val index = items.indexOfFirst { it is SurveyTimelineCard }
    if (index == -1) return
    items[index] = surveyCard
    notifyItemChanged(index)
}

private fun BasicRecyclerAdapter<CardViewItem>.removeEventCard() {
    val index = items.indexOfFirst { it is EventTimelineCard }
    if (index == -1) return
    remove(items[index])
}

private fun BasicRecyclerAdapter<CardViewItem>.updateEventCard(eventCard: EventTimelineCard) {
    val index = items.indexOfFirst { it is EventTimelineCard }
    if (index == -1) return
    items[index] = eventCard
    notifyItemChanged(index)
}

private fun BasicRecyclerAdapter<CardViewItem>.updateOnboardingCardView(
    onboardingCardViewItem: OnboardingCardViewItem
) {
    // Either onboarding card type fills the same slot, so the first of the two found is replaced.
    val index = items.indexOfFirst {
        it is OnboardingStartCourseCard ||
                it is OnboardingWelcomeMessageCard
    }
    if (index == -1) return
    items[index] = onboardingCardViewItem
    notifyItemChanged(index)
}

private fun BasicRecyclerAdapter<CardViewItem>.removeOnboardingCardView() {
    val index = items.indexOfFirst {
        it is OnboardingStartCourseCard ||
                it is OnboardingWelcomeMessageCard
    }
    if (index == -1) return
    items.removeAt(index)
    notifyItemRemoved(index)
}

private fun BasicRecyclerAdapter<CardViewItem>.updateAcademyCardView(
    academyStartCourseCard: AcademyStartCourseCard
) {
    val index = items.indexOfFirst { it is AcademyStartCourseCard }
    if (index == -1) return
    items[index] = academyStartCourseCard
    notifyItemChanged(index)
}

private fun BasicRecyclerAdapter<CardViewItem>.removeAcademyCardView() {
    val index = items.indexOfFirst { it is AcademyStartCourseCard }
    if (index == -1) return
    items.removeAt(index)
    notifyItemRemoved(index)
}
