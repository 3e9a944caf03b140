package com.dranotra.mobile.app.event

/**
 * An answer on the current survey page changed, so whether the user may go on has to be checked
 * again.
 */
class SurveyAnswerEvent
