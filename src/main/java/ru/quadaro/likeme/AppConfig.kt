/*
 * App-wide settings, readable anywhere but assignable only inside this object.
 */
package ru.quadaro.likeme

object AppConfig {
    var noValue: Int = -1
        private set
    var delayMs: Long = 300L
        private set
}
