/*
 * Singleton exposing one process-wide integer count, which starts at -1.
 */
package ru.quadaro.likeme.base

object RequestCounter {

  private var count = -1

  fun getCount(): Int {
    return count
  }

}
