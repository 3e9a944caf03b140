package com.dranotra.mobile.app.event

/**
 * The survey's state changed, to newState (a Survey.State value such as completed or expired).
 */
class SurveyChangeEvent(val surveyId: String, val newState: String)
