/*
 * An empty class with no state, so an instance carries only its type.
 */
package ru.quadaro.likeme.modules.earn_points.event

class RateUsEvent
