package ru.quadaro.likeme.modules.earn_points.events

/**
 * Posted once after a task is done or a fine is reverted; MainActivity answers with the rate-us
 * dialog.
 */
class RateUsEvent
