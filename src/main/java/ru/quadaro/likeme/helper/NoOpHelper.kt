/*
 * Provides one method that takes no arguments and does nothing.
 */
package ru.quadaro.likeme.helper

class NoOpHelper {

    fun noOp() {}

}
