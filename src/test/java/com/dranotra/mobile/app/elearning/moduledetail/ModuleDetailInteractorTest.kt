package com.dranotra.mobile.app.elearning.moduledetail

import com.dranotra.mobile.app.data.StubServerTest
import com.dranotra.mobile.app.module.elearning.moduledetail.ModuleDetailInteractor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * A quiz module of the seeded onboarding course 1501 ("Store basics quiz", 1512: two one-point
 * questions, pass rate 50 %, correct answers shown), taken by Anna, who has finished module 1511.
 */
@RunWith(RobolectricTestRunner::class)
class ModuleDetailInteractorTest : StubServerTest() {

    private fun quizModule(): ModuleDetailInteractor {
        signIn()
        // Module 1512 opens only after the course list has been fetched, as from the learning
        // page.
        model.elearningManager.fetchCourses("1").blockingGet() // the learning page, from which modules open
        return ModuleDetailInteractor("1501", "1512", model.userDataManager, model.elearningManager)
            .also { it.fetchModuleDetail().blockingGet() }
    }

    @Test
    fun partlyRightAnswerIsWrongAndShowsEveryCorrectOptionAndTheWrongPick() {
        val interactor = quizModule()
        interactor.setCurrentScreenById("1533")
        // "Which of these must always stay free?": fire exits and first-aid kit are right.
        interactor.saveQuizAnswers(listOf("1554", "1556"))
        // Saved answers leave the screen an unevaluated quiz until evaluateQuiz runs, as the later
        // assertFalse shows.
        assertTrue(interactor.isUnevaluatedQuiz())

        val evaluation = interactor.evaluateQuiz()!!

        assertEquals("1533", evaluation.screenId)
        assertFalse(evaluation.isCorrect)
        // Every right option is listed, including 1555, which was not picked. wrongAnswers holds
        // only the wrong pick.
        assertEquals(listOf("1554", "1555"), evaluation.correctAnswers)
        assertEquals(listOf("1556"), evaluation.wrongAnswers)
        assertFalse(interactor.isUnevaluatedQuiz())
    }

    @Test
    fun halfThePointsPassesTheModuleAndUnlocksTheNextOne() {
        val interactor = quizModule()
        interactor.setCurrentScreenById("1532")
        interactor.saveQuizAnswers(listOf("1552")) // right
        interactor.setCurrentScreenById("1533")
        // One of two right options: wrong, yet a multiple choice question is answered with one pick.
        assertTrue(interactor.saveQuizAnswers(listOf("1554")).nextEnabled)

        // Two one-point questions at a 50 % pass rate give requiredPoints 1 (2 × 0.5). One right
        // answer reaches it, so the module passes.
        assertEquals("1512", interactor.completeModule().blockingGet())

        val result = model.elearningManager.getResultsForModule("1512")!!
        assertTrue(result.passed)
        assertEquals(1, result.requiredPoints)
        assertEquals(1, result.correctAnswers)
        assertEquals(1, result.incorrectAnswers)
        assertEquals("1513", result.nextModuleId)
        assertEquals(listOf("1513"), result.unlockedModuleIds)
        // The course is fetched again to see the lock state after completion.
        val course = model.elearningManager.fetchCourse("1501", "1").blockingGet()
        assertFalse(model.elearningManager.getModuleById(course, "1513")!!.availability.locked)
    }
}
