package ru.quadaro.likeme.base

// base class for listeners that need to returned to initial state
abstract class BaseListener {

  // override to handle resetting state of the listener
  open fun reset() {

  }

}
