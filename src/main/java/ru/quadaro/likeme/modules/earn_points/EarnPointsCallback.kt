/*
 * Declares a single no-argument action that implementers run via execute().
 */
package ru.quadaro.likeme.modules.earn_points

interface EarnPointsCallback {

    fun execute()
}
